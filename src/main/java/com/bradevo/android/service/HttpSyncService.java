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

/**
 * Unlike DataService, these calls take their arguments bundled in one PairMaker and return the
 * result directly, as a parsed bean, a JSON or a boolean.
 */
public interface HttpSyncService {
	public void sendToPhone(String phoneId);
	public void addAppUser(String uuid);
	
	public JSON login(PairMaker head);
	public JSON regist(PairMaker head);
	public JSON logout(PairMaker head);
	
	public JSON getVaildCode(PairMaker head);
	public JSON checkVaildCode(PairMaker head);
	
	public VersionInfo getVersionInfo();
	
	/**
	 * Spelled getRecommentAppsInfo here but getRecommendAppsInfo in DataService, so a search for
	 * one name misses the other.
	 */
	public List<App> getRecommentAppsInfo(PairMaker head);
	public boolean updateRecommendAppCount(PairMaker head);
	
	public List<Xzqh> getCityByProvinceId(PairMaker head);

	public List<Xzqh> getRegionByCityId(PairMaker head);
		
	public List<MainType> getMainTypeList(PairMaker head);
	public List<SecondType> getSecondTypeList(PairMaker head);
	public List<SecondType> getSecondTypeByMainType(PairMaker head);
	public List<Business> getBusinessList(PairMaker head);

	public List<Business> getBusinessByTypeAndDistrict(PairMaker head);

	public Business getBusinessById(PairMaker head);
	public User getUserInfo(PairMaker head);
	
	public Index getCashTicketListAndCount(PairMaker head);
	public List<CashTicket> getCashTicketList(PairMaker head);
	public List<CashTicket> getCashTicketListByBusiness(PairMaker head);
	public List<CashTicket> getSearchResultByKeyword(PairMaker head);
	public List<ShoppingCart> getShoppingCartList(PairMaker head);
			
	public CashTicket getCashTicketById(PairMaker head);

	public List<CashTicket> getCashTicketByIds(PairMaker head);
	public List<ShoppingCart> getShoppingCartByIds(PairMaker head);
	public List<CashTicketFavorite> getCashTicketFavoriteList(PairMaker head);
	
	
	public ConsumeOrder buyNowOrder(PairMaker head);

	public ConsumeOrder orderPay(PairMaker head);

	public boolean deleteShoppingCart(PairMaker head);

	public boolean deleteFavorite(PairMaker head);

	public JSON addShoppingCart(PairMaker head);

	public JSON addFavorite(PairMaker head);
	
	public JSON completePay(PairMaker head);

	/**
	 * The count methods take a plain Integer or nothing rather than a PairMaker.
	 */
	public int getConsumeOrderCountByType(Integer consumeType);

	public List<ConsumeOrder> getConsumeOrderByType(PairMaker head);

	public int getConsumeOrderCashTicketCount();

	/**
	 * The lowercase c differs from the other cashTicket names, so callers must match it exactly.
	 */
	public int getcashTicketCountByBusiness(Integer id);

	public ConsumeOrder getConsumeOrderById(PairMaker head);

	public Bitmap getImage(String src);
}
