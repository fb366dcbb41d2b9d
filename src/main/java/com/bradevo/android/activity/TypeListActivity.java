/*
 * Lists businesses of one main type, taken from the CID extra, filtered by district and second
 * type. initDatas registers three listeners and requests the unfiltered businesses, the regions of
 * one city and the second types of that main type. The region and type answers fill two spinners
 * whose first entry is an "all" choice with value "0"; each spinner choice reaches onItemSelected,
 * which updates one filter and requests the businesses again. The business and region listeners
 * are dropped on pause and added back on resume, while the type listener stays until destroy.
 */
package com.bradevo.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.SecondType;
import com.bradevo.android.bean.Xzqh;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnBusinessChangeListener;
import com.bradevo.android.listener.OnTypeChangeListener;
import com.bradevo.android.listener.OnXzqhChangeListener;
import com.bradevo.android.views.MySpinner;
import com.bradevo.android.views.TypeListView;

import java.util.List;

/**
 * 类型列表
 *
 */
public class TypeListActivity extends BaseActivity implements MySpinner.OnSpinnerSelectedListener {
	private MySpinner district_choice;
	private MySpinner secondType_choice;
	private MySpinner type_choice;
	private TypeListView typeList;
	private TextView mainTypeName;
	private int typeId;
	private int cid;
	/**
	 * 0 means no district filter and is sent as null.
	 */
	private int regionId = 0;
	/**
	 * 0 means no second-type filter and is sent as null.
	 */
	private int secondTypeId = 0;
     
	   @Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.type_list;
	}
	
	@Override
	public void setViewListener() {
		super.setViewListener();
	}
	
	
	@Override
	protected void initViewVars() {
		district_choice = findView(R.id.district_chioce, MySpinner.class);
		secondType_choice = findView(R.id.second_type_chioce,MySpinner.class);
		type_choice = findView(R.id.type_chioce,MySpinner.class);
        typeList = findView(R.id.type_list_view, TypeListView.class);
        mainTypeName = findTextView(R.id.main_type_name);
        // Shows the title passed by the opening screen in the mainTypeName extra.
        mainTypeName.setText(getIntent().getStringExtra("mainTypeName"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ListenerManager.onBusinessChangeListener.addListener(businessListener);
		ListenerManager.onXzqhChangeListener.addListener(xzqhListener);
	}
	@Override
	protected void initDatas() {
		// A missing CID extra gives 0.
		cid = getIntent().getIntExtra("CID", 0);
		
		showProgressDialog();
		ListenerManager.onBusinessChangeListener.addListener(businessListener);
		dataService.getBusinessByTypeAndDistrict(new Pager(0, 10),cid,null,null,null);
		ListenerManager.onXzqhChangeListener.addListener(xzqhListener);
		dataService.getRegionByCityId("440100");
		ListenerManager.onTypeChangeListener.addListener(typeListener);
		dataService.getSecondTypeByMainType(cid);
	}	
	
	@Override
	public void onItemSelected(MySpinner spinner, int id, String name,
			Object value) {
		// Old results are cleared before the new query so they are not shown under the new
		// filters.
		typeList.clearList();
		if (spinner == district_choice) {
			// Spinner values are decimal strings, so choosing the "all" entry, value "0", turns
			// that filter off.
			regionId = Integer.parseInt((String)value);
		}else if (spinner == secondType_choice) {
			secondTypeId = Integer.parseInt((String)value);
		}
		showProgressDialog();
		// Filters accumulate: choosing region 5 and then the "all" type entry queries cid with
		// type null and region 5.
		dataService.getBusinessByTypeAndDistrict(new Pager(0, 10),cid,secondTypeId==0?null:secondTypeId,regionId == 0?null:regionId,null);
	}
	
	@Override
	protected void onPause() {
		ListenerManager.onXzqhChangeListener.removeListener(xzqhListener);
		ListenerManager.onBusinessChangeListener.removeListener(businessListener);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		ListenerManager.onXzqhChangeListener.removeListener(xzqhListener);
		ListenerManager.onBusinessChangeListener.removeListener(businessListener);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		ListenerManager.onXzqhChangeListener.removeListener(xzqhListener);
		ListenerManager.onBusinessChangeListener.removeListener(businessListener);
		ListenerManager.onTypeChangeListener.removeListener(typeListener);
		super.onDestroy();
	}
	
	private OnXzqhChangeListener xzqhListener = new OnXzqhChangeListener() {
		@Override
		public void onGetXzqhListByCityIdSuccess(List<Xzqh> list) {
			// Arrays are one longer than the list so index 0 holds the "all" entry; two regions
			// give three entries.
			String[] names = new String[list.size()+1];
			String[] values = new String[list.size()+1];

			int i = 1;

			for (Xzqh xzqh : list) {
				names[i] = xzqh.getRegion();
				values[i] = xzqh.getRegionId();
				i++;
			}
			
			names[0]="全部区域";
			values[0]="0";

			district_choice.loadList(names, values, TypeListActivity.this);
			
		}

		@Override
		public void onGetXzqhListByCityIdFail() {

		}
	};
	
	private OnTypeChangeListener typeListener = new OnTypeChangeListener() {
		@Override
		public void onGetSecondTypeByMainTypeSuccess(List<SecondType> list) {
          // Same layout as the district spinner: index 0 is "all" with value "0", then one entry
          // per second type.
          String[] names = new String[list.size()+1];
          String[] values = new String[list.size()+1];

          int i = 1;

          for (SecondType secondType : list) {
              names[i] = secondType.getName();
              values[i] = secondType.getId().toString();
              i++;
          }
          
          names[0] = "全部类型";
          values[0] = "0"; 

          secondType_choice.loadList(names, values, TypeListActivity.this);
		}

		@Override
		public void onGetSecondTypeByMainTypeFail() {
		
		}

	};
	
	private OnBusinessChangeListener businessListener = new OnBusinessChangeListener() {
		@Override
		public void onGetBusinessByTypeAndDistrictSuccess(List<Business> businessList) {
           typeList.loadList(businessList);
           // Closes the dialog opened by initDatas or onItemSelected; the failure callback closes
           // it as well.
           finishProgressDialog();
		}

		@Override
		public void onGetBusinessByTypeAndDistrictFail() {
			toast("搜索不到数据");
			finishProgressDialog();
		}
	};
}
