/*
 * Lists consumption orders of one RecordType, page by page. initDatas reads the type, sets the
 * title, registers orderListener and requests the first 20 orders. Pulling the list footer runs
 * GetFooterDateTask. That task waits three seconds, then posts a request for 10 more orders,
 * starting at the current item count. Results are appended to the list, and both the success and
 * fail callbacks end the load-more state. The listener is removed in onDestroy.
 */
package com.bradevo.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.enums.RecordType;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnConsumeOrderChangeListener;
import com.bradevo.android.views.ConsumeOrderListView;

import java.util.List;

public class ConsumeOrderListActivity extends BaseActivity implements
		View.OnClickListener, ConsumeOrderListView.OnFooterRefreshListener
{
	private ConsumeOrderListView listView;
	private RecordType recordType;
	private TextView listTitle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView()
	{
		this.layout = R.layout.consume_order_list;
	}

	@Override
	protected void initViewVars()
	{
		listView = findView(R.id.consume_order_list, ConsumeOrderListView.class);
		listView.setOnFooterRefreshListener(this);
		listTitle = findTextView(R.id.order_list_title);
	}

	@Override
	public void setViewListener()
	{
		super.setViewListener();
	}

	@Override
	protected void initDatas()
	{
		// Null when the "order_type" extra is missing; the ordinal() call below would then throw a
		// NullPointerException. Types other than BUY and UNPAY leave the title unchanged.
		recordType = (RecordType) getIntent().getSerializableExtra("order_type");
		if (RecordType.BUY == recordType)
		{
			listTitle.setText("已付款订单");
		}
		else if (RecordType.UNPAY == recordType)
		{
			listTitle.setText("未付款订单");
		}

		ListenerManager.onConsumeOrderChangeListener.addListener(orderListener);
		// The enum's ordinal is sent as the type code, so the order of RecordType constants
		// matters to the service.
		dataService.getConsumeOrderByType(new Pager(0, 20), recordType.ordinal());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// ----------------------------Action Listener Start
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}
	}
	// ----------------------------Action Listener End

	private OnConsumeOrderChangeListener orderListener = new OnConsumeOrderChangeListener()
	{
		@Override
		public void onGetConsumeOrderByTypeSuccess(List<ConsumeOrder> list)
		{
			listView.loadList(list);
		}

		@Override
		public void onGetConsumeOrderByTypeFail()
		{
			toast("获取不到数据");
		}

		@Override
		public void onGetMoreConsumeOrderByTypeSuccess(List<ConsumeOrder> list)
		{
			// New orders are appended rather than replacing the list, then the footer's loading
			// state is ended.
			listView.add(list);
			listView.onLoadMoreComplete();
		
		}

		@Override
		public void onGetMoreConsumeOrderByTypeFail()
		{
			// Failure also ends the loading state so the footer does not stay busy, then reports
			// that there is no more data.
			listView.onLoadMoreComplete();
			toast(R.string.no_more_data);
		}
	};

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		ListenerManager.onConsumeOrderChangeListener.removeListener(orderListener);
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(ConsumeOrderListView view)
	{
		new GetFooterDateTask().execute();
	}

	private class GetFooterDateTask extends AsyncTask<Void, Void, String[]>
	{

		@Override
		protected String[] doInBackground(Void... params)
		{
			try
			{
				// Fixed three-second delay before requesting; an interruption is only printed and
				// the request still follows.
				Thread.sleep(3 * 1000);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			// The request is posted through handler rather than made from this background thread.
			// The list's current count is the Pager start, as 0 was on first load: with 20 items
			// shown, the next page is Pager(20, 10).
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					dataService.getMoreConsumeOrderByType(new Pager(listView.getCount(), 10), recordType.ordinal());
				}
			});
			// The result is unused; onPostExecute does nothing.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result)
		{

		}
	}
}
