/*
 * Shows search results for the keyword from the KEYWORD extra, loading the first page of ten at
 * start and appending further pages of ten when the list's footer asks for more. Both loads answer
 * through one listener registered in initDatas and removed in onDestroy.
 */
package com.bradevo.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.views.SearchResultListView;

import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		SearchResultListView.OnFooterRefreshListener, View.OnClickListener {
	private SearchResultListView listView;
	private TextView searchContent;
	private String keyword;

	private OnCashTicketChangeListener listener = new OnCashTicketChangeListener() {

		@Override
		public void onSearchSuccess(List<CashTicket> list) {
			listView.loadList(list);
			finishProgressDialog();
		}

		@Override
		public void onSearchFail(String msg) {
			finishProgressDialog();
			toast("没有找到匹配的内容");
		}

		@Override
		public void onSearchMoreSuccess(List<CashTicket> moreList) {
			listView.add(moreList);
			listView.onLoadMoreComplete();
		}

		@Override
		public void onSearchMoreFail(String msg) {
			// The load-more state is ended on failure as well as success, so the footer can
			// trigger again.
			listView.onLoadMoreComplete();
			toast("没有更多数据了");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.search_result_list;
	}

	@Override
	protected void initViewVars() {
		listView = findView(R.id.search_result_list, SearchResultListView.class);
		searchContent = findTextView(R.id.search_content);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		listView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void initDatas() {
		// The first page starts at 0 with size 10; the progress dialog opened here is closed by
		// either search callback.
		keyword = getIntent().getStringExtra("KEYWORD");
		searchContent.setText(keyword);
		showProgressDialog();
		ListenerManager.onCashTicketChangeListener.addListener(listener);
		dataService.getSearchResultByKeyword(new Pager(0, 10), keyword);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载数据
	 * 
	 * @param view
	 */
	@Override
	public void onFooterRefresh(SearchResultListView view) {
		new GetFooterDateTask().execute();
	}

	/**
	 * Delays each footer load by about three seconds on a background thread, then posts the
	 * next-page request through handler.
	 */
	private class GetFooterDateTask extends AsyncTask<Void, Void, String[]> {

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// An interrupted sleep is only printed, and the request is still posted.
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() {
				public void run() {
					// The offset is the current row count, so after a first page of 10 rows the
					// request is Pager(10, 10) and after 20 rows Pager(20, 10).
					dataService.getMoreSearchResultByKeyword(new Pager(listView
							.getCount(), 10), keyword);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		super.onDestroy();
	}

}
