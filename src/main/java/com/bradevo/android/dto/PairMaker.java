/*
 * Collects HTTP request parameters as name/value strings in a map and hands them out as Apache
 * NameValuePair objects for a request. Callers get an instance from emptyListInstance, call the
 * typed setters, which all end in addPair(String, String), and then call getParamList. Because the
 * map is keyed by name, setting the same name again replaces the earlier value. The returned pairs
 * follow HashMap iteration order, not the order of the calls. Several setters skip null or empty
 * input, so the parameter is left out rather than sent empty.
 */
package com.bradevo.android.dto;

import android.util.Log;

import com.bradevo.android.util.HttpField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PairMaker {

    public static final String NEWPASSWORD = "newpassword";

    public static final String VALID = "valid";

    public static final String PASSWORD = "password";

    public static final String UIN = "uin";

    public static final String DISTRICT = "district";

    public static final String PAGER_SIZE = "pager.size";

    public static final String PAGER_OFFSET = "pager.offset";

    public static final String FIELD = "field";

    public static final String CIDS = "cids";

    public static final String CID = "cid";

    public static final String UUID = "uuid";

    public static final String USER_NAME = "user.userName";

    public static final String USER_GENDER = "user.gender";

    public static final String USER_INTRODUCE = "user.introduce";

    public static final String USER_EMAIL = "user.email";

    public static final String USER_USERPHONE = "user.userPhone";
    
    public static final String USER_ID = "user.id";
    
    public static final String USER_USERPWD = "user.userPwd";

    /**
     * Every setter writes to this map, and getParamList, get and getInteger read from it; it holds
     * one value per name.
     */
    private Map<String, String> param = new HashMap<String, String>();

    /**
     * Private, so instances are created only through emptyListInstance.
     */
    private PairMaker() {

    }

    /**
     * 获取参数列表
     * 
     * @return
     */
    public List<NameValuePair> getParamList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (String name : param.keySet()) {
            // 密码类参数不记录明文
            boolean secret = PASSWORD.equals(name) || NEWPASSWORD.equals(name) || USER_USERPWD.equals(name);
            // Values of the password, new password and user password keys are logged as ***, while
            // every other value is logged as is, including the text null for a null value.
            Log.v("param:" + name, secret ? "***" : String.valueOf(param.get(name)));
            list.add(new BasicNameValuePair(name, param.get(name)));
        }
        return list;
    }

    /**
     * 设置UUID
     * 
     * @param uuid
     */
    public final void uuid(String uuid) {
        addPair(UUID, uuid);
    }

    /**
     * 设置类型ID
     * 
     * @param cid
     */
    public final void cid(Integer cid) {
        // String.valueOf on a null Integer yields the text null, so cid(null) still sends
        // cid=null.
        addPair(CID, String.valueOf(cid));
    }

    /**
     * 设置类型ID，cids=2,3,4,5
     * 
     * @param cids
     */
    public final void cids(int[] cids) {
        if (cids == null || cids.length < 1) {
            return;
        }
        StringBuilder buf = new StringBuilder();
        for (int cid : cids) {
            buf.append(cid + ",");
        }
        // Each id is appended with a trailing comma and the last comma is cut off; for example,
        // {2,3,4} builds "2,3,4," and becomes "2,3,4". The early return above ensures the buffer
        // is not empty, so the substring end is never negative.
        addPair(CIDS, buf.substring(0, buf.length() - 1));
    }

    /**
     * 设置类型ID，cids=2,3,4,5
     * 
     * @param cids
     */
    public final void cids(List<Integer> cids) {
        if (cids == null || cids.size() < 1) {
            return;
        }
        StringBuilder buf = new StringBuilder();
        for (Integer cid : cids) {
            buf.append(cid + ",");
        }
        // Joins the ids the same way as the array form; a null list element is appended as the
        // text null.
        addPair(CIDS, buf.substring(0, buf.length() - 1));
    }

    /**
     * 设置字段
     * 
     * @param field
     */
    public final void field(HttpField field) {
        // Sends the value's toString; a null field throws NullPointerException here.
        addPair(FIELD, field.toString());
    }

    public final void field(String field) {
        addPair(FIELD, field);
    }

    /**
     * 获取字段
     * 
     * @return
     */
    public final String field() {
        return param.get(FIELD);
    }

    /**
     * 获取一个空的PairMaker对象
     * 
     * @return
     */
    public static final PairMaker emptyListInstance() {
        return new PairMaker();
    }

    /**
     * 设置分页
     * 
     * @param pager
     */
    public final void pager(Pager pager) {
        if (pager != null) {
            addPair(PAGER_OFFSET, String.valueOf(pager.getOffset()));
            addPair(PAGER_SIZE, String.valueOf(pager.getSize()));
        }
    }

    /**
     * 设置专区
     * 
     * @param district
     */
    public final void district(String district) {
        // The district must be a parsable integer: Integer.valueOf throws NumberFormatException
        // for other text, and values of 0 or below, such as "0", are skipped without notice.
        if (district != null && !district.equals("") && Integer.valueOf(district) > 0) {
            addPair(DISTRICT, district);
        }
    }

    /**
     * 设置一级类型ID
     * 
     * @param mainTypeId
     */
    public final void mainTypeId(Integer mainTypeId) {
        if (mainTypeId != null) {
            // The key is the literal mainTypeId; this setter and the id setters after it use
            // literal names rather than the constants above.
            addPair("mainTypeId", mainTypeId);
        }
    }

    /**
     * 设置二级类型ID
     * 
     * @param secondTypeId
     */
    public final void secondTypeId(Integer secondTypeId) {
        if (secondTypeId != null) {
            addPair("secondTypeId", secondTypeId);
        }
    }

    /**
     * 设置地区ID
     * 
     * @param regionId
     */
    public final void regionId(Integer regionId) {
        if (regionId != null) {
            addPair("regionId", regionId);
        }
    }

    /**
     * 设置区域
     * 
     * @param region
     */
    public final void region(String region) {
        // The blank check runs on the trimmed text, but the value is stored untrimmed, so " 5 " is
        // sent with its spaces.
        if (region != null && !region.trim().equals("")) {
            addPair("region", region);
        }
    }

    /**
     * 设置类型
     * 
     * @param type
     */
    public final void type(String type) {
        if (type != null && !type.equals("")) {
            addPair("type", type);
        }
    }
    
    /**
     * 设置uin
     * @param uin
     */
    public final void uin(String uin) {
    	addPair(UIN, uin);
    }
    
    /**
     * 设置用户密码
     * @param password
     */
    public final void password(String password) {
    	addPair(PASSWORD, password);
    }
    
    /**
     * 激活
     * @param valid
     */
    public final void valid(String valid) {
    	addPair(VALID, valid);
    }
    
    /**
     * 新的用户密码
     * @param newpassword
     */
    public final void newpassword(String newpassword) {
    	addPair(NEWPASSWORD, newpassword);
    }

    /**
     * 直接添加键值对
     * 
     * @param name
     * @param value
     */
    public void addPair(String name, String value) {
        param.put(name, value);
    }

    /**
     * 直接添加键值对
     * 
     * @param name
     * @param value
     */
    public void addPair(String name, Integer value) {
        addPair(name, String.valueOf(value));
    }

    /**
     * 直接添加键值对
     * 
     * @param name
     * @param value
     */
    public void addPair(String name, Float value) {
        addPair(name, String.valueOf(value));
    }

    public String get(String key) {
        return param.get(key);
    }

    public Integer getInteger(String key) {
        String v = param.get(key);
        Integer i = null;
        if (v != null) {
            try {
                // Returns null both when the key is absent and when its value is not an integer,
                // so callers cannot tell the two cases apart.
                i = Integer.valueOf(v);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    public void addPair(Map<String, Object> params) {
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                // Concatenating with an empty string turns a null value into the text null and any
                // other object into its toString.
                this.addPair(key, "" + params.get(key));
            }
        }
    }
}
