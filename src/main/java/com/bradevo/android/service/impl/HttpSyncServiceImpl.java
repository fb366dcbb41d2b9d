/*
 * Wraps the app's remote API calls in methods that post request parameters through HttpHelper and
 * turn the JSON reply into beans. Most methods follow one path: they receive or build a PairMaker
 * and pass it to execute. That flattens it into a name-value list and posts it to an ApiList
 * endpoint with no cookies. On a SUCCESS result the method then reads one named key from the
 * content. Where a method returns a value, a result other than SUCCESS gives null, false or zero.
 * Images take a separate GET path, whose stream readStream reads in full before it is decoded.
 */
package com.bradevo.android.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.util.HttpHelper;
import com.bradevo.android.util.HttpHelper.Api;
import com.bradevo.android.util.HttpHelper.ApiList;
import com.bradevo.android.util.HttpHelper.HttpResult;
import com.bradevo.android.util.HttpHelper.ResultEnum;
import com.bradevo.android.util.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpSyncServiceImpl implements HttpSyncService {

	private HttpSyncServiceImpl(Context mContext) {

	}

	public HttpSyncServiceImpl() {

	}

	/**
	 * Each call returns a new instance rather than a shared one; the class declares no fields, so
	 * separate instances behave the same.
	 */
	public static HttpSyncServiceImpl getInstance(Context context) {

		return new HttpSyncServiceImpl(context);
	}

	/**
	 * A null PairMaker is passed on as a null parameter list instead of being dereferenced, so
	 * callers may omit parameters; every caller in this class passes null cookies.
	 */
	public HttpResult execute(Api api, PairMaker param, List<NameValuePair> cookies) {

		return HttpHelper.post(api, param == null ? null : param.getParamList(), cookies);
	}

	/**
	 * Overload resolution picks this upload variant only when the second argument is statically a
	 * File; callers here always pass PairMaker-typed values, so they reach the parameter overload.
	 */
	public HttpResult execute(Api api, File file, List<NameValuePair> cookies) {

		return HttpHelper.post(api, file, cookies);
	}

	/**
	 * Unlike the POST variants, this takes a raw URL string rather than an ApiList entry, which
	 * lets getImage fetch arbitrary image addresses.
	 */
	public HttpResult executeGet(String api, PairMaker param, List<NameValuePair> cookies) {

		return HttpHelper.get(api, param == null ? null : param.getParamList(), cookies);
	}

	@Override
	public Bitmap getImage(String url) {

	    Bitmap bitmap;
		// The whole image URL goes in as the address, with no parameters and no cookies.
		HttpResult hr=executeGet(url, null, null);
		// A SUCCESS result alone is not enough here; the body stream must also be present before
		// it is read.
		if(hr!=null&&hr.getResultEnum()==ResultEnum.SUCCESS&&hr.getStream()!=null){
	        try {
				// readStream consumes and closes the response stream, so the stream cannot be read
				// again afterwards.
				byte[] data = readStream(hr.getStream());

	            if(data != null){
	                // BitmapFactory returns null for bytes it cannot decode, so a non-image reply
	                // also reaches the caller as null.
	                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	                return bitmap;
	            }
	        }catch (Exception e){
	            e.printStackTrace();
	        }
			
		}
		return null;
	}

	/**
	 * This takes ownership of inStream and always closes it, also when a read fails. An empty
	 * stream gives a zero-length array, and read errors propagate to the caller.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The 1024-byte buffer only bounds each read; writing just len bytes copies only the
		// filled part. For example, a 2500-byte stream arrives as 1024, 1024 and 452.
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
			// the collected bytes.
			outStream.close();
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}

	@Override
	public List<CashTicket> getCashTicketList(PairMaker pair) {

		HttpResult hr = execute(ApiList.getCashTicketList, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS)
			return CashTicket.fromJSONCollection(hr.getContent().getJSONCollection("cashTickets"));
		else
			return null;
	}

	
	@Override
	public Index getCashTicketListAndCount(PairMaker pair) {
		// This uses the same endpoint as getCashTicketList but also keeps the total from the
		// "count" key, so a caller can page through results.
		HttpResult hr = execute(ApiList.getCashTicketList, pair, null);
		// Index stays null unless the call succeeds, so null means no result rather than an empty
		// page.
		Index index =null;
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS){
			index= new Index();
			index.setCashTicketList(CashTicket.fromJSONCollection(hr
					.getContent().getJSONCollection("cashTickets")));
			index.setCount(hr.getContent().getInteger("count"));
		}
			
			return index;
	}

	@Override
	public CashTicket getCashTicketById(PairMaker pair) {

		HttpResult hr = execute(ApiList.getCashTicketById, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS)
			return CashTicket.fromJSON(hr.getContent().getJSON("cashTicket"));
		else
			return null;
	}

	@Override
	public List<CashTicket> getCashTicketByIds(PairMaker pair) {

		HttpResult hr = execute(ApiList.getCashTicketByIds, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS)
			return CashTicket.fromJSONCollection(hr.getContent().getJSONCollection("cashTickets"));
		else
			return null;
	}

	@Override
	public List<CashTicket> getCashTicketListByBusiness(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getCashTicketListByBusiness, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS)
			return CashTicket.fromJSONCollection(hr.getContent().getJSONCollection("cashTickets"));
		else
			return null;
	}



	/**
	 * Account calls return the raw reply content so the caller can inspect server fields itself;
	 * null means the request did not succeed.
	 */
	@Override
	public JSON regist(PairMaker pair) {

		HttpResult hr = execute(ApiList.regist, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public JSON login(PairMaker pair) {

		HttpResult hr = execute(ApiList.login, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public JSON logout(PairMaker pair) {

		HttpResult hr = execute(ApiList.logout, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public JSON getVaildCode(PairMaker pair) {

		HttpResult hr = execute(ApiList.getVaildCode, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public JSON checkVaildCode(PairMaker pair) {

		HttpResult hr = execute(ApiList.checkVaildCode, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return hr.getContent();
		}
		return null;
	}

	/**
	 * Only the "user" object of the reply is mapped, and other top-level fields are dropped.
	 */
	@Override
	public User getUserInfo(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getUserInfo, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return User.fromJSON(hr.getContent().getJSON("user"));
		}
		return null;
	}

	@Override
	public List<MainType> getMainTypeList(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getMainTypeList, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return MainType.fromJSONCollection(hr.getContent().getJSONCollection("mainTypes"));
		}
		return null;
	}

	@Override
	public List<SecondType> getSecondTypeList(PairMaker pair) {

		HttpResult hr = execute(ApiList.getSecondTypeList, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return SecondType.fromJSONCollection(hr.getContent().getJSONCollection("secondTypes"));
		}
		return null;
	}


	/**
	 * Keyword search reads the same "cashTickets" key as the other ticket lists, so they all share
	 * one mapper.
	 */
	@Override
	public List<CashTicket> getSearchResultByKeyword(PairMaker pairMaker) {

		HttpResult hr = execute(ApiList.getSearchResultByKeyword, pairMaker, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return CashTicket.fromJSONCollection(hr.getContent().getJSONCollection("cashTickets"));
		}
		return null;
	}

	@Override
	public List<ShoppingCart> getShoppingCartList(PairMaker pairMaker) {

		HttpResult hr = execute(ApiList.getShoppingCartList, pairMaker, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return ShoppingCart.fromJSONCollection(hr.getContent().getJSONCollection("shoppingCarts"));
		}
		return null;
	}

	@Override
	public List<ShoppingCart> getShoppingCartByIds(PairMaker pairMaker) {

		HttpResult hr = execute(ApiList.getShoppingCartByIds, pairMaker, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return ShoppingCart.fromJSONCollection(hr.getContent().getJSONCollection("shoppingCarts"));
		}
		return null;
	}

	@Override
	public List<Business> getBusinessList(PairMaker pairMaker) {
		
		HttpResult hr = execute(ApiList.getBusinessList, pairMaker, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return Business.fromJSONCollection(hr.getContent().getJSONCollection("businesses"));
		}
		return null;
	}

	@Override
	public Business getBusinessById(PairMaker pairMaker) {
		
		HttpResult hr = execute(ApiList.getBusinessById, pairMaker, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return Business.fromJSON(hr.getContent().getJSON("business"));
		}
		return null;
	}

	@Override
	public List<CashTicketFavorite> getCashTicketFavoriteList(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getCashTicketFavoriteList, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return CashTicketFavorite.fromJSONCollection(hr.getContent().getJSONCollection("cashTicketFavorites"));
		}
		return null;
	}

	@Override
	public JSON addFavorite(PairMaker pair) {
		
	   HttpResult hr = execute(ApiList.addFavorite, pair, null);
	   
		// Besides SUCCESS, the content must be non-null, so a non-null return always carries a
		// reply body.
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent()!=null) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public boolean deleteFavorite(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.deleteFavorite, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent()!=null) {
			// The server signals deletion with a msg value of 1; any other msg gives false even
			// when the HTTP call succeeded.
			if(hr.getContent().getInteger("msg")==1){
				return true;
			}
		}
		return false;
	}

	@Override
	public JSON addShoppingCart(PairMaker pair) {
		
	   HttpResult hr = execute(ApiList.addShoppingCart, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent()!=null) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public boolean deleteShoppingCart(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.deleteShoppingCart, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent()!=null) {
			// The rule is the same as for deleteFavorite: only msg equal to 1 means the cart item
			// was removed.
			if(hr.getContent().getInteger("msg")==1){
				return true;
			}
		}
		return false;
	}

	/**
	 * Both region lookups read the "xzqhs" key and map it with Xzqh, so cities and districts share
	 * one bean type.
	 */
	@Override
	public List<Xzqh> getCityByProvinceId(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getCityByProvinceId, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return Xzqh.fromJSONCollection(hr.getContent().getJSONCollection("xzqhs"));
		}
		return null;
	}

	@Override
	public List<Xzqh> getRegionByCityId(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getRegionByCityId, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return Xzqh.fromJSONCollection(hr.getContent().getJSONCollection("xzqhs"));
		}
		return null;
	}

	@Override
	public List<Business> getBusinessByTypeAndDistrict(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getBusinessByTypeAndDistrict, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return Business.fromJSONCollection(hr.getContent().getJSONCollection("businesses"));
		}
		return null;
	}

	@Override
	public List<SecondType> getSecondTypeByMainType(PairMaker pair) {

		HttpResult hr = execute(ApiList.getSecondTypeByMainType, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return SecondType.fromJSONCollection(hr.getContent().getJSONCollection("secondTypes"));
		}
		return null;
	}

	/**
	 * Placing an order and paying both return the order object under the "consumeOrder" key, so
	 * callers get the updated order state from the same field.
	 */
	@Override
	public ConsumeOrder buyNowOrder(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.buyNowOrder, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return ConsumeOrder.fromJSON(hr.getContent().getJSON("consumeOrder"));
		}
		return null;
	}

	@Override
	public ConsumeOrder orderPay(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.orderPay, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return ConsumeOrder.fromJSON(hr.getContent().getJSON("consumeOrder"));
		}
		return null;
	}

	/**
	 * Completing a payment returns the raw reply, not a mapped ConsumeOrder, so the caller reads
	 * the outcome fields itself.
	 */
	@Override
	public JSON completePay(PairMaker pair) {
		
	   HttpResult hr = execute(ApiList.completePay, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return hr.getContent();
		}
		return null;
	}

	@Override
	public List<ConsumeOrder> getConsumeOrderByType(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getConsumeOrderByType, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return ConsumeOrder.fromJSONCollection(hr.getContent().getJSONCollection("consumeOrders"));
		}
		return null;
	}

	@Override
	public ConsumeOrder getConsumeOrderById(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.getConsumeOrderById, pair, null);
		if (hr != null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return ConsumeOrder.fromJSON(hr.getContent().getJSON("consumeOrder"));
		}
		return null;
	}

	@Override
	public void sendToPhone(String sequenceNumber) {
		
		// The request carries only the sequence number, and the reply is discarded, so callers get
		// no confirmation of delivery.
		PairMaker pair=PairMaker.emptyListInstance();
		pair.addPair("sequenceNumber", sequenceNumber);
		execute(ApiList.sendToPhone, pair, null);
	}

	@Override
	public void addAppUser(String phone) {
		
		PairMaker pair=PairMaker.emptyListInstance();
		// The parameter name uses a dotted "appUser.phone" form, so the server receives the phone
		// as a field of an appUser object.
		pair.addPair("appUser.phone", phone);
		execute(ApiList.add_appUser, pair, null);
		
		
	}

	@Override
	public VersionInfo getVersionInfo() {
		
		
		PairMaker pair=PairMaker.emptyListInstance();
		HttpResult hr = execute(ApiList.getVersionInfo, pair, null);
		// Success here requires both non-null content and a SUCCESS result; otherwise the method
		// returns null.
		if (hr.getContent()!=null
				&& hr.getResultEnum() == ResultEnum.SUCCESS) {
			return VersionInfo.fromJSON(hr.getContent().getJSON("versionInfo"));
		}
		return null;
	}

	@Override
	public int getcashTicketCountByBusiness(Integer cid) {

		
		PairMaker pair=PairMaker.emptyListInstance();
		// The business id is set through PairMaker's cid helper rather than addPair.
		pair.cid(cid);
		HttpResult hr =execute(ApiList.getCashTicketCountByBusiness, pair, null);
		// The count is read only when msg equals 1; in every other case 0 is returned, so a zero
		// can mean either no tickets or a failed call.
		if(hr.getContent()!=null&& hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent().getInteger("msg").equals(1)){
			return hr.getContent().getInteger("cashTicketCount");
		}
			
		return 0;
	}

	@Override
	public List<App> getRecommentAppsInfo(PairMaker pair) {
		
		HttpResult hr =execute(ApiList.getRecommentAppsList, pair, null);
		// Recommended apps are read from the "recommendApps" key; null is returned unless content
		// exists and the result is SUCCESS.
		if(hr.getContent()!=null&& hr.getResultEnum() == ResultEnum.SUCCESS){
			return App.fromJSONCollection(hr.getContent().getJSONCollection("recommendApps"));
		}
			
		return null;
	}

	@Override
	public boolean updateRecommendAppCount(PairMaker pair) {
		
		HttpResult hr = execute(ApiList.updateRecommendAppCount, pair, null);
		// Only the SUCCESS status matters here; the reply content is never read.
		if(hr!=null&&hr.getResultEnum() == ResultEnum.SUCCESS )
			{
				return true;
			}
		return false;
	}

	@Override
	public int getConsumeOrderCountByType(Integer type) {
		
		PairMaker hrParam = PairMaker.emptyListInstance();
		// A null type leaves out the recordType parameter entirely rather than sending an empty
		// value.
		if(type!=null){
			hrParam.addPair("recordType", type);
		}
		
		HttpResult hr =execute(ApiList.getConsumeOrderCountByType, hrParam, null);
		// As with the ticket count, msg must be 1 before the count is trusted; otherwise 0 stands
		// for both none and failure.
		if(hr.getContent()!=null&&hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent().getInteger("msg").equals(1)){
			return hr.getContent().getInteger("consumeOrderCount");
		}
			
		return 0;
	}
	
	@Override
	public int getConsumeOrderCashTicketCount() {
		
		PairMaker hrParam = PairMaker.emptyListInstance();
		
		// The request is sent with an empty parameter list, and success again requires msg equal
		// to 1 before "consumeOrderCashTicketCount" is read.
		HttpResult hr =execute(ApiList.getConsumeOrderCashTicketCount, hrParam, null);
		if(hr.getContent()!=null&&hr.getResultEnum() == ResultEnum.SUCCESS&&hr.getContent().getInteger("msg").equals(1)){
			return hr.getContent().getInteger("consumeOrderCashTicketCount");
		}
			
		return 0;
	}
}
