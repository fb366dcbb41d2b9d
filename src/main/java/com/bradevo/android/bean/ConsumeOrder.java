/*
 * Holds one purchase order from the server: order number, creation time, status and the tickets it
 * contains. fromJSON reads the scalar fields by HttpField key, parses the time with the pattern
 * yyyy-MM-dd HH:mm:ss, maps the status code through RecordType.findRecordType, and passes the
 * nested array to ConsumeOrderCashTicket.fromJSONCollection. fromJSONCollection returns null for
 * null or empty input and otherwise builds one order per element.
 */
package com.bradevo.android.bean;

import com.bradevo.android.enums.RecordType;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsumeOrder {

	private Integer id; // ID
	private String orderNumber; // 订单号
	private List<ConsumeOrderCashTicket> consumeOrderCashTickets; // 订单中的代金券
	private Date createTime; // 成交时间
	private RecordType recordType; // 订单状态

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public List<ConsumeOrderCashTicket> getConsumeOrderCashTickets() {
		return consumeOrderCashTickets;
	}

	public void setConsumeOrderCashTickets(List<ConsumeOrderCashTicket> consumeOrderCashTickets) {
		this.consumeOrderCashTickets = consumeOrderCashTickets;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public RecordType getRecordType() {
		return recordType;
	}

	public void setRecordType(RecordType recordType) {
		this.recordType = recordType;
	}

	// 从服务器的json解析成订单对象
	public static ConsumeOrder fromJSON(JSON json) {
		ConsumeOrder order = null;
		if (json != null) {
			order = new ConsumeOrder();
			order.setId(json.getInteger(HttpField.CONSUMEORDER_ID));
			order.setOrderNumber(json.getString(HttpField.CONSUMEORDER_ORDERNUMBER));
			order.setCreateTime(StringUtil.toDate(json.getString(HttpField.CONSUMEORDER_CREATETIME), "yyyy-MM-dd HH:mm:ss"));
			order.setRecordType(RecordType.findRecordType(json.getInteger(HttpField.CONSUMEORDER_RECORDTYPE)));
			// The nested array is read with getJSONCollection, and the ticket list is whatever
			// ConsumeOrderCashTicket.fromJSONCollection returns for it.
			order.setConsumeOrderCashTickets(ConsumeOrderCashTicket.fromJSONCollection(json.getJSONCollection(HttpField.CONSUMEORDER_CONSUMEORDERCASHTICKETS)));
		}
		return order;
	}

	public static List<ConsumeOrder> fromJSONCollection(JSONCollection coll) {
		List<ConsumeOrder> list = null;
		if (coll != null && coll.size() >= 1) {
			list = new ArrayList<ConsumeOrder>(coll.size());
			for (JSON json : coll) {
				// Keeps the server's order; the list is presized to coll.size().
				list.add(ConsumeOrder.fromJSON(json));
			}
		}
		return list;
	}
}
