/*
 * Declares the client-facing operations of the app: login, registration, verification codes,
 * region lookups, type and business listings, cash tickets, favorites, shopping cart, orders and
 * payment, recommended apps and version checks. Nearly every operation returns void, so a caller
 * gets no result from the call itself; only getLoginStatus, the two order count methods and
 * getVersion hand back a value. Listing operations take a Pager describing the page wanted, and
 * each getMore variant takes the same arguments as its plain counterpart.
 */
package com.bradevo.android.service;

import com.bradevo.android.bean.VersionInfo;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.enums.LoginStatus;

public interface DataService {
	public void login(String username, String password);
	public void regist(String username, String password);
	public void checkVaildCode(String code);
	
	public void getVaildCode(String phone);
	public void logout();
	
	public LoginStatus getLoginStatus();
	
	public void getCityByProviceId(String provinceId);
	public void getRegionByCityId(String cityId);

	public void getMainTypeList();
	public void getSecondTypeList();
	public void getSecondTypeByMainType(int mainTypeId);

	public void getBusinessList(Pager page);

	/**
	 * The type, subtype and district filters are boxed Integers, so a caller may pass null for any
	 * of them; orderType is a free string handed over as given.
	 */
	public void getBusinessByTypeAndDistrict(Pager page, Integer mainType,
			Integer secondType, Integer district, String orderType);

	public void getBusinessById(Integer id);	
	public void getUserInfo();
	
	public void getCashTicketList(Pager page);
	public void getMoreCashTicketList(Pager page) ;
	public void getCashTicketListAndCount(Pager page);
	public void getCashTicketFavoriteList(Pager page);
	public void getMoreCashTicketFavoriteList(Pager page);
	public void getCashTicketListByBusiness(Pager page, int businessId);
	public void getMoreCashTicketListByBusiness(Pager page, int businessId);
	public void getCashTicketById(Integer id);

	public void getCashTicketByIds(int[] ids);
	
	
	public void getSearchResultByKeyword(Pager page, String keyword);
	public void getMoreSearchResultByKeyword(Pager page, String keyword);		
	

	public void getShoppingCartList();

	public void getShoppingCartByIds(int[] ids);
	
	public void buyNowOrder(Integer id, int number);
	
	public void orderPay(int[] selectedIds);
	
	public void deleteShoppingCart(Integer id);
	
	public void deleteFavorite(Integer id);
	
	public void addShoppingCart(Integer id);

	public void addFavorite(Integer id);
	
	public void completePay(String outTradeNo);

	public void getConsumeOrderByType(Pager page, Integer consumeType);
	public void getMoreConsumeOrderByType(Pager page, Integer consumeType);
	public int getConsumeOrderCountByType(Integer consumeType);

	public int getConsumeOrderCashTicketCount();

	public void getConsumeOrderById(int id);
	
	public void getRecommendAppsInfo();
	public void updateRecommendAppCount(Integer appId);
	
	public VersionInfo getVersion();
}
