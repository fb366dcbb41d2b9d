/*
 * Models an account as returned by the server, with login phone, password, nickname, gender,
 * points, balance, merchant flag and per-category message switches, and parses it from JSON.
 * fromJSON copies plain strings and numbers directly, converts the gender code through
 * Gender.findGender and the balance string to BigDecimal, and leaves optional fields at their
 * defaults when they are absent. fromJSONCollection applies fromJSON to each element. getImgPath
 * derives an image address from the UUID through a hash directory and HttpHelper.Api.
 */
package com.bradevo.android.bean;

import com.bradevo.android.enums.Gender;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.HttpHelper;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User {

    private Integer id; // ID
    private String uuid; // UUID
    private String phone; // 用户账号(手机号码)
    private String password; // 登录密码
    private String name; // 昵称
    private Gender gender; // 性别
    private Integer integral; // 积分（扩充字段）
    /**
     * fromJSON does not read this field, so it stays null unless it is set elsewhere.
     */
    private Integer consumeTimes; // 消费次数（扩充字段）
    private BigDecimal money; // 余额(元)
    /**
     * This is a primitive, so it reads false unless fromJSON finds a non-null merchant flag.
     */
    private boolean business; // 是否为商户
    private String RealName; // 真实姓名
    private Date createTime; // 注册时间
    
    /**
     * 系统消息提示，是否提示，1提示，0不提示.
     */
    private int msgOfSystem;
    
    /**
     * 交易消息提示，是否提示，1提示，0不提示.
     */
    private int msgOfTransaction;
    
    /**
     * 消费记录消息提示，是否提示，1提示，0不提示.
     */
    private int msgOfConsume;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public Integer getConsumeTimes() {
        return consumeTimes;
    }

    public void setConsumeTimes(Integer consumeTimes) {
        this.consumeTimes = consumeTimes;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    public int getMsgOfSystem() {
        return msgOfSystem;
    }

    public void setMsgOfSystem(int msgOfSystem) {
        this.msgOfSystem = msgOfSystem;
    }

    public int getMsgOfTransaction() {
        return msgOfTransaction;
    }

    public void setMsgOfTransaction(int msgOfTransaction) {
        this.msgOfTransaction = msgOfTransaction;
    }

    public int getMsgOfConsume() {
        return msgOfConsume;
    }

    public void setMsgOfConsume(int msgOfConsume) {
        this.msgOfConsume = msgOfConsume;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }
    
    /**
     * 获取用户图片
     * @return
     */
    public String getImgPath() {
        // Requires a non-null UUID, since trim() is called on it. The hash directory comes from
        // the trimmed UUID while the file name uses the UUID unchanged, giving a path of the form
        // hashDirectory/uuid.jpg that HttpHelper.Api turns into the user image address.
        String hashDirectory = StringUtil.buildHashDirectory(this.getUuid().trim());
        return new HttpHelper.Api(hashDirectory + "/" + this.getUuid() + ".jpg").getUserImage();
    }
    
    // 从服务器返回的json解析成用户对象
    public static User fromJSON(JSON json) {
        User user = null;
        if (json != null) {
            user = new User();
            user.setCreateTime(StringUtil.toDate(json.getString(HttpField.USER_CREATETIME), "yyyy-MM-dd HH:mm:ss"));
            user.setId(json.getInteger(HttpField.USER_ID));
            user.setName(json.getString(HttpField.USER_NAME));
            user.setPassword(json.getString(HttpField.USER_PASSWORD));
            user.setPhone(json.getString(HttpField.USER_PHONE));
            user.setUuid(json.getString(HttpField.USER_UUID));
            user.setRealName(json.getString(HttpField.USER_REALNAME));
            // Each optional field is checked for null before it is set, so an absent key leaves
            // the default: false for business and null for gender, integral and money.
            if (json.getBoolean(HttpField.USER_BUSINESS) != null) {
                user.setBusiness(json.getBoolean(HttpField.USER_BUSINESS));
            }
            if (json.getInteger(HttpField.USER_GENDER) != null) {
                // Gender.findGender maps the numeric gender code to the Gender enum; what it
                // returns for an unknown code depends on that method.
                user.setGender(Gender.findGender(json.getInteger(HttpField.USER_GENDER)));
            }
            if (json.getInteger(HttpField.USER_INTEGRAL) != null) {
                user.setIntegral(json.getInteger(HttpField.USER_INTEGRAL));
            }
            // The balance arrives as a string and is parsed with the BigDecimal string
            // constructor, which keeps the written scale ("12.50" stays 12.50) and throws
            // NumberFormatException for text that is not a decimal number.
            if (json.getString(HttpField.USER_MONEY) != null) {
                user.setMoney(new BigDecimal(json.getString(HttpField.USER_MONEY)));
            }
        }
        return user;
    }
    
    // 从服务器返回的json解析成用户列表
    public static List<User> fromJSONCollection(JSONCollection coll) {
        List<User> list = null;
        if (coll != null && coll.size() >= 1) {
            list = new ArrayList<User>(coll.size());
            for (JSON json : coll) {
                list.add(User.fromJSON(json));
            }
        }
        return list;
    }
    
}
