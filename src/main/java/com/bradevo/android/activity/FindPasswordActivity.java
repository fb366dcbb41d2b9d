/*
 * Lets a user recover a password by contacting customer service. One button opens the messaging
 * app addressed to the service number, with the typed phone number in the body; tapping the
 * service-number text opens the dialer. Both clicks go to this class's onClick, which switches on
 * the view id.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;

/**
 * 找回密码：给客服发送找回密码的短信，或拨打客服电话
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText inputPhone;
	private TextView callServicePhone;

	@Override
	public void setLayoutView() {
		layout = R.layout.find_password;
	}

	@Override
	protected void initViewVars() {
		inputPhone = findEditTextView(R.id.input_phone);
		callServicePhone = findTextView(R.id.call_service_phone);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.send_msg, this);
		setOnClickListener(TextView.class, R.id.call_service_phone, this);
	}

	@Override
	protected void initDatas() {
		callServicePhone.setText(getString(R.string.service_phone) + "："
				+ getString(R.string.service_phone_number));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			String phone = inputPhone.getText().toString().trim();
			// Only the length of the trimmed input is checked, so any spaces inside the number
			// count toward the 11.
			if (phone.length() != 11) {
				toast("手机号码必须为11位数");
			} else {
				// ACTION_SENDTO with an smsto: URI opens the messaging app prefilled; the sms_body
				// extra sets the text.
				Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ getString(R.string.service_phone_number)));
				sms.putExtra("sms_body", "找回密码：" + phone);
				startActivity(sms);
			}
			break;
		case R.id.call_service_phone:
			// ACTION_DIAL only fills in the dialer; the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ getString(R.string.service_phone_number)));
			startActivity(intent);
			break;
		}
	}
}
