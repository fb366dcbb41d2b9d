/*
 * Stores and reads cached CashTicket objects through a DatabaseHelper obtained from the Context
 * given to the constructor. The helper is not fetched at construction; each DatabaseService method
 * checks the helper field and calls DatabaseHelper.getInstance on first use, so any of them can
 * safely be the first call made.
 */
package com.bradevo.android.service.impl;

import android.content.Context;

import com.bradevo.android.bean.Cache;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.service.DatabaseService;
import com.bradevo.android.util.DatabaseHelper;
import com.bradevo.android.util.JSONCollection;

import java.util.List;

public class DatabaseServiceImpl implements DatabaseService {
	/**
	 * Kept so the helper can be created lazily on the first call.
	 */
	private Context context = null;
	private DatabaseHelper helper = null;

	public DatabaseServiceImpl(Context context) {
		this.context = context;
	}

	@Override
	public void deleteCache(CashTicket cashTicket) {
		if (helper == null) {
			helper = DatabaseHelper.getInstance(context);
		}
		// Throws NullPointerException if the ticket or its id is null; the id is narrowed to int
		// and rebuilt as a Long before being handed to the helper.
		helper.delete(new Long(cashTicket.getId().intValue()));
	}

	@Override
	public void addCashTicketList(List<CashTicket> list) {
		// A null list is ignored rather than passed on to the helper.
		if (list != null) {
			if (helper == null) {
				helper = DatabaseHelper.getInstance(context);
			}
			helper.insert(list);
		}
	}

	@Override
	public void addCashTicket(CashTicket cashTicket) {
		if (cashTicket != null) {
			if (helper == null) {
				helper = DatabaseHelper.getInstance(context);
			}
			helper.insert(cashTicket);
		}
	}

	@Override
	public List<CashTicket> getCashTicketList() {
		if (helper == null) {
			helper = DatabaseHelper.getInstance(context);
		}
		List<CashTicket> result = helper.findCache();
		// An empty result is reported as null, so callers see null both when nothing is cached and
		// when the helper itself returns null.
		if (result != null && result.size() > 0) {
			return result;
		}
		return null;
	}

	@Override
	public void clearDatas() {
		if (helper == null) {
			helper = DatabaseHelper.getInstance(context);
		}
		helper.delete("cash_ticket_table", null, null);
	}

	public void addImageCache(String url, Long id) {

	}

	/**
	 * 获取类型缓存
	 */
	public JSONCollection getTypeListCache() {
		return null;
	}

	/**
	 * 缓存类型列表
	 */
	public void addTypeListCache(JSONCollection typeList) {

	}

	public Cache getRememberUser() {
		return null;
	}

	public void writeRememberUser(String uin, String sid) {
		
	}

	public Cache getSettingCache() {
		return null;
	}

	public void saveSettingCache(Cache cache) {
		
	}
}
