/*
 * Receives results for the user's favorite coupons: loading the first and further pages, adding a
 * favorite, and deleting one.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.CashTicketFavorite;

import java.util.List;

public abstract class OnCashTicketFavoriteChangeListener {
	
	public void onGetCashTicketFavoriteListSuccess(List<CashTicketFavorite> listCashTicketFavorite){};
	public void onGetCashTicketFavoriteListFail(){};

	public void onGetMoreCashTicketFavoriteListSuccess(List<CashTicketFavorite> listCashTicketFavorite){};
	public void onGetMoreCashTicketFavoriteListFail(){};
	
	public void onAddFavoriteSuccess(){};
	public void onAddFavoriteFail(String msg){};
	
	/**
	 * Passes back the id of the removed favorite.
	 */
	public void onDeleteFavoriteSuccess(Integer id){};
	public void onDeleteFavoriteFail(){};
}
