/*
 * Receives results of order actions: placing an immediate purchase, paying, and loading orders by
 * type with further pages or by id. Success callbacks that carry data receive the order or list
 * involved.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.ConsumeOrder;

import java.util.List;

public abstract class OnConsumeOrderChangeListener {

	public void onBuyNowOrderSuccess(ConsumeOrder consumeOrder){};
	public void onBuyNowOrderFail(){};
	
	public void onOrderPaySuccess(ConsumeOrder consumeOrder){};
	public void onOrderPayFail(){};
	
	/**
	 * Unlike the two order callbacks above, this pair carries no order object.
	 */
	public void onBuyNowOrderPaySuccess(){};
	public void onBuyNowOrderPayFail(){};
	
	public void onGetConsumeOrderByTypeSuccess(List<ConsumeOrder> data){};
	public void onGetConsumeOrderByTypeFail(){};
	
	public void onGetMoreConsumeOrderByTypeSuccess(
			List<ConsumeOrder> data){};
	public void onGetMoreConsumeOrderByTypeFail(){};

	public void onGetConsumeOrderByIdSuccess(ConsumeOrder data){};
	public void onGetConsumeOrderByIdFail(){};
}
