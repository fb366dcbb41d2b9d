/*
 * Registers a user by phone number and password in steps chained through ListenerManager
 * callbacks: a code is requested for the phone, the typed code is checked, and only a passed check
 * triggers the registration. On success the login name and password are stored in the editor and
 * the main screen opens on the user tab.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradevo.android.R;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnUserChangeListener;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText userPhone;
	private EditText userPwd;
	private EditText confirmPassword;
	private EditText vaildCode;
	private String phone;
	private String password;

	@Override
	protected void initViewVars() {
		userPhone = findEditTextView(R.id.input_phone);
		userPwd = findEditTextView(R.id.input_password);
		confirmPassword = findEditTextView(R.id.input_confirm_password);
		vaildCode = findEditTextView(R.id.input_vaild_code);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.regist, this);
		setOnClickListener(ImageView.class, R.id.get_vaild_code, this);
		ListenerManager.onUserChangeListener.addListener(registed);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.regist;
	}

	@Override
	public void onClick(View v) {
		// Fields are read on every click; phone and password are copied to this.phone and
		// this.password after the switch, even when a check fails, and the later callbacks read
		// those copies.
		String phone = userPhone.getText().toString();
		String password = userPwd.getText().toString();
		String code = vaildCode.getText().toString();
		String confirmpPwd;
		switch (v.getId()) {
		case R.id.regist:
			confirmpPwd = confirmPassword.getText().toString();
			if (phone == null || "".equals(phone)) {
				toast("手机号码不能为空");
				break;
			}
			// The number must be exactly 11 characters long; 10 or 12 are rejected.
			if(phone.length()!=11)
			{
				toast("手机号码必须为11位数");
				break;
			}
			if (code == null || "".equals(code)) {
				toast("请输入验证码");
				break;
			}
			// Passwords of 6 to 20 characters pass, so 12345 is rejected and 123456 goes on to the
			// confirmation match.
			if (password == null || "".equals(password)
					|| (password.length() < 6 || password.length() > 20)) {
				toast("密码必须为6-20位数字或字母");
				break;
			}
			if ("".equals(password) || !password.equals(confirmpPwd)) {
				toast(R.string.no_same_password);
				break;
			}
			// The dialog opened here stays up across the code check and the registration, and is
			// closed by whichever callback ends the chain.
			showProgressDialog(R.string.loading);
			ListenerManager.onUserChangeListener
					.addListener(checkVaildCodeListener);
			dataService.checkVaildCode(code);
			break;
		case R.id.get_vaild_code:
			// 获取验证码
			if (phone == null || "".equals(phone)) {
				toast("手机号码不能为空");
				break;
			}
			if(phone.length()!=11)
			{
				toast("手机号码必须为11位数");
				break;
			}
			showProgressDialog();
			ListenerManager.onUserChangeListener.addListener(vaildListener);
			dataService.getVaildCode(phone);
			break;
		}
		this.phone = phone;
		this.password = password;
	}

	private OnUserChangeListener registed = new OnUserChangeListener() {

		@Override
		public void onRegistSuccess(Integer id) {
			finishProgressDialog();
			toast(R.string.regist_success);
			editor.putString("loginName", phone);
			editor.putString("password", password);
			editor.commit();
			Intent intent = new Intent(RegistActivity.this, MainActivity.class);
			intent.putExtra("TAB_INDEX", TabIndexEnum.user);
			startActivity(intent);
			finish();
		}

		@Override
		public void onRegistFail(String msg) {
			finishProgressDialog();
			toast("注册失败..");
		}
	};

	private OnUserChangeListener checkVaildCodeListener = new OnUserChangeListener() {

		// 验证码检查成功
		@Override
		public void onCheckVaildCodeSuccess() {
			// Registration starts only after the code passes, using the phone and password saved
			// by the last click.
			ListenerManager.onUserChangeListener.addListener(registed);
			dataService.regist(phone, password);
		}

		@Override
		public void onCheckVaildCodeFail() {
			finishProgressDialog();
			toast("验证码错误");
		}
	};

	private OnUserChangeListener vaildListener = new OnUserChangeListener() {
		// 成功 发送验证码成功
		@Override
		public void onGetVaildCodeSuccess() {
			finishProgressDialog();
			toast("验证码已发送到手机，请查收");
		}

		@Override
		public void onGetVaildCodeFail(String msg) {
			finishProgressDialog();
			// A non-empty server message is shown as is; otherwise the default text says the phone
			// is already registered.
			if (msg != null && !"".equals(msg)) {
				toast(msg);
			} else {
				toast("该手机已经注册");
			}
		}
	};

	@Override
	protected void onDestroy() {
		ListenerManager.onUserChangeListener.removeListener(registed);
		ListenerManager.onUserChangeListener.removeListener(checkVaildCodeListener);
		ListenerManager.onUserChangeListener.removeListener(vaildListener);
		super.onDestroy();
	}

	@Override
	protected void initDatas() {
		
	}
}
