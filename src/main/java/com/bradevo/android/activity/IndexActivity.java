/*
 * Lists cash tickets with a total count and loads more when the list footer is pulled. Requests go
 * through the inherited dataService. Replies come back later to the listeners registered with
 * ListenerManager, which fill the list, update the count text and close the progress dialog.
 * Listeners are added in initDatas and onResume and removed in onPause and onDestroy.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.listener.OnShoppingCartChangeListener;
import com.bradevo.android.views.CashTicketListView;

import java.util.List;

public class IndexActivity extends BaseActivity implements
		CashTicketListView.OnFooterRefreshListener, View.OnClickListener {
	private CashTicketListView listView;
	private TextView cashTicketCount, area;
	private RelativeLayout chooseArea;
	private EditText search;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the background task run on
	 * that thread.
	 */
	private Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	public void setLayoutView() {
		// Sets the inherited layout field to the index screen layout.
		layout = R.layout.index;
	}

	protected void initViewVars() {
		listView = (CashTicketListView) findViewById(R.id.listView);
		chooseArea = findView(R.id.choose_area, RelativeLayout.class);
		area = findTextView(R.id.area);
		cashTicketCount = findTextView(R.id.cash_ticket_count);
		search = findEditTextView(R.id.search);
	}

	public void setViewListener() {
		listView.setOnFooterRefreshListener(this);
		chooseArea.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	protected void initDatas() {
		showProgressDialog();
		// Listeners are added before the request is sent, so the reply has somewhere to go.
		ListenerManager.onCashTicketChangeListener.addListener(listener);
		ListenerManager.onShoppingCartChangeListener
				.addListener(shoppingcarListener);
		// The first load passes Pager(0, 20); later loads start from the current list count.
		dataService.getCashTicketListAndCount(new Pager(0, 20));
	}

	private OnCashTicketChangeListener listener = new OnCashTicketChangeListener() {

		@Override
		public void onGetCashTicketListAndCountSuccess(
				List<CashTicket> cashTicketList, int count) {
			// Writes the total into a short label, so a count of 35 gives 共35张.
			cashTicketCount.setText("共" + count + "张");
			listView.loadList(cashTicketList);
			finishProgressDialog();
		}

		@Override
		public void onGetCashTicketListFail() {
			finishProgressDialog();
			toast("获取不到数据");
		}

		@Override
		public void onGetMoreCashTicketListSuccess(
				List<CashTicket> cashTicketList) {
			listView.add(cashTicketList);
			// Called on both success and failure, so the footer leaves its loading state either
			// way.
			listView.onLoadMoreComplete();
		}

		@Override
		public void onGetMoreCashTicketListFail() {
			listView.onLoadMoreComplete();
			toast("没有更多数据了");
		}

	};

	private OnShoppingCartChangeListener shoppingcarListener = new OnShoppingCartChangeListener() {
		@Override
		public void onAddShoppingCartSuccess() {
			toast("加入购物车成功");
		}

		@Override
		public void onAddShoppingCartFail(String error) {
			toast(error);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ListenerManager.onCashTicketChangeListener.addListener(listener);
		ListenerManager.onShoppingCartChangeListener
				.addListener(shoppingcarListener);
	}

	@Override
	public void onFooterRefresh(CashTicketListView view) {
		new GetFooterDateTask().execute();
	}

	private class GetFooterDateTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Waits 3000 ms on the worker thread before asking for more items.
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The request, which reads listView, is posted back to the main thread rather than run
			// on the worker thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Passes the number of rows already shown as the first Pager argument and 10
					// as the second, so after the first 20 rows the next call is Pager(20, 10).
					dataService.getMoreCashTicketList(new Pager(listView
							.getCount(), 10));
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
		// Only the search field opens a screen; other clicks, such as on the area chooser, match
		// no case and do nothing.
		switch (v.getId()) {
		case R.id.search:
			Intent intent = new Intent(this, SearchActivity.class);
			this.startActivity(intent);
			break;
		}

	}

	@Override
	protected void onPause() {
		// Only the cash ticket listener is removed here; the shopping cart listener stays
		// registered until onDestroy.
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		ListenerManager.onShoppingCartChangeListener
				.removeListener(shoppingcarListener);
		super.onDestroy();
	}

}
