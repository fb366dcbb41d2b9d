/*
 * Shows one business's name, address, average spend and description, loaded by the id passed as
 * the "CID" extra. initDatas shows the loading dialog, registers a change listener and asks
 * dataService for the business; the listener's callbacks either fill the text views or close the
 * dialog and toast a failure. onDestroy unregisters the listener.
 */
package com.bradevo.android.activity;

import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.Business;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnBusinessChangeListener;

/**
 * 商家详情
 */
public class BusinessIntroduceActivity extends BaseActivity {

	private TextView businessNameTitle;
	private TextView businessName;
	private TextView businessAddress;
	private TextView averageConsumption;
	private TextView businessDescription;
	private Integer cid;

	@Override
	public void setLayoutView() {
		layout = R.layout.business_introduce;
	}

	@Override
	protected void initViewVars() {
		businessNameTitle = findTextView(R.id.business_name_title);
		businessName = findTextView(R.id.business_name);
		businessAddress = findTextView(R.id.business_address);
		averageConsumption = findTextView(R.id.average_consume);
		businessDescription = findTextView(R.id.business_description);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
	}

	@Override
	protected void initDatas() {
		// A missing extra gives 0.
		cid = getIntent().getIntExtra("CID", 0);
		showProgressDialog();
		// The listener is registered before the request is made, so a callback that arrives at
		// once still finds it.
		ListenerManager.onBusinessChangeListener.addListener(listener);
		dataService.getBusinessById(cid); // 根据商家id获取商家
	}

	private OnBusinessChangeListener listener = new OnBusinessChangeListener() {

		@Override
		public void onGetBusinessByIdSuccess(Business business) {
			finishProgressDialog();
			businessNameTitle.setText(business.getName());
			businessName.setText(business.getName());
			businessAddress.setText("地址：" + business.getAddress());
			// Null, or any value whose integer part is 0 such as 0.5, shows 无; a value of 35 shows
			// "35元".
			averageConsumption.setText(business.getAverageConsumption() == null
					|| business.getAverageConsumption().intValue() == 0 ? "无"
					: business.getAverageConsumption() + "元");
			businessDescription.setText(business.getDescription());
		}

		@Override
		public void onGetBusinessByIdFail() {
			finishProgressDialog();
			toast("获取不到数据");
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering stops callbacks from reaching the views of a destroyed screen.
		ListenerManager.onBusinessChangeListener.removeListener(listener);
		super.onDestroy();
	}
}
