/*
 * Shows a single text field for editing one user-profile item and returns the entered text to the
 * caller. The starting text, the item kind and an ID come from the inherited bundle. The confirm
 * button sends them back with RESULT_OK, and the back button returns RESULT_CANCELED.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.enums.UserInfoEnum;

/**
 * InputEditTextActivity 完成文本输入页面，输入后跳转回上级页面
 * 
 */
public class InputEditTextActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText content;
	private TextView inputExample;
	private UserInfoEnum userInfo;

	public void setLayoutView() {
		layout = R.layout.input_edit_text;
	}

	protected void initViewVars() {
		content = findEditTextView(R.id.input_content);
		inputExample = findTextView(R.id.input_example);
	}

	protected void initDatas() {
		if (bundle != null) {

			String str = bundle.getString("KEYWORD");
			// The enum sets the heading suffix and the hint text, and for introduce it also makes
			// the field five lines tall.
			userInfo = (UserInfoEnum) bundle.getSerializable("USERINFO");
			findTextView(R.id.edit_text)
					.setText(
							getResources().getString(R.string.edit)
									+ userInfo.getValue());
			if (str != null) {
				content.setText(str);
				// Selecting all the text lets the first keystroke replace the old value.
				content.selectAll();
			}

			String info = "";
			if (userInfo == UserInfoEnum.email) {
				info = "例如：user@mail.example";
			} else if (userInfo == UserInfoEnum.nick) {
				info = "4-20个字符，支持数字、中英文";
			} else if (userInfo == UserInfoEnum.introduce) {
				content.setLines(5);
				info = "不能超过50个字";
			} else if (userInfo == UserInfoEnum.phone) {
				info = "例如：13500000000";
			}
			inputExample.setText(info);
		}
	}

	public void setViewListener() {
		setOnClickListener(ImageView.class, R.id.comfire, this);
		setOnClickListener(ImageView.class, R.id.back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputEditTextActivity.this.setResult(RESULT_CANCELED);
						InputEditTextActivity.this.finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		resultBack(content.getText().toString());
	}

	private void resultBack(String str) {
		// Empty input is ignored, so the screen stays open and no result is set.
		if (str != null && !"".equals(str)) {
			Intent intent = new Intent();
			intent.putExtra("ID_INTERNAL",
					bundle == null ? 0 : bundle.getInt("ID_INTERNAL"));
			intent.putExtra("KEYWORD", str);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
