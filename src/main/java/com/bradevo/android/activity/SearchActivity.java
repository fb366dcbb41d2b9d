/*
 * Takes a search keyword and opens the result screen with it in the KEYWORD extra, keeping the
 * soft keyboard hidden when the screen opens and closing it before going back.
 */
package com.bradevo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradevo.android.R;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText searchKeyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Asks the window to keep the soft keyboard hidden; this is set before the base onCreate
		// runs.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.search;
	}

	@Override
	protected void initViewVars() {
		searchKeyword = findEditTextView(R.id.search_keyword);
	}

	@Override
	public void setViewListener() {
		setOnClickListener(ImageView.class, R.id.back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//关闭软件盘
					    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					    // The keyboard is hidden with the keyword field's window token before
					    // leaving, so it does not stay open over the previous screen.
					    imm.hideSoftInputFromWindow(searchKeyword.getWindowToken(), 0); 
						onBackPressed();
					}
				});
		setOnClickListener(ImageView.class, R.id.search, this);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			String keyword = searchKeyword.getText().toString();
			// A keyword of only spaces is rejected, but a passing keyword is sent untrimmed, so "
			// shoes " keeps its spaces.
			if (keyword == null || "".equals(keyword.trim())) {
				toast("请输入搜索内容");
				return;
			}
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("KEYWORD", keyword);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
