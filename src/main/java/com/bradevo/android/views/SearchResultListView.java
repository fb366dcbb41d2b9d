/*
 * Lists CashTicket search results with a footer button that asks the owner for more results, and
 * lets each row add its coupon to the cart or buy it. init registers the click listener, inflates
 * and measures the footer, adds it as a non-selectable footer view and starts in the DONE state.
 * Pressing the footer button switches to LOADING, swaps the button for a progress bar and calls
 * the OnFooterRefreshListener. The owner must then call onLoadMoreComplete once new results are
 * in, to switch back. Row taps open the coupon detail screen, while the row's two image buttons go
 * through onClick, which checks the login status first.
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
import com.bradevo.android.activity.LoginActivity;
import com.bradevo.android.activity.MainActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.impl.DataServiceImpl;

/**
 * 搜索结果列表
 */
public class SearchResultListView extends BaseListView<CashTicket> implements AbsListView.OnScrollListener,  AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Footer states: DONE shows the load-more button and LOADING shows the progress bar;
     * changeFooterViewByState maps the state to those visibilities.
     */
    private static final int DONE = 0;
    private static final int LOADING = 1;

    /**
     * Set to DONE by init and onLoadMoreComplete and to LOADING by the footer button; only
     * changeFooterViewByState reads it.
     */
    private int state;

    private LinearLayout footView;
    private ProgressBar footProgressBar;

    private LayoutInflater inflater;

    private OnFooterRefreshListener onFooterRefreshListener;
    private Button loadMore;

    /**
     * The two-argument form inflates rows from cashticket_list_item; the three-argument form uses
     * search_result_list_item and does not use its int argument.
     */
    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.cashticket_list_item);
        init(context);
    }

    public SearchResultListView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, R.layout.search_result_list_item);
        init(context);
    }

    private void init(Context context) {
        setOnItemClickListener(this);
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);
        addFootView();
        // Only the field is set here; the footer widgets keep the visibility given in
        // refresh_footer until the first state change.
        state = DONE;
    }

    private void addFootView() {

        // Inflated with a null parent, so it has no layout params yet; measureView then falls back
        // to match-parent width and wrap-content height.
        footView = (LinearLayout) inflater.inflate(R.layout.refresh_footer, null);

        footProgressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
        loadMore = (Button) footView.findViewById(R.id.load_more);


        measureView(footView);
        // Passing false makes the footer non-selectable, so the list does not treat it as a
        // clickable item; only its load-more button reacts.
        addFooterView(footView, null, false);
        setOnScrollListener(this);

        loadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button does nothing and the state stays DONE, so the
                // footer cannot be left showing the progress bar.
                if (onFooterRefreshListener != null) {
                    state = LOADING;
                    changeFooterViewByState();
                    // The state is switched before the callback, so a listener that finishes at
                    // once and calls onLoadMoreComplete inside it still ends with the button
                    // showing.
                    onFooterRefreshListener.onFooterRefresh(SearchResultListView.this);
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
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            view.getLastVisiblePosition();
            view.getCount();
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
                break;
            default:
                break;
        }
    }

    /**
     * Must be called by the owner after each load started by the footer, or the progress bar stays
     * in place of the button.
     */
    public void onLoadMoreComplete() {
        state = DONE;
        changeFooterViewByState();
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
        this.onFooterRefreshListener = onFooterRefreshListener;
    }

    public interface OnFooterRefreshListener {
        public void onFooterRefresh(SearchResultListView listView);
    }

    /**
     * Measures a view that has no parent yet. The width spec comes from getChildMeasureSpec
     * against a zero, unspecified parent spec. The height is EXACTLY the layout height when that
     * is a positive pixel size (e.g. 48 gives EXACTLY 48) and UNSPECIFIED otherwise, so
     * wrap-content and match-parent footers take their natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec
                    .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void procView(View view, CashTicket cashTicket) {
        AsyncImageView couponImage = (AsyncImageView) view
                .findViewById(R.id.coupon_image);

        couponImage.loadCouponImage(cashTicket.getImgPath());

        TextView title = (TextView) view.findViewById(R.id.cash_ticket_title);

        // This is the index of the decimal point in each price string, and only the part before it
        // is shown, e.g. 50.00 shows 50. A price without one (50) gives its length and shows whole.
        int oldPriceDot = (cashTicket.getOldPrice().toString() + ".").indexOf(".");
        int nowPriceDot = (cashTicket.getNowPrice().toString() + ".").indexOf(".");

        // The title uses the old price cut at the decimal point, e.g. 50.00 gives a title ending
        // in "50元现金券".
        title.setText("【"+cashTicket.getBusiness().getName()+"】"+cashTicket.getOldPrice().toString().substring(0,oldPriceDot)+"元现金券");

        TextView count = (TextView) view.findViewById(R.id.sale_count);
        // A null consume count is shown as zero buyers rather than as the text "null".
        if (cashTicket.getAmountOfConsume() == null) {
            count.setText("已有0人购买");
        } else {
            count.setText("已有" + cashTicket.getAmountOfConsume() + "人购买");
        }
        TextView couponPrice = (TextView) view.findViewById(R.id.coupon_price);

        couponPrice.setText(cashTicket.getOldPrice().toString().substring(0,oldPriceDot));
        TextView oldPriceView = (TextView) view.findViewById(R.id.old_price);
        // The old price keeps its fraction, e.g. ￥50.00, while the now price below is cut, e.g.
        // 39.90 shows ￥39.
        oldPriceView.setText("￥" + cashTicket.getOldPrice());
        TextView nowPriceview = (TextView) view.findViewById(R.id.now_price);

        nowPriceview.setText("￥" + cashTicket.getNowPrice().toString().substring(0,nowPriceDot));

        ImageView addToShoppincar = (ImageView) view.findViewById(R.id.add_to_shoppingcar);

        ImageView buyNow = (ImageView) view.findViewById(R.id.buy_now);

        // Both buttons carry the coupon id as their tag; onClick casts it back to Integer, and the
        // id of the pressed view decides whether to go on to the cart tab.
        addToShoppincar.setTag(cashTicket.getId());
        buyNow.setTag(cashTicket.getId());

        addToShoppincar.setOnClickListener(this);
        buyNow.setOnClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Same range check as in the other list views, so getItem is only called for real result
        // rows.
        if (position < adapter.getCount()) {
            Intent intent = new Intent(getContext(),
                    CashTicketIntroduceActivity.class);
            intent.putExtra("CID",adapter.getItem(position).getId());
            getContext().startActivity(intent);
        }

    }


    @Override
    public void onClick(View view) {
        DataService dataService = DataServiceImpl.getInstance(getContext());
        // When logged in, both buttons add the tagged coupon to the cart; buy_now also opens
        // MainActivity on the cart tab, while add_to_shoppingcar stays on this list. When logged
        // out nothing is added and LoginActivity opens instead.
        if (dataService.getLoginStatus() == LoginStatus.login) {
            dataService.addShoppingCart((Integer)view.getTag());
            switch (view.getId()) {
                case R.id.buy_now:
                    Intent intent = new Intent(getContext(),MainActivity.class);
                    intent.putExtra("TAB_INDEX", TabIndexEnum.car);
                    getContext().startActivity(intent);
                    break;
            }
        } else {
            Intent intent = new Intent(getContext(),LoginActivity.class);
            getContext().startActivity(intent);
        }


    }
}
