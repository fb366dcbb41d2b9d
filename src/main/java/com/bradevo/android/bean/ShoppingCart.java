/*
 * Holds a shopping cart entry as sent by the server, linking a user, a cash ticket and an amount,
 * and builds it from a JSON object or from a collection of them. fromJSON hands the nested user
 * and cash ticket objects to User.fromJSON and CashTicket.fromJSON, and fromJSONCollection applies
 * fromJSON to each element.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingCart {

	private Integer id;
	private User user;
	private String uuid;
	private CashTicket cashTicket;
	/**
	 * Defaults to 0 and keeps that value when the JSON has no amount, because fromJSON only
	 * overwrites it when the field is present.
	 */
	private Integer amount = 0;
	private Date createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public CashTicket getCashTicket() {
		return cashTicket;
	}

	public void setCashTicket(CashTicket cashTicket) {
		this.cashTicket = cashTicket;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public static ShoppingCart fromJSON(JSON json) {
		ShoppingCart sc = null;
		if (json != null) {
			sc = new ShoppingCart();
			sc.setCreateTime(StringUtil.toDate(json.getString(HttpField.SHOPPINGCART_CTEATETIME), "yyyy-MM-dd HH:mm:ss"));
			sc.setId(json.getInteger(HttpField.SHOPPINGCART_ID));
			sc.setUuid(json.getString(HttpField.SHOPPINGCART_UUID));
			sc.setCashTicket(CashTicket.fromJSON(json.getJSON(HttpField.SHOPPINGCART_CASHTICKET)));
			sc.setUser(User.fromJSON(json.getJSON(HttpField.SHOPPINGCART_USER)));
			// The null check keeps the default of 0 instead of storing null; for example, a cart
			// JSON without the amount key still reports getAmount() as 0.
			if (json.getInteger(HttpField.SHOPPINGCART_AMOUNT) != null) {
				sc.setAmount(json.getInteger(HttpField.SHOPPINGCART_AMOUNT));
			}
		}
		return sc;
	}

	/**
	 * Returns null for a null or empty collection rather than an empty list.
	 */
	public static List<ShoppingCart> fromJSONCollection(JSONCollection coll) {
		List<ShoppingCart> list = null;
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<ShoppingCart>(coll.size());
			for (JSON json : coll) {
				list.add(ShoppingCart.fromJSON(json));
			}
		}
		return list;
	}
}
