/*
 * Receives results of business lookups, with a success and a fail callback for each of the list,
 * by-id and by-type-and-district queries.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.Business;

import java.util.List;

public abstract class OnBusinessChangeListener {

	public void onGetBusinessListSuccess(List<Business> data){};
	public void onGetBusinessListFail(){};
	
	public void onGetBusinessByIdSuccess(Business business){};
	public void onGetBusinessByIdFail(){};
	
	public void onGetBusinessByTypeAndDistrictSuccess(List<Business> data){};
	public void onGetBusinessByTypeAndDistrictFail(){};
}
