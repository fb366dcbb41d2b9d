/*
 * Holds one favorited cash ticket: the favorite's id plus the full ticket, parsed from the nested
 * JSON object by CashTicket.fromJSON. fromJSONCollection returns null for a null or empty
 * collection and otherwise parses each element in order.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;

import java.util.ArrayList;
import java.util.List;

public class CashTicketFavorite {

	private Integer id; // ID
	private CashTicket cashTicket; // 收藏的代金券

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public CashTicket getCashTicket() {
		return cashTicket;
	}

	public void setCashTicket(CashTicket cashTicket) {
		this.cashTicket = cashTicket;
	}

	// 从服务器的json解析成收藏对象
	public static CashTicketFavorite fromJSON(JSON json) {
		CashTicketFavorite f = null;
		if (json != null) {
			f = new CashTicketFavorite();
			f.setId(json.getInteger(HttpField.CASHTICKETFAVORITE_ID));
			// A null nested object leaves cashTicket null.
			f.setCashTicket(CashTicket.fromJSON(json.getJSON(HttpField.CASHTICKETFAVORITE_CASHTICKET)));
		}
		return f;
	}

	public static List<CashTicketFavorite> fromJSONCollection(JSONCollection coll) {
		List<CashTicketFavorite> list = null;
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<CashTicketFavorite>(coll.size());
			for (JSON json : coll) {
				list.add(CashTicketFavorite.fromJSON(json));
			}
		}
		return list;
	}
}
