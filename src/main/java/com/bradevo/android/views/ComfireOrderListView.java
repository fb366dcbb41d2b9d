/*
 * Shows the tickets of an order being confirmed, one row per ticket with its unit price, quantity,
 * saving and line total computed in BigDecimal. Tapping a row opens that ticket's introduce
 * screen. Unlike the other list views, it has no footer and no load-more state.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.bean.CashTicket;

import java.math.BigDecimal;

public class ComfireOrderListView extends BaseListView<CashTicket> implements AdapterView.OnItemClickListener {

	


	public ComfireOrderListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.comfire_order_item);
		init(context);
	}

	public ComfireOrderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,  R.layout.comfire_order_item);
		init(context);
	}

	private void init(Context context) {
		setDividerHeight(0);
		// A cache colour hint of zero is fully transparent, so rows are not drawn over an opaque
		// colour while scrolling.
		setCacheColorHint(0);
		setOnItemClickListener(this);
	}

	


	@Override
	public void procView(View view, CashTicket cashTicket) {
		TextView businessNameView = (TextView)view.findViewById(R.id.business_name);
		businessNameView.setText(cashTicket.getBusiness().getName());
		AsyncImageView couponImageView = (AsyncImageView)view.findViewById(R.id.coupon_image);
		couponImageView.loadCouponImage(cashTicket.getImgPath());
		TextView couponTitleView = (TextView)view.findViewById(R.id.coupon_title);
		couponTitleView.setText(cashTicket.getTitle());
		TextView couponTypeView = (TextView)view.findViewById(R.id.coupon_type);
		couponTypeView.setText("类型:"+cashTicket.getTicketType().getValue());
		TextView couponCountPriceView = (TextView)view.findViewById(R.id.coupon_count_price);
		int number = cashTicket.getNumber();
		// Shows the unit price and quantity, e.g. now price 45.00 and number 2 give "￥45.00 x 2".
		couponCountPriceView.setText("￥" + cashTicket.getNowPrice() + " x " + number);
		TextView saveMoneyView = (TextView)view.findViewById(R.id.save_money);
		// The saving is (old price − now price) × number; for example, old 50.00, now 45.00 and
		// number 2 give 5.00 × 2 = 10.00.
		saveMoneyView.setText("节省:" + cashTicket.getOldPrice().subtract(cashTicket.getNowPrice()).multiply(new BigDecimal(cashTicket.getNumber())) + "元");
		TextView couponCountView = (TextView)view.findViewById(R.id.coupon_count);
		couponCountView.setText(cashTicket.getNumber() + "张,");
		TextView orderPriceView = (TextView)view.findViewById(R.id.order_price);
		// The line total is now price × number, e.g. 45.00 × 2 = 90.00, keeping the price's scale.
		orderPriceView.setText("￥" + cashTicket.getNowPrice().multiply(new BigDecimal(cashTicket.getNumber())));
		
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter's count are ignored, so only real ticket rows open the
		// introduce screen.
		if (position < adapter.getCount()) {
			Intent intent = new Intent(getContext(), CashTicketIntroduceActivity.class);
			intent.putExtra("CID", adapter.getItem(position).getId());
			getContext().startActivity(intent);
		}
		
	}

	
	


}
