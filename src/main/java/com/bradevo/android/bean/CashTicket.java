/*
 * Holds one cash ticket as sent by the server: prices, stock counts, validity period, refund type,
 * purchase count and its business. fromJSON reads each HttpField key, parses the two prices as
 * BigDecimal strings, and parses the two times with the pattern yyyy-MM-dd HH:mm:ss through
 * StringUtil.toDate. The refund type comes from TicketType.findGTicketType and the nested business
 * from Business.fromJSON. fromJSONCollection applies fromJSON to each element, CashTicketFavorite
 * reuses fromJSON for its nested ticket, and getImgPath builds the image URL from the uuid.
 */
package com.bradevo.android.bean;

import com.bradevo.android.enums.TicketType;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.HttpHelper;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashTicket {

	private Integer id; // ID
	private String uuid; // UUID
	private String title; // 标题
	private BigDecimal oldPrice; // 原价
	private BigDecimal nowPrice; // 现价
	private Integer amount; // 总数量
	private Integer amountOfConsume; // 已售数量
	private Integer amountOfFavorite; // 收藏数量
	private Business business; // 商家
	private Date startTime; // 有效期开始
	private Date endTime; // 有效期结束
	private TicketType ticketType; // 退款类型
	/**
	 * Primitive, so it reads 0 when never set, unlike the Integer counts, which stay null.
	 */
	private int number; // 购买个数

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BigDecimal getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(BigDecimal oldPrice) {
		this.oldPrice = oldPrice;
	}

	public BigDecimal getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(BigDecimal nowPrice) {
		this.nowPrice = nowPrice;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Integer getAmountOfConsume() {
		return amountOfConsume;
	}

	public void setAmountOfConsume(Integer amountOfConsume) {
		this.amountOfConsume = amountOfConsume;
	}

	public Integer getAmountOfFavorite() {
		return amountOfFavorite;
	}

	public void setAmountOfFavorite(Integer amountOfFavorite) {
		this.amountOfFavorite = amountOfFavorite;
	}

	public Business getBusiness() {
		return business;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public TicketType getTicketType() {
		return ticketType;
	}

	public void setTicketType(TicketType ticketType) {
		this.ticketType = ticketType;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * 获取代金券图片
	 */
	public String getImgPath() {
		// There is no null check here, so the uuid must be set; the trimmed uuid picks the hash
		// directory and the stored uuid names the file.
		String hashDirectory = StringUtil.buildHashDirectory(this.getUuid().trim());
		return new HttpHelper.Api(hashDirectory + "/" + this.getUuid() + ".jpg").getCashTicketImage();
	}

	// 从服务器的json解析成代金券对象
	public static CashTicket fromJSON(JSON json) {
		CashTicket ct = null;
		if (json != null) {
			ct = new CashTicket();
			ct.setId(json.getInteger(HttpField.CASHTICKET_ID));
			ct.setUuid(json.getString(HttpField.CASHTICKET_UUID));
			ct.setTitle(json.getString(HttpField.CASHTICKET_TITLE));
			// Each price is set only when present, so a missing price stays null; a non-numeric
			// string throws NumberFormatException from new BigDecimal.
			if (json.getString(HttpField.CASHTICKET_OLDPRICE) != null) {
				ct.setOldPrice(new BigDecimal(json.getString(HttpField.CASHTICKET_OLDPRICE)));
			}
			if (json.getString(HttpField.CASHTICKET_NOWPRICE) != null) {
				ct.setNowPrice(new BigDecimal(json.getString(HttpField.CASHTICKET_NOWPRICE)));
			}
			ct.setAmount(json.getInteger(HttpField.CASHTICKET_AMOUNT));
			ct.setAmountOfConsume(json.getInteger(HttpField.CASHTICKET_AMOUNTOFCONSUME));
			ct.setAmountOfFavorite(json.getInteger(HttpField.CASHTICKET_AMOUNTOFFAVORITE));
			// Both validity times use the same pattern, which includes seconds.
			ct.setStartTime(StringUtil.toDate(json.getString(HttpField.CASHTICKET_STARTTIME), "yyyy-MM-dd HH:mm:ss"));
			ct.setEndTime(StringUtil.toDate(json.getString(HttpField.CASHTICKET_ENDTIME), "yyyy-MM-dd HH:mm:ss"));
			// The numeric refund code is mapped to a TicketType by TicketType.findGTicketType.
			ct.setTicketType(TicketType.findGTicketType(json.getInteger(HttpField.CASHTICKET_TICKETTYPE)));
			// 个数为基本类型，缺省时保持0
			if (json.getInteger(HttpField.CASHTICKET_NUMBER) != null) {
				// The null check matters because setNumber takes an int, and unboxing a null
				// Integer would throw NullPointerException.
				ct.setNumber(json.getInteger(HttpField.CASHTICKET_NUMBER));
			}
			// If getJSON returns null, business stays null, because Business.fromJSON maps null to
			// null.
			ct.setBusiness(Business.fromJSON(json.getJSON(HttpField.CASHTICKET_BUSINESS)));
		}
		return ct;
	}

	public static List<CashTicket> fromJSONCollection(JSONCollection coll) {
		List<CashTicket> list = null;
		// Null or empty input returns null rather than an empty list.
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<CashTicket>(coll.size());
			for (JSON json : coll) {
				list.add(CashTicket.fromJSON(json));
			}
		}
		return list;
	}
}
