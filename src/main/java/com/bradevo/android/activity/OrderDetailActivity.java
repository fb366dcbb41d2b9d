/*
 * Shows a business list filled with 16 empty Business objects and a main type list that
 * dataService loads asynchronously, delivered through a listener that is re-registered on each
 * resume.
 */
package com.bradevo.android.activity;

import android.os.Bundle;
import android.view.View;

import com.bradevo.android.R;
import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.MainType;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnTypeChangeListener;
import com.bradevo.android.views.BusinessListView;
import com.bradevo.android.views.MainTypeListView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private BusinessListView listView;
	private MainTypeListView typeList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		this.layout = R.layout.type;
	}

	@Override
	protected void initViewVars() {
		listView = findView(R.id.business_list, BusinessListView.class);
		typeList = findView(R.id.main_type_list, MainTypeListView.class);
	}

	@Override
	public void setViewListener() {
	}

	@Override
	protected void initDatas() {
		// Each of the 16 entries comes from the no-argument constructor; none is filled from data.
		List<Business> list = new ArrayList<Business>();
		for (int i = 0; i < 16; i++) {
			Business business = new Business();
			list.add(business);
		}
		listView.loadList(list);
		// Registered here, before the type request. It is removed in onPause and added again in
		// onResume, which asks again when a pause lost the result.
		ListenerManager.onTypeChangeListener.addListener(typeListener);
		this.dataService.getMainTypeList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A type list answered while paused found no listener: ask again if none has loaded.
		if (typeList.getCount() < 1
				&& !ListenerManager.onTypeChangeListener.getListeners().contains(typeListener))
			this.dataService.getMainTypeList();
		// The listener is added after the check, because adding it first would make the contains
		// test always true.
		ListenerManager.onTypeChangeListener.addListener(typeListener);
	}
	
	/**
	 * No view ids are handled here, and setViewListener registers no clicks.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		ListenerManager.onTypeChangeListener.removeListener(typeListener);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ListenerManager.onTypeChangeListener.removeListener(typeListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ListenerManager.onTypeChangeListener.removeListener(typeListener);
		super.onDestroy();
	}
	
	/**
	 * A failure leaves the type list empty, so the next onResume after a pause requests it again.
	 */
	private OnTypeChangeListener typeListener = new OnTypeChangeListener() {

		@Override
		public void onGetMainTypeListSuccess(List<MainType> mainTypes) {
			typeList.loadList(mainTypes);
		}

		@Override
		public void onGetMainTypeListFail() {
			
		}
	};
}
