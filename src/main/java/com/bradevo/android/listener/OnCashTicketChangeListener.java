/*
 * Receives the outcome of coupon queries: first and further pages of the list, lookups by one or
 * several ids, and searches. Every callback has an empty body, so a subclass overrides only the
 * results it needs.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.CashTicket;

import java.util.List;

public abstract class OnCashTicketChangeListener {

	/**
	 * Delivers a page of coupons together with a separate integer count.
	 */
	public void onGetCashTicketListAndCountSuccess(
			List<CashTicket> listCashTicket, int count){};
	
	public void onGetCashTicketListSuccess(List<CashTicket> listCashTicket){};
	public void onGetCashTicketListFail(){};

	/**
	 * Signals an added page rather than a fresh list.
	 */
	public void onGetMoreCashTicketListSuccess(List<CashTicket> listCashTicket){};
	public void onGetMoreCashTicketListFail(){};

	public void onGetCashTicketByIdSuccess(CashTicket cash){};
	public void onGetCashTicketByIdFail(){};

	public void onGetCashTicketByIdsSuccess(List<CashTicket> cash){};
	public void onGetCashTicketByIdsFail(){};
	
	public void onSearchSuccess(List<CashTicket> listCashTicket){};
	public void onSearchFail(String errorMsg){};
	
	public void onSearchMoreSuccess(List<CashTicket> listCashTicket){};
	public void onSearchMoreFail(String errorMsg){};

}
