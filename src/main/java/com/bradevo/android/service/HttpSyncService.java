/*
 * Declares the server requests behind the app's data operations, one method per request. Most
 * methods take a PairMaker carrying the request parameters and return either a parsed bean or list
 * of beans, or a raw JSON object for calls such as login, registration, verification codes, adding
 * to cart or favorites, and completing payment. Several take plain arguments instead: the count
 * queries take an Integer or nothing, getImage takes a source string and returns an Android
 * Bitmap, and sendToPhone and addAppUser return nothing. The delete calls and the recommended-app
 * count update report their outcome only as a boolean.
 */
package com.bradevo.android.service;

import android.graphics.Bitmap;

import com.bradevo.android.bean.App;
import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.CashTicketFavorite;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.Index;
import com.bradevo.android.bean.MainType;
import com.bradevo.android.bean.SecondType;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.bean.User;
import com.bradevo.android.bean.VersionInfo;
import com.bradevo.android.bean.Xzqh;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.util.JSON;

import java.util.List;

public interface HttpSyncService {
	public void sendToPhone(String sequenceNumber);
	public void addAppUser(String phone);
	
	public JSON login(PairMaker pair);
	public JSON regist(PairMaker pair);
	public JSON logout(PairMaker pair);
	
	public JSON getVaildCode(PairMaker pair);
	public JSON checkVaildCode(PairMaker pair);
	
	public VersionInfo getVersionInfo();
	
	public List<App> getRecommentAppsInfo(PairMaker pair);
	public boolean updateRecommendAppCount(PairMaker pair);
	
	public List<Xzqh> getCityByProvinceId(PairMaker pair);

	public List<Xzqh> getRegionByCityId(PairMaker pair);
		
	public List<MainType> getMainTypeList(PairMaker pair);
	public List<SecondType> getSecondTypeList(PairMaker pair);
	public List<SecondType> getSecondTypeByMainType(PairMaker pair);
	public List<Business> getBusinessList(PairMaker pair);

	public List<Business> getBusinessByTypeAndDistrict(PairMaker pair);

	public Business getBusinessById(PairMaker pair);
	public User getUserInfo(PairMaker pair);
	
	/**
	 * Unlike getCashTicketList, this returns a single Index object rather than a list of tickets.
	 */
	public Index getCashTicketListAndCount(PairMaker pair);
	public List<CashTicket> getCashTicketList(PairMaker pair);
	public List<CashTicket> getCashTicketListByBusiness(PairMaker pair);
	public List<CashTicket> getSearchResultByKeyword(PairMaker pair);
	public List<ShoppingCart> getShoppingCartList(PairMaker pair);
			
	public CashTicket getCashTicketById(PairMaker pair);

	public List<CashTicket> getCashTicketByIds(PairMaker pair);
	public List<ShoppingCart> getShoppingCartByIds(PairMaker pair);
	public List<CashTicketFavorite> getCashTicketFavoriteList(PairMaker pair);
	
	
	public ConsumeOrder buyNowOrder(PairMaker pair);

	public ConsumeOrder orderPay(PairMaker pair);

	public boolean deleteShoppingCart(PairMaker pair);

	public boolean deleteFavorite(PairMaker pair);

	public JSON addShoppingCart(PairMaker pair);

	public JSON addFavorite(PairMaker pair);
	
	public JSON completePay(PairMaker pair);

	public int getConsumeOrderCountByType(Integer consumeType);

	public List<ConsumeOrder> getConsumeOrderByType(PairMaker pair);

	public int getConsumeOrderCashTicketCount();

	/**
	 * Takes the business id as a bare Integer rather than a PairMaker, and has no counterpart
	 * method on DataService.
	 */
	public int getcashTicketCountByBusiness(Integer id);

	public ConsumeOrder getConsumeOrderById(PairMaker pair);

	public Bitmap getImage(String src);
}
