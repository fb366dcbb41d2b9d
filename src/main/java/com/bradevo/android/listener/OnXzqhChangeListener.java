/*
 * Receives lists of Xzqh entries loaded for a given province id or city id.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.Xzqh;

import java.util.List;

public abstract class OnXzqhChangeListener {

	public void onGetXzqhListByProviceIdSuccess(List<Xzqh> data){};
	public void onGetXzqhListByProviceIdFail(){};

	public void onGetXzqhListByCityIdSuccess(List<Xzqh> data){};
	public void onGetXzqhListByCityIdFail(){};
}
