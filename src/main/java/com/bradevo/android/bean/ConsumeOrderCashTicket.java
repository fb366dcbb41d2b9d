/*
 * Holds one coupon attached to a consumption order (its sequence number, its status and the coupon
 * itself) and builds it from server JSON. fromJSON reads the three fields. It hands the nested
 * coupon object to CashTicket.fromJSON and turns the integer status into a RecordType through
 * RecordType.findRecordType. fromJSONCollection applies fromJSON to each element in turn.
 */
package com.bradevo.android.bean;

import com.bradevo.android.enums.RecordType;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;

import java.util.ArrayList;
import java.util.List;

public class ConsumeOrderCashTicket {

	private String sequenceNumber; // 代金券序列号
	private CashTicket cashTicket; // 代金券
	private RecordType recordType; // 状态

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public CashTicket getCashTicket() {
		return cashTicket;
	}

	public void setCashTicket(CashTicket cashTicket) {
		this.cashTicket = cashTicket;
	}

	public RecordType getRecordType() {
		return recordType;
	}

	public void setRecordType(RecordType recordType) {
		this.recordType = recordType;
	}

	// 从服务器的json解析成订单代金券对象
	public static ConsumeOrderCashTicket fromJSON(JSON json) {
		ConsumeOrderCashTicket oct = null;
		// A null input yields null rather than an empty object, so callers must check the result.
		if (json != null) {
			oct = new ConsumeOrderCashTicket();
			oct.setSequenceNumber(json.getString(HttpField.CONSUMEORDERCASHTICKET_SUQUENCENUMBER));
			oct.setRecordType(RecordType.findRecordType(json.getInteger(HttpField.CONSUMEORDERCASHTICKET_RECORDTYPE)));
			oct.setCashTicket(CashTicket.fromJSON(json.getJSON(HttpField.CONSUMEORDERCASHTICKET_CASHTICKET)));
		}
		return oct;
	}

	public static List<ConsumeOrderCashTicket> fromJSONCollection(JSONCollection coll) {
		List<ConsumeOrderCashTicket> list = null;
		// A null or empty collection returns null, not an empty list; a null element in the
		// collection becomes a null entry in the list.
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<ConsumeOrderCashTicket>(coll.size());
			for (JSON json : coll) {
				list.add(ConsumeOrderCashTicket.fromJSON(json));
			}
		}
		return list;
	}
}
