/*
 * Holds a second-level type from the server, with id, name, parent main type and creation time,
 * and builds these objects from a server JSON object or from a collection of them.
 * fromJSONCollection passes each element through fromJSON, and neither method fills the main type
 * from JSON.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecondType {
    
    private Integer id;
    private String name;
    private MainType mainType;
    /**
     * Starts as the moment of construction, but fromJSON replaces it with whatever
     * StringUtil.toDate returns for the server string.
     */
    private Date createTime = new Date(); 

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MainType getMainType() {
        return mainType;
    }

    public void setMainType(MainType mainType) {
        this.mainType = mainType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    // 从服务器的json解析成二级类型对象
    public static SecondType fromJSON(JSON json) {
        SecondType t = null;
        if (json != null) {
            t = new SecondType();
            t.setCreateTime(StringUtil.toDate(json.getString(HttpField.SECONDTYPE_CREATETIME), "yyyy-MM-dd HH:mm:ss"));
            t.setId(json.getInteger(HttpField.SECONDTYPE_ID));
            t.setName(json.getString(HttpField.SECONDTYPE_NAME));
        }
        return t;
    }
    
    /**
     * Returns null, not an empty list, when the collection is null or has no elements; otherwise
     * the list has one entry per element, in iteration order.
     */
    public static List<SecondType> fromJSONCollection(JSONCollection coll) {
        List<SecondType> list = null;
        if (coll != null && coll.size() >= 1) {
            list = new ArrayList<SecondType>(coll.size());
            for (JSON json : coll) {
                list.add(SecondType.fromJSON(json));
            }
        }
        return list;
    }
    
}
