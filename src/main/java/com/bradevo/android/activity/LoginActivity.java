/*
 * Logs a user in and routes back to MainActivity. The login button hides the keyboard and checks
 * that name and password are both filled. It then registers a listener with ListenerManager and
 * calls dataService.login. On success the listener can save the credentials, opens MainActivity on
 * the user tab with the returned id, and closes this screen. Back, whether from the on-screen
 * button or the hardware key, opens MainActivity on the index tab instead.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnUserChangeListener;
import com.bradevo.android.util.SysApplication;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText uin, password;
	private CheckBox remember;
	private String loginName, loginPassword;

	public void setLayoutView() {
		layout = R.layout.login;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the SysApplication singleton.
		SysApplication.getInstance().addActivity(this);
	}

	protected void initViewVars() {
		uin = findEditTextView(R.id.input_phone);
		password = findEditTextView(R.id.input_password);
		remember = findView(R.id.remember_login, CheckBox.class);
	}

	protected void initDatas() {

	}

	public void setViewListener() {
		setOnClickListener(ImageView.class, R.id.back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						intent.putExtra("TAB_INDEX", TabIndexEnum.index);
						startActivity(intent);
						onBackPressed();
					}
				});
		setOnClickListener(ImageView.class, R.id.login, this);
		setOnClickListener(ImageView.class, R.id.regist, this);
		setOnClickListener(TextView.class, R.id.forget_password, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.regist:
			intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_password:
			intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard from both fields, since either one may hold focus.
			imm.hideSoftInputFromWindow(uin.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
			String loginUin = uin.getText().toString();
			String pwd = password.getText().toString();
			// Stored in fields so the success callback, which runs later, can save exactly what
			// was submitted.
			loginName = loginUin;
			loginPassword = pwd;
			if (loginUin == null || "".equals(loginUin)) {
				toast("请输入登陆名");
			} else if (pwd == null || "".equals(pwd)) {
				toast("请输入密码");
			} else {
				showProgressDialog("正在登陆");
				// The listener is added only when a request is actually sent; onDestroy removes
				// it.
				ListenerManager.onUserChangeListener.addListener(listener);
				dataService.login(loginUin, pwd);
			}
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only when the key is released and returns true, so the default back handling never
		// runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("TAB_INDEX", TabIndexEnum.index);
			startActivity(intent);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private OnUserChangeListener listener = new OnUserChangeListener() {

		@Override
		public void onLoginSuccess(Integer id) {
			finishProgressDialog();
			// When the remember box is ticked, the name and password are written to the inherited
			// preferences editor under loginName and password.
			if (remember.isChecked()) {
				editor.putString("loginName", loginName);
				editor.putString("password", loginPassword);
				editor.commit();

			}
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("TAB_INDEX", TabIndexEnum.user);
			startActivity(intent);
			toast("登陆成功");
			finish();
		}

		@Override
		public void onLoginFail(String error) {
			finishProgressDialog();
			// Shows a fixed message; the error string from the service is not displayed.
			toast("用户名或密码不正确");
		}

	};

	@Override
	protected void onDestroy() {
		ListenerManager.onUserChangeListener.removeListener(listener);
		finish();
		super.onDestroy();
	}
}
