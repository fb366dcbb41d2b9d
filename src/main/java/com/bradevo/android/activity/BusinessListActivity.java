/*
 * Lists the cash tickets of one business, given by the "CID" extra, with its name from the
 * "businessName" extra as the title. The first page is requested in initDatas; pulling the list
 * footer starts a task that waits three seconds and then asks for the next page on the main
 * thread. Both kinds of result come back through one OnCashTicketChangeListener, which replaces or
 * appends list rows, and onDestroy unregisters it.
 */
package com.bradevo.android.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.views.CashTicketListView;

import java.util.List;

/**
 * 商家的代金券列表
 */
public class BusinessListActivity extends BaseActivity implements
		CashTicketListView.OnFooterRefreshListener {
	private CashTicketListView listView;
	private TextView businessName;
	private int cid;

	@Override
	public void setLayoutView() {
		layout = R.layout.business_list;
	}

	@Override
	protected void initViewVars() {
		listView = findView(R.id.listView, CashTicketListView.class);
		businessName = findTextView(R.id.business_name_title);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		listView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void initDatas() {
		cid = getIntent().getIntExtra("CID", 0);
		businessName.setText(getIntent().getStringExtra("businessName"));
		showProgressDialog();
		ListenerManager.onCashTicketChangeListener.addListener(listener);
		// First page: 0 as the first Pager argument and 10 as the second.
		dataService.getCashTicketListByBusiness(new Pager(0, 10), cid);
	}

	private OnCashTicketChangeListener listener = new OnCashTicketChangeListener() {

		@Override
		public void onGetCashTicketListSuccess(List<CashTicket> cashTicketList) {
			// The first page goes through loadList, while later pages are appended with add.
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
			// onLoadMoreComplete is called on both the success and failure paths, so the footer's
			// load ends either way.
			listView.onLoadMoreComplete();
		}

		@Override
		public void onGetMoreCashTicketListFail() {
			listView.onLoadMoreComplete();
			toast("没有更多数据了");
		}
	};

	@Override
	public void onFooterRefresh(CashTicketListView view) {
		new GetFooterDateTask().execute();
	}

	private class GetFooterDateTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// A fixed three-second pause on the background thread before the request is made.
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Posted to the UI thread, so listView.getCount() and the data service call run there;
			// the task itself returns nothing.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The next page starts from the current row count; after 10 rows the request
					// uses Pager(10, 10).
					dataService.getMoreCashTicketListByBusiness(new Pager(
							listView.getCount(), 10), cid);
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
		}
	}

	@Override
	protected void onDestroy() {
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		super.onDestroy();
	}
}
