/*
 * Receives main and second-level type lists, including second-level types loaded for one main
 * type.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.MainType;
import com.bradevo.android.bean.SecondType;

import java.util.List;

public abstract class OnTypeChangeListener {

	public void onGetMainTypeListSuccess(List<MainType> mainType){};
	public void onGetMainTypeListFail(){};
	
	public void onGetSecondTypeListSuccess(List<SecondType> data){};
	public void onGetSecondTypeListFail(){};
	
	/**
	 * Returns only second-level types for the requested main type.
	 */
	public void onGetSecondTypeByMainTypeSuccess(
			List<SecondType> data){};
	public void onGetSecondTypeByMainTypeFail(){};
}
