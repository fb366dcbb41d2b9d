/*
 * Shows a paged list of cash tickets, each row giving only the business name, with a footer that
 * asks for the next page. The init steps inflate the footer, register the view as its own scroll
 * and item-click listener, and start in DONE. A tap on the footer button, or an idle scroll that
 * meets the position check, sets LOADING, swaps the button for a spinner and calls the
 * OnFooterRefreshListener. The caller must call onLoadMoreComplete once the page has arrived to
 * bring the button back.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicket;

public class OrderListView extends BaseListView<CashTicket> implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final int DONE = 0;
	private static final int LOADING = 1;

	private LayoutInflater inflater;

	private LinearLayout footView;
	private ProgressBar footProgressBar;
	private Button loadMore;

	/**
	 * 0：就绪 1：加载中
	 */
	private int state;
	/**
	 * While this is null, neither the button nor scrolling starts a load.
	 */
	private OnFooterRefreshListener onFooterRefreshListener;

	/**
	 * 读取xml文件后调用的初始化方法
	 */
	private void init(Context context) {
		this.setOnItemClickListener(this);
		this.setCacheColorHint(context.getResources().getColor(
				R.color.transparent));
		this.inflater = LayoutInflater.from(context);
		// The footer is built during construction, before any adapter, and state starts at DONE so
		// the button is live.
		addFootView();
		this.state = DONE;
	}

	private void addFootView() {
		this.footView = (LinearLayout) this.inflater.inflate(
				R.layout.refresh_footer, null);
		this.footProgressBar = (ProgressBar) this.footView
				.findViewById(R.id.foot_progressBar);
		this.loadMore = (Button) this.footView.findViewById(R.id.load_more);
		// Measuring before adding gives the footer dimensions for the first layout; isSelectable
		// false keeps the footer row out of selection.
		this.measureView(this.footView);
		this.addFooterView(this.footView, null, false);
		this.setOnScrollListener(this);
		this.loadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No state check is needed here: the button is GONE while LOADING, so it can't be
				// tapped twice during one load.
				if (OrderListView.this.onFooterRefreshListener != null) {
					OrderListView.this.state = LOADING;
					OrderListView.this.changeFooterViewByState();
					OrderListView.this.onFooterRefreshListener.onFooterRefresh(OrderListView.this);
				}
			}

		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops, comparing the last visible position with getCount(),
		// which counts the footer row; then, if a listener is set, the footer switches to loading
		// and the listener is called.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount()) {
			if (this.onFooterRefreshListener != null) {
				this.state = LOADING;
				this.changeFooterViewByState();
				this.onFooterRefreshListener.onFooterRefresh(this);
			}
		}
	}

	/**
	 * 更改底部视图的状态
	 */
	private void changeFooterViewByState() {
		// Values other than DONE and LOADING change neither child.
		switch (this.state) {
		case LOADING:
			this.loadMore.setVisibility(View.GONE);
			this.footProgressBar.setVisibility(View.VISIBLE);
			break;
		case DONE:
			this.footProgressBar.setVisibility(View.GONE);
			this.loadMore.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 获取更多内容完毕后在UI线程里调用此方法操作
	 */
	public void onLoadMoreComplete() {
		// Back in DONE the button shows again; without this call the footer keeps the spinner and
		// the button stays hidden.
		this.state = DONE;
		this.changeFooterViewByState();
	}

	public void setOnFooterRefreshListener(
			OnFooterRefreshListener footerRefreshListener) {
		this.onFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * Determine the specifications of the subviews based on the size of the
	 * parent list.
	 **/
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive layout height is measured exactly; 0 or the negative wrap and fill constants
		// use UNSPECIFIED, so the footer takes the height of its content.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 自动加载更多回调接口
	 **/
	public interface OnFooterRefreshListener {
		/**
		 * ListView滑到最底部自动调用此方法
		 * 
		 * @param mylistview
		 *            ListView本身
		 */
		public void onFooterRefresh(OrderListView mylistview);
	}

	public OrderListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.search_result_list_item);
		init(context);
	}

	public OrderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, R.layout.search_result_list_item);
		init(context);
	}
	
	
	@Override
	public void procView(View view, CashTicket item) {
		TextView businessName = (TextView) view
				.findViewById(R.id.business_name);
		// Only the name of the ticket's business is bound; no other ticket field is shown in the
		// row.
		businessName.setText(item.getBusiness().getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= adapter.getCount()) {
		}
	}

}
