/*
 * Declares local storage of CashTicket objects: adding one or a list, reading the stored list
 * back, deleting one entry, and clearing all data.
 */
package com.bradevo.android.service;

import com.bradevo.android.bean.CashTicket;

import java.util.List;

public interface DatabaseService {

	public void addCashTicketList(List<CashTicket> list);

	public void addCashTicket(CashTicket cashTicket);

	public List<CashTicket> getCashTicketList();

	public void clearDatas();

	public void deleteCache(CashTicket cashTicket);

}
