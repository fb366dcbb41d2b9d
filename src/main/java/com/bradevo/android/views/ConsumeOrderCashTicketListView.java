/*
 * Shows the cash tickets of a consume order, one row each with an image, a title shortened to fit,
 * and the old and current prices printed in full. Tapping a row opens the nested ticket's
 * introduce screen.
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
import com.bradevo.android.bean.ConsumeOrderCashTicket;

public class ConsumeOrderCashTicketListView extends BaseListView<ConsumeOrderCashTicket> implements AdapterView.OnItemClickListener  {
	
	public ConsumeOrderCashTicketListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.consume_order_cashticket_list_item);
		init(context);
	}

	public ConsumeOrderCashTicketListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,  R.layout.consume_order_cashticket_list_item);
		init(context);
	}

	private void init(Context context) {
		setOnItemClickListener(this);
		setDividerHeight(0);
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
	}

	@Override
	public void procView(View view, ConsumeOrderCashTicket consumeCashTicket) {
		// Every value shown in the row comes from the ticket nested in the order entry.
		CashTicket cashTicket = consumeCashTicket.getCashTicket();
		AsyncImageView asyncImageView = (AsyncImageView) view.findViewById(R.id.coupon_image);
		asyncImageView.loadCouponImage(cashTicket.getImgPath());
		TextView cashTicketTitle = (TextView) view.findViewById(R.id.cash_ticket_title);
		String str = cashTicket.getTitle();
		// Titles longer than 38 characters are cut to their first 36 plus "...", so a 40-character
		// title shows as 39 characters, while one of exactly 38 is shown whole.
		if(str.length() > 38){
			cashTicketTitle.setText(str.subSequence(0, 36) + "...");
		} else {
			cashTicketTitle.setText(str);
		}
		TextView oldPrice = (TextView) view.findViewById(R.id.old_price);
		// Both prices use the BigDecimal's own text, so fractional digits such as 50.00 are kept,
		// unlike the integer-only prices in the other lists.
		oldPrice.setText("原价:￥" + cashTicket.getOldPrice());
		TextView nowPrice = (TextView) view.findViewById(R.id.now_price);
		nowPrice.setText("￥" + cashTicket.getNowPrice());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter's count are ignored, so only real rows start an
		// activity.
		if (position < adapter.getCount()) {
			Intent intent = new Intent(getContext(), CashTicketIntroduceActivity.class);
			// The extra is the nested ticket's id, not the order entry's, so the introduce screen
			// gets the same "CID" value as the other lists send.
			intent.putExtra("CID", adapter.getItem(position).getCashTicket().getId());
			getContext().startActivity(intent);
		}
		
	}
}
