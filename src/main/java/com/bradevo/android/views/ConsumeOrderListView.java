/*
 * Shows a paged list of consume orders, each row summing up the tickets in one order, with a
 * footer that asks for the next page. The init steps inflate a footer holding a load-more button
 * and a progress bar, and register the view as its own scroll and item-click listener. A tap on
 * the button, or an idle scroll that meets the position check, sets state to LOADING, swaps the
 * button for the spinner and calls the OnFooterRefreshListener. The caller then loads more rows
 * and must call onLoadMoreComplete to bring the button back. Tapping a row opens the order's
 * detail screen, passing its id.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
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
import com.bradevo.android.activity.ConsumeOrderIntroduceActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.ConsumeOrderCashTicket;
import com.bradevo.android.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConsumeOrderListView extends BaseListView<ConsumeOrder> implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Footer states held in state; changeFooterViewByState maps each one to the footer child that
	 * is visible.
	 */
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
	 * Set through setOnFooterRefreshListener; while it is null, neither the button nor scrolling
	 * starts a load, and state stays DONE.
	 */
	private OnFooterRefreshListener onFooterRefreshListener;

	public ConsumeOrderListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.consume_order_list_item);
		init(context);
	}

	public ConsumeOrderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, R.layout.consume_order_list_item);
		init(context);
	}

	/**
	 * 读取xml文件后调用的初始化方法
	 */
	private void init(Context context) {
		this.setDividerHeight(0);
		this.setCacheColorHint(0);
		this.setOnItemClickListener(this);
		this.inflater = LayoutInflater.from(context);
		// The footer is built during construction, before any adapter is set, and state starts at
		// DONE so that the first tap or scroll can start a load.
		addFootView();
		this.state = DONE;
	}

	private void addFootView() {
		footView = (LinearLayout) inflater.inflate(R.layout.refresh_footer,
				null);
		footProgressBar = (ProgressBar) footView
				.findViewById(R.id.foot_progressBar);
		loadMore = (Button) footView.findViewById(R.id.load_more);
		// Gives the footer measured dimensions before the list adds it.
		measureView(footView);
		// Added with isSelectable false, so the footer row takes no selection; its position comes
		// right after the last item.
		this.addFooterView(footView, null, false);
		this.setOnScrollListener(this);
		loadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing without a listener. No state check is needed here because the
				// button is GONE while LOADING, so it can't be tapped twice during one load.
				if (onFooterRefreshListener != null) {
					state = LOADING;
					changeFooterViewByState();
					onFooterRefreshListener.onFooterRefresh(ConsumeOrderListView.this);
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
		// Acts only once scrolling has stopped, and compares the last visible position with
		// getCount(), which also counts the footer row.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount()) {
			// The LOADING guard keeps further scroll stops from starting a second request while
			// one is pending.
			if (state != LOADING) {
				if (onFooterRefreshListener != null) {
					state = LOADING;
					changeFooterViewByState();
					onFooterRefreshListener.onFooterRefresh(this);
				}
			}
		}
	}

	/**
	 * 更改底部视图的状态
	 */
	private void changeFooterViewByState() {
		// Any value other than the two constants leaves both children as they are.
		switch (state) {
		case LOADING:
			loadMore.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.VISIBLE);
			break;
		case DONE:
			footProgressBar.setVisibility(View.GONE);
			loadMore.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 获取更多内容完毕后在UI线程里调用此方法操作
	 */
	public void onLoadMoreComplete() {
		// Going back to DONE re-arms both triggers; without this call the footer keeps showing the
		// spinner, and the scroll guard blocks every later request.
		state = DONE;
		changeFooterViewByState();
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
		// A positive height in the layout params is measured exactly; 0 or the negative wrap and
		// fill constants use UNSPECIFIED, so the footer takes the height of its content.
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
		public void onFooterRefresh(ConsumeOrderListView mylistview);
	}

	@Override
	public void procView(View view, ConsumeOrder item) {
		List<ConsumeOrderCashTicket> consumeOrderCashTicketList = new ArrayList<ConsumeOrderCashTicket>();
		// Sums the current price of every ticket in the order; BigDecimal keeps the larger scale,
		// so tickets priced 30.00 and 20.50 give "总价:￥50.50".
		BigDecimal total = new BigDecimal(0);
		for (ConsumeOrderCashTicket consumeOrderCashTicket : item
				.getConsumeOrderCashTickets()) {
			consumeOrderCashTicketList.add(consumeOrderCashTicket);
			total = total.add(consumeOrderCashTicket.getCashTicket().getNowPrice());
		}

		TextView dealTime = (TextView) view.findViewById(R.id.deal_time);
		dealTime.setText("成交时间："
				+ StringUtil.toDateString(item.getCreateTime(),
						"yyyy-MM-dd HH:mm:ss"));

		TextView orderNumber = (TextView) view.findViewById(R.id.order_number);
		orderNumber.setText("订单号:" + item.getOrderNumber());

		TextView totalPrice = (TextView) view.findViewById(R.id.order_total_price);
		totalPrice.setText("总价:￥" + total);

		TextView orderCashTicketCount = (TextView) view
				.findViewById(R.id.order_cashticket_count);
		orderCashTicketCount.setText("共"+item.getConsumeOrderCashTickets().size()+"张代金券");
		

		// Image, title and prices come from the first ticket only, so the order must hold at least
		// one ticket; on an empty list, get(0) throws IndexOutOfBoundsException.
		CashTicket ticket = item.getConsumeOrderCashTickets().get(0).getCashTicket();
		
		AsyncImageView couponImage = (AsyncImageView) view
				.findViewById(R.id.coupon_image);
		couponImage.loadCouponImage(ticket.getImgPath());

		TextView title = (TextView) view.findViewById(R.id.coupon_title);
		// Titles longer than 38 characters are cut to their first 36 plus "...", so a 40-character
		// title shows as 39 characters; titles of 38 or fewer show whole.
		title.setText(ticket.getTitle().length() > 38 ? 
				       ticket.getTitle().subSequence(0, 36) + "...":
				      ticket.getTitle());

		TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
		oldPrice.setText("原价:￥" + ticket.getOldPrice());
		
		TextView nowPrice = (TextView) view.findViewById(R.id.now_price);
		nowPrice.setText("￥" + ticket.getNowPrice());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions from the item count upward belong to the footer row, which has no order, so
		// they are skipped; the order id goes out under the key "CID".
		if (position < adapter.getCount()) {
			Intent intent = new Intent(getContext(),
					ConsumeOrderIntroduceActivity.class);
			intent.putExtra("CID",
					adapter.getItem(position).getId());
			getContext().startActivity(intent);
		}
	}
}
