/*
 * Hosts the app's five main screens as tabs switched by a row of radio buttons, and asks for
 * confirmation before exiting. Tab positions are fixed by the order of the addTab calls: index 0,
 * car 1, type 2, user 3, more 4. adjustTab and onCheckedChanged both depend on that order. Other
 * screens choose a tab by sending a TabIndexEnum under TAB_INDEX, which is read in onCreate and
 * onNewIntent. The car and user tabs require the login status from DataServiceImpl; without it,
 * LoginActivity opens and this activity finishes.
 */
package com.bradevo.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.bradevo.android.R;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.service.impl.DataServiceImpl;
import com.bradevo.android.util.SysApplication;
import com.gfan.sdk.statitistics.GFAgent;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{

	private TabHost tabHost;
	private LocalActivityManager manager = null;
	/**
	 * Tab position last chosen through a radio button, or -1 before any choice has been made.
	 */
	int currentView = -1;
	private AlertDialog dialog = null;
	private DataServiceImpl dataServiceImpl;

	/**
	 * Maps the enum to its tab position and radio id, falling back to the index tab; checking the
	 * radio also calls onCheckedChanged for that button.
	 */
	public void adjustTab(TabIndexEnum index) {
		int index_number = 0, radio = R.id.rbtn_index;
		switch (index) {
		case index:
			index_number = 0;
			radio = R.id.rbtn_index;
			break;
		case type:
			index_number = 2;
			radio = R.id.rbtn_type;
			break;
		case more:
			index_number = 4;
			radio = R.id.rbtn_more;
			break;
		case user:
			index_number = 3;
			radio = R.id.rbtn_user;
			break;
		case car:
			index_number = 1;
			radio = R.id.rbtn_car;
			break;
		}
		tabHost.setCurrentTab(index_number);
		View v = findViewById(radio);
		// The radio may be missing from the layout, in which case only the tab changes.
		if (v != null) {
			((RadioButton) v).setChecked(true);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dataServiceImpl= DataServiceImpl.getInstance(this);
		tabHost = this.getTabHost();
		initTabHost();
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// Checked for null first, because adjustTab switches on the enum.
		if (getIntent().getSerializableExtra("TAB_INDEX") != null) {
			adjustTab((TabIndexEnum) getIntent().getSerializableExtra("TAB_INDEX"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
	}

	private void initTabHost() {
		addTab(IndexActivity.class, "tab_index");
		addTab(ShoppingCarActivity.class, "tab_car");
		addTab(TypeActivity.class, "tab_type");
		addTab(MyBradevoActivity.class, "tab_user");
		// The order of these calls defines the tab positions used by adjustTab and
		// onCheckedChanged.
		addTab(MoreActivity.class, "tab_more");

		setRadioGroupCheckChangedListener(R.id.rbtn_index, this);
		setRadioGroupCheckChangedListener(R.id.rbtn_car, this);
		setRadioGroupCheckChangedListener(R.id.rbtn_type, this);
		setRadioGroupCheckChangedListener(R.id.rbtn_user, this);
		setRadioGroupCheckChangedListener(R.id.rbtn_more, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.getSerializable("TAB_INDEX") != null) {
				TabIndexEnum index = (TabIndexEnum) bundle
						.getSerializable("TAB_INDEX");
				adjustTab(index);
			}
		}
	}

	private void addTab(Class<? extends Activity> clazz, String tab) {
		Intent intent = new Intent(this, clazz);
		tabHost.addTab(tabHost.newTabSpec(tab).setIndicator(tab)
				.setContent(intent));
	}

	protected void setRadioGroupCheckChangedListener(int viewId,
			CompoundButton.OnCheckedChangeListener checChangedListener) {
		RadioButton v = findView(viewId, RadioButton.class);
		if (v != null) {
			v.setOnCheckedChangeListener(checChangedListener);
		}
	}
	@SuppressWarnings("unchecked")
	protected <T> T findView(int id, Class<T> viewClass) {
		View v = findViewById(id);
		if (v != null) {
			// Requires the exact class, so a subclass of viewClass gives null, just as a missing
			// view does.
			if (v.getClass() != viewClass) {
				v = null;
			}
		}
		return (T) v;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, so each switch is handled once, for the newly checked button.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbtn_index:
				currentView = 0;
				break;
			case R.id.rbtn_car:
				// Without a login, currentView keeps its previous value and LoginActivity replaces
				// this screen.
				if(dataServiceImpl.getLoginStatus()!=LoginStatus.login){
					Intent intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
					this.finish();
				}else{
					currentView = 1;
				}
				break;
			case R.id.rbtn_type:
				currentView = 2;
				break;
			case R.id.rbtn_user:
				if(dataServiceImpl.getLoginStatus()!=LoginStatus.login){
					Intent intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
					this.finish();
				}else{
					currentView = 3;
				}
				break;
			case R.id.rbtn_more:
				currentView = 4;
				break;
			}
			// currentView is still -1 only if nothing has set it yet, for example when the first
			// check is on car while logged out; in that case no tab switch happens.
			if (currentView != -1) {
				this.tabHost.setCurrentTab(currentView);
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every back key event, press and release alike, and shows the exit dialog
		// instead of finishing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 判断是否按下返回键
			onBackPress();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void onBackPress() {
		// The dialog is built once and reused on later presses.
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tips_exit_confirm_title);
			builder.setMessage(R.string.tips_exit_confirm_msg);
			builder.setPositiveButton(R.string.exit_confirm_positive,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
							// Confirming finishes this activity and then calls exit on the
							// SysApplication singleton.
							SysApplication.getInstance().exit();
						}
					});
			builder.setNegativeButton(R.string.exit_confirm_nagative,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
		}

		// Prevents a second show of the same dialog when back fires again while it is already
		// open.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
