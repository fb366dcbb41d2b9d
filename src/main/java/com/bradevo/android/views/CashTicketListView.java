/*
 * Lists cash tickets with a footer that switches between a Load More button and a progress bar.
 * The registered OnFooterRefreshListener is called when the button is tapped or when a scroll
 * stops at the end. A scroll-triggered load is skipped while the state is LOADING, and the caller
 * must call onLoadMoreComplete to bring the button back. Each row shows its prices cut to the
 * integer part, plus add-to-cart and buy-now buttons tagged with the ticket id. When the user is
 * logged in, onClick hands those ids to DataService or to the confirm screen; otherwise it opens
 * the login screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.activity.ComfireBuyNowInfoActivity;
import com.bradevo.android.activity.LoginActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.impl.DataServiceImpl;

public class CashTicketListView extends BaseListView<CashTicket> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener , View.OnClickListener {
	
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
	 * Current footer state; it becomes LOADING before the listener is called and returns to DONE
	 * only through onLoadMoreComplete.
	 */
	private int state;

	
	public CashTicketListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.cashticket_list_item);
		init(context);
	}

	public CashTicketListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,  R.layout.cashticket_list_item);
		init(context);
	}

	private void init(Context context) {
		setOnItemClickListener(this);
		setDividerHeight(0);
		// A transparent cache colour hint stops an opaque background being drawn behind rows
		// during scrolling.
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		addFootView();
		state = DONE;
		
	}
	
	private void addFootView() {
		// Inflated without a parent, so measureView has to supply default fill-parent width and
		// wrap-content layout params.
		footView = (LinearLayout) inflater.inflate(R.layout.refresh_footer, null);
		footProgressBar = (ProgressBar)footView.findViewById(R.id.foot_progressBar);
		loadMore = (Button)footView.findViewById(R.id.load_more);
		measureView(footView);
		// Passing false makes the footer unselectable, keeping it apart from the ticket rows.
		addFooterView(footView, null, false);
		setOnScrollListener(this);
		loadMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener the tap changes nothing and the button stays visible.
				if (onFooterRefreshListener != null) {
					state = LOADING;
					changeFooterViewByState();
					onFooterRefreshListener.onFooterRefresh(CashTicketListView.this);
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
		// Besides needing the list at rest at its end, the state check stops a second scroll from
		// starting another load while one is still running.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() && state != LOADING) {
			if (onFooterRefreshListener != null) {
				state = LOADING;//正在加载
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
	 * Must be called after each load started by onFooterRefresh finishes, or the footer keeps
	 * showing the progress bar.
	 */
	public void onLoadMoreComplete() {
		state = DONE;
		changeFooterViewByState();

	}
	
	private OnFooterRefreshListener onFooterRefreshListener;

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener){
		this.onFooterRefreshListener = footerRefreshListener;
		}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(CashTicketListView listView);
	}
	
	/**
	 * 通知父类，这个View有多大(width和height),以便按照父类的要求进行布局
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p ==null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero-size unspecified parent spec lets the footer be measured before it has a parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Only a positive fixed height is applied exactly; negative wrap-content and fill-parent
		// values leave the height unbounded.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}


	@Override
	public void procView(View view, CashTicket cashTicket) {
		// Fills one row from one ticket, wiring both row buttons to this view's onClick.
		AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.coupon_image);
		asyncImageView.loadCouponImage(cashTicket.getImgPath());
		TextView cashTicketTitle = (TextView) view.findViewById(R.id.cash_ticket_title);
		// Only the integer part of both prices is shown, e.g. 50.00 becomes 50; a price printed
		// without a '.' (50) is shown whole.
		int oldPriceDot = (cashTicket.getOldPrice().toString() + ".").indexOf(".");
		int nowPriceDot= (cashTicket.getNowPrice().toString() + ".").indexOf(".");
		cashTicketTitle.setText("【" + cashTicket.getBusiness().getName() + "】" + cashTicket.getOldPrice().toString().substring(0, oldPriceDot) + "元现金券");
		TextView saleCount = (TextView) view.findViewById(R.id.sale_count);
		// A null consume count is shown as zero instead of the text "null".
		if(cashTicket.getAmountOfConsume() == null){
			saleCount.setText("已有0人购买");
		} else {
			saleCount.setText("已有" + cashTicket.getAmountOfConsume() + "人购买");
		}
		TextView couponPrice = (TextView) view.findViewById(R.id.coupon_price);
		couponPrice.setText(cashTicket.getOldPrice().toString().substring(0,oldPriceDot));
		TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
		// Unlike the title and coupon price, this field shows the old price in full, so 50.00
		// stays 50.00.
		oldPrice.setText("￥" + cashTicket.getOldPrice());
		TextView nowPrice = (TextView) view.findViewById(R.id.now_price);
		nowPrice.setText("￥" + cashTicket.getNowPrice().toString().substring(0, nowPriceDot));
		ImageView addShoppingCart = (ImageView) view.findViewById(R.id.add_to_shoppingcar);
		ImageView buyNow = (ImageView) view.findViewById(R.id.buy_now);
		// Both buttons carry the ticket id, so onClick knows the ticket without looking up the row
		// position.
		addShoppingCart.setTag(cashTicket.getId());
		buyNow.setTag(cashTicket.getId());
		
		addShoppingCart.setOnClickListener(this);
		buyNow.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter's count are the footer row and open nothing.
		if (position < adapter.getCount()) {
			Intent intent = new Intent(getContext(), CashTicketIntroduceActivity.class);
			intent.putExtra("CID", adapter.getItem(position).getId());
			getContext().startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		DataService dataService = DataServiceImpl.getInstance(getContext());
		// Login is checked before the button id, so a logged-out user reaches the login screen
		// from either button and nothing is added or bought.
		if(dataService.getLoginStatus() == LoginStatus.login) {
			switch(v.getId()) {
			case R.id.add_to_shoppingcar:
				// The tag is read back as an Integer because procView stored the ticket id there.
				dataService.addShoppingCart((Integer) v.getTag());
				break;
			case R.id.buy_now:
				Intent intent = new Intent(getContext(), ComfireBuyNowInfoActivity.class);
				intent.putExtra("CID", (Integer)v.getTag());
				getContext().startActivity(intent);
				break;
			}
		} else {
			Intent intent = new Intent(getContext(), LoginActivity.class);
			getContext().startActivity(intent);
		}
		
	}
	


}
