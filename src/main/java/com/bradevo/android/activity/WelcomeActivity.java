/*
 * Splash screen that counts launches, signs in with stored credentials and then routes the user.
 * uiInit reads and advances the stored launch count before the background task starts, so
 * onPostExecute sees the count for this launch. The task tries a login when both a name and a
 * password are stored, waits two seconds and returns the activity. The first launch reports the
 * device's line number and opens the help screen; later launches open the update screen when a
 * version check, done only when the count is a multiple of five, finds an update, and otherwise
 * open the main screen.
 */
package com.bradevo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.bradevo.android.R;
import com.bradevo.android.bean.VersionInfo;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.service.impl.DataServiceImpl;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.CheckUpdateUtil;

public class WelcomeActivity extends Activity {
	public static final String LOGIN_NAME = "loginName";
	public static final String PASSWORD = "password";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private static final String FLAG = "FLAG";
	/**
	 * Launches counted so far, 1 on the first launch.
	 */
	private int launchCount;

	private DataService dataService;
	private HttpSyncService httpService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		sp = getApplicationContext().getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		dataService = DataServiceImpl.getInstance(this);
		httpService = HttpSyncServiceImpl.getInstance(this);
		uiInit();
		systemIniter.execute(this);
	}

	private void uiInit() {
		// A stored value of 0 gives 1 and writes 2; a stored value of 4 gives 4 and writes 5. So
		// launchCount is 1 only on the first launch.
		launchCount = sp.getInt(FLAG, 0) > 0 ? sp.getInt(FLAG, 0) : 1;
		editor = sp.edit();
		editor.putInt(FLAG, launchCount + 1);
		editor.commit();
	}

	private AsyncTask<WelcomeActivity, Integer, WelcomeActivity> systemIniter = new AsyncTask<WelcomeActivity, Integer, WelcomeActivity>() {
		@Override
		protected WelcomeActivity doInBackground(WelcomeActivity... params) {
			String loginName = sp.getString(LOGIN_NAME, "");
			String password = sp.getString(PASSWORD, "");

			// Login is attempted only when both stored values are non-empty.
			if (!(loginName.equals("") || password.equals(""))) {
				dataService.login(loginName, password);
			}

			try {
				// Keeps the splash visible for two seconds after the login attempt.
				Thread.sleep(2000); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the activity passed to execute so onPostExecute can start screens from it
			// and finish it.
			return params[0];
		}

		@Override
		protected void onPostExecute(WelcomeActivity context) {
			if (launchCount == 1) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String localPhone = tm.getLine1Number();
				// A null line number is sent as an empty string.
				httpService.addAppUser(localPhone == null ? "" : localPhone);
				
				Intent intent = new Intent(context, HelpActivity.class);
				context.startActivity(intent);
			} else {
				
				VersionInfo versionInfo = null;
				boolean isUpdate = false;
				
				// Launch counts 5, 10, 15 and so on check the version; other launches go straight
				// to the main screen.
				if (launchCount%5== 0) {
				   versionInfo = dataService.getVersion();
				   if(versionInfo != null){
				     isUpdate = CheckUpdateUtil.isUpdate(versionInfo,context);
				   }
				}
				
				if(isUpdate){
				   Intent intent = new Intent(context, UpdateAppActivity.class);
				   intent.putExtra("url",versionInfo.getUrl());
				   intent.putExtra("versionName",versionInfo.getVersionName());
				   context.startActivity(intent);
				}else{
				   Intent intent = new Intent(context, MainActivity.class);
				   intent.putExtra("TAB_INDEX", TabIndexEnum.index);
				   context.startActivity(intent);
				}
				
			}
			// The splash finishes after whichever screen was started, so back does not return to
			// it.
			context.finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
