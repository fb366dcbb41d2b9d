/*
 * Shows a list of businesses alongside a list of main types. Both are requested in initDatas; the
 * business listener stays registered until destroy, while the type listener is removed on each
 * pause and added back on resume. onResume checks whether a type list has loaded and whether the
 * listener is already registered, so a type answer lost during a pause leads to exactly one new
 * request.
 */
package com.bradevo.android.activity;

import android.os.Bundle;

import com.bradevo.android.R;
import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.MainType;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnBusinessChangeListener;
import com.bradevo.android.listener.OnTypeChangeListener;
import com.bradevo.android.views.BusinessListView;
import com.bradevo.android.views.MainTypeListView;

import java.util.List;

/** 
 * 类型页面
 * 
 */
public class TypeActivity extends BaseActivity {
    private BusinessListView listView;
    private MainTypeListView typeList;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void setLayoutView() {
		layout = R.layout.type;
	}
	
	@Override
	public void setViewListener() {
		super.setViewListener();
	}
	
	@Override
	protected void initViewVars() {
		listView = findView(R.id.business_list,BusinessListView.class);
		typeList = findView(R.id.main_type_list, MainTypeListView.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A type list answered while paused found no listener: ask again if none has loaded.
		if (typeList.getCount() < 1
				&& !ListenerManager.onTypeChangeListener.getListeners().contains(typeListener))
			dataService.getMainTypeList();
		// The add follows the check, since checking after it would always find the listener
		// registered and never re-request.
		ListenerManager.onTypeChangeListener.addListener(typeListener);
	}
	
	@Override
    protected void initDatas() {
		// Each listener is registered before its request so the callback is delivered. The type
		// list is asked for again on resume only when a pause lost its answer.
		ListenerManager.onBusinessChangeListener.addListener(businessListener);
		// Only the first request of businesses, built with Pager(0, 16), is made; no further pages
		// are asked for here.
		dataService.getBusinessList(new Pager(0, 16));
		ListenerManager.onTypeChangeListener.addListener(typeListener);
		dataService.getMainTypeList();
    }
	
	@Override
	protected void onPause() {
		// typeListener is added again in onResume.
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
		ListenerManager.onBusinessChangeListener.removeListener(businessListener);
		super.onDestroy();
	}
	
	private OnTypeChangeListener typeListener = new OnTypeChangeListener() {
		@Override
		public void onGetMainTypeListSuccess(List<MainType> list) {
		  // Replaces the shown types with each list delivered; a failure leaves the list
		  // unchanged.
		  typeList.loadList(list);	
		}
		
		@Override
		public void onGetMainTypeListFail() {
		}
	};
	
	private OnBusinessChangeListener businessListener = new OnBusinessChangeListener() {
		@Override
		public void onGetBusinessListSuccess(List<Business> businessList) {
             listView.loadList(businessList);
		}

		@Override
		public void onGetBusinessListFail() {

		}
	};
}
