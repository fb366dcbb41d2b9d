/*
 * Shows a user's favorite cash tickets as a list whose rows are filled by procView, with a footer
 * that switches between a Load More button and a progress bar. A footer refresh starts from the
 * button or from a scroll that stops at the end. It sets the shared state to LOADING and calls the
 * registered OnFooterRefreshListener. The caller must then call onLoadMoreComplete to return the
 * footer to DONE. Tapping a row opens the ticket's introduce screen, and each row's cancel link
 * deletes the favorite through DataService using the id stored in its tag.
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
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.CashTicketFavorite;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.impl.DataServiceImpl;

public class CashTicketFavoriteListView extends BaseListView<CashTicketFavorite> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private LinearLayout footView;
	private ProgressBar footProgressBar;
	private Button loadMore;

	private LayoutInflater inflater;

	/**
	 * Footer states read by changeFooterViewByState: DONE shows the Load More button and LOADING
	 * shows the progress bar.
	 */
	private final static int DONE = 0;
	private final static int LOADING = 1;

	/**
	 * Current footer state; it is set to LOADING just before the listener is called and goes back
	 * to DONE only through onLoadMoreComplete.
	 */
	private int state;

	public CashTicketFavoriteListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.cashticket_favorite_list_item);
		init(context);
	}

	public CashTicketFavoriteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.layout.cashticket_favorite_list_item);
		init(context);
	}

	/**
	 * Both constructors share this setup, so the footer, click listener and scroll listener are in
	 * place before any data is shown.
	 */
	private void init(Context context) {
		setOnItemClickListener(this);
		setDividerHeight(0);
		// A transparent cache colour hint keeps the list from painting an opaque background behind
		// rows while it scrolls.
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		addFootView();
		state = DONE;

	}

	private void addFootView() {
		// The footer is inflated with no parent, so it has no layout params yet and measureView
		// falls back to fill-parent width and wrap-content height.
		footView = (LinearLayout) inflater.inflate(R.layout.refresh_footer, null);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		loadMore = (Button) footView.findViewById(R.id.load_more);
		measureView(footView);
		// The false flag makes the footer row unselectable, so the list does not treat it as a
		// data item.
		addFooterView(footView, null, false);
		setOnScrollListener(this);
		loadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered the click does nothing and the button stays visible.
				if (onFooterRefreshListener != null) {
					state = LOADING;
					changeFooterViewByState();
					onFooterRefreshListener.onFooterRefresh(CashTicketFavoriteListView.this);
				}
			}

		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The check needs the scroll to have come to rest with the last visible position equal to
		// the list's count, which includes the footer row.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()) {
				if (onFooterRefreshListener != null) {
					state = LOADING;// 正在加载
					changeFooterViewByState();
					onFooterRefreshListener.onFooterRefresh(this);
				}
		}

	}

	private void changeFooterViewByState() {
		switch (state) {
		case DONE:
			footProgressBar.setVisibility(View.GONE);
			loadMore.setVisibility(View.VISIBLE);
			break;
		case LOADING:
			loadMore.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Callers must invoke this when a load started by onFooterRefresh finishes; otherwise the
	 * progress bar stays up and the Load More button stays hidden.
	 */
	public void onLoadMoreComplete() {
		state = DONE;
		changeFooterViewByState();

	}

	private OnFooterRefreshListener onFooterRefreshListener;

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		this.onFooterRefreshListener = footerRefreshListener;
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(CashTicketFavoriteListView listView);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(CashTicketFavoriteListView listView);
	}

	/**
	 * 通知父类，这个View有多大(width和height),以便按照父类的要求进行布局
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measuring against a zero-size unspecified parent spec gives the footer a measured size
		// before it is attached to the list.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive height in the layout params is used exactly; wrap-content and fill-parent are
		// negative constants and leave the height unbounded.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void procView(View view, CashTicketFavorite cashTicketFavorite) {
		// Every value shown in the row comes from the ticket nested in the favorite.
		CashTicket cashTicket = cashTicketFavorite.getCashTicket();
		AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.coupon_image);
		asyncImageView.loadCouponImage(cashTicket.getImgPath());
		// Only the part of each price before its '.' is shown, e.g. 50.00 becomes 50; a price
		// printed without one (50) is shown whole.
		int oldPriceDot = (cashTicket.getOldPrice().toString() + ".").indexOf(".");
		int nowPriceDot = (cashTicket.getNowPrice().toString() + ".").indexOf(".");
		TextView cashTicketTitle = (TextView) view.findViewById(R.id.cash_ticket_title);
		cashTicketTitle.setText("【" + cashTicket.getBusiness().getName() + "】" + cashTicket.getOldPrice().toString().substring(0, oldPriceDot)
				+ "元现金券");
		TextView saleCount = (TextView) view.findViewById(R.id.sale_count);
		// A missing consume count or favorite count is shown as zero rather than as the text
		// "null".
		if (cashTicket.getAmountOfConsume() == null) {
			saleCount.setText("已有0人购买");
		} else {
			saleCount.setText("已有" + cashTicket.getAmountOfConsume() + "人购买");
		}
		TextView favoriteCount = (TextView) view.findViewById(R.id.favorite_count);
		if (cashTicket.getAmountOfFavorite() == null) {
			favoriteCount.setText("0");
		} else {
			favoriteCount.setText(cashTicket.getAmountOfFavorite() + "");
		}
		TextView couponPrice = (TextView) view.findViewById(R.id.coupon_price);
		couponPrice.setText(cashTicket.getOldPrice().toString().substring(0, oldPriceDot));
		TextView nowPrice = (TextView) view.findViewById(R.id.now_price);
		nowPrice.setText("￥" + cashTicket.getNowPrice().toString().substring(0, nowPriceDot));
		TextView cancelFavorite = (TextView) view.findViewById(R.id.cancel_favorite);
		// The cancel link is tagged with the favorite's own id, not the ticket id, and onClick
		// reads it back as an Integer.
		cancelFavorite.setTag(cashTicketFavorite.getId());
		cancelFavorite.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter's count belong to the footer row, so nothing is opened
		// for them.
		if (position < adapter.getCount()) {
			Intent intent = new Intent(getContext(), CashTicketIntroduceActivity.class);
			// The introduce screen receives the nested ticket's id under the "CID" key.
			intent.putExtra("CID", adapter.getItem(position).getCashTicket().getId());
			getContext().startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the cancel links set up in procView use this listener, so the tag read here is a
		// favorite id.
		DataService service = DataServiceImpl.getInstance(getContext());
		service.deleteFavorite((Integer) v.getTag());
	}


}
