/*
 * Plain holder for the home screen: a list of coupons plus a separate count, stored apart from the
 * list and so not tied to its size.
 */
package com.bradevo.android.bean;

import java.util.List;

/**
 * 首页：代金券列表及总数
 */
public class Index {

	private List<CashTicket> cashTicketList;
	private Integer count;

	public List<CashTicket> getCashTicketList() {
		return cashTicketList;
	}

	public void setCashTicketList(List<CashTicket> cashTicketList) {
		this.cashTicketList = cashTicketList;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
