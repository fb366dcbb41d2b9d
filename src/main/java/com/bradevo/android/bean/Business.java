/*
 * Holds one business parsed from the server's JSON and builds the URL of its image. fromJSON maps
 * HttpField keys to fields, turning the average-consumption string into a BigDecimal, and
 * fromJSONCollection applies it to each element. CashTicket also calls fromJSON for its nested
 * business object.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.HttpHelper;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Business {

	private Integer id; // ID
	private String uuid; // UUID
	private String name; // 商家名称
	private String address; // 地址
	private String description; // 商家描述
	/**
	 * Stays null when the server omits it; BusinessIntroduceActivity then shows 无.
	 */
	private BigDecimal averageConsumption; // 人均消费(元)

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BigDecimal getAverageConsumption() {
		return averageConsumption;
	}

	public void setAverageConsumption(BigDecimal averageConsumption) {
		this.averageConsumption = averageConsumption;
	}

	/**
	 * 获取商家图片
	 */
	public String getImgPath() {
		// OrderDetailActivity 先放空商家占位，无uuid时没有图片
		if (this.getUuid() == null)
			return null;
		// The trimmed uuid chooses the hash directory, while the untrimmed one names the file.
		String hashDirectory = StringUtil.buildHashDirectory(this.getUuid().trim());
		return new HttpHelper.Api(hashDirectory + "/" + this.getUuid() + ".jpg").getBusinessImage();
	}

	// 从服务器的json解析成商家对象
	public static Business fromJSON(JSON json) {
		Business b = null;
		if (json != null) {
			b = new Business();
			b.setId(json.getInteger(HttpField.BUSINESS_ID));
			b.setUuid(json.getString(HttpField.BUSINESS_UUID));
			b.setName(json.getString(HttpField.BUSINESS_NAME));
			b.setAddress(json.getString(HttpField.BUSINESS_ADDRESS));
			b.setDescription(json.getString(HttpField.BUSINESS_DESCRIPTION));
			// Parsed only when present; a non-numeric string makes new BigDecimal throw
			// NumberFormatException, which is not caught here.
			if (json.getString(HttpField.BUSINESS_AVERAGECONSUMPTION) != null) {
				b.setAverageConsumption(new BigDecimal(json.getString(HttpField.BUSINESS_AVERAGECONSUMPTION)));
			}
		}
		return b;
	}

	public static List<Business> fromJSONCollection(JSONCollection coll) {
		List<Business> list = null;
		// Null or empty input yields null instead of an empty list.
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<Business>(coll.size());
			for (JSON json : coll) {
				list.add(Business.fromJSON(json));
			}
		}
		return list;
	}
}
