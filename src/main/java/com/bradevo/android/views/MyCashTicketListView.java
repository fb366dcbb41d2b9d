/*
 * Lists the user's cash-ticket records. Each row shows the ticket's image, a title built from the
 * business name and face value, the ticket type, its validity dates, and a status label chosen by
 * the record type. For BUY records the label becomes a resend-SMS link: the record's sequence
 * number is stored as the label's tag, and onClick reads it back to ask the HTTP service to send
 * the ticket to the phone again. Tapping a row opens the ticket's detail screen.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevo.android.R;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.ConsumeOrderCashTicket;
import com.bradevo.android.enums.RecordType;
import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.StringUtil;

public class MyCashTicketListView extends
		BaseListView<ConsumeOrderCashTicket> implements AdapterView.OnItemClickListener,View.OnClickListener {

	public MyCashTicketListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.my_cash_ticket_list_item);
		init(context);
	}

	public MyCashTicketListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, R.layout.my_cash_ticket_list_item);
		init(context);
	}

	/**
	 * 读取xml文件后调用的初始化方法
	 */
	private void init(Context context) {
		this.setCacheColorHint(0);
		this.setDividerHeight(0);
		this.setOnItemClickListener(this);
	}

	@Override
	public void procView(View view, ConsumeOrderCashTicket item) {
		CashTicket ticket = item.getCashTicket();
		AsyncImageView couponImage = (AsyncImageView) view
				.findViewById(R.id.coupon_image);

		couponImage.loadCouponImage(ticket.getImgPath());

		TextView title = (TextView) view.findViewById(R.id.cash_ticket_title);
		// Title and price show only the integer part of oldPrice, e.g. "50.00" gives "50". The
		// "." appended to the search makes a price without one ("50") show whole.
		int index = (ticket.getOldPrice().toString() + ".").indexOf(".");
		title.setText("【" +ticket.getBusiness().getName()+"】" 
				  +ticket.getOldPrice().toString().substring(0, index)+"元现金券");
		
		TextView couponPrice = (TextView) view.findViewById(R.id.coupon_price);
		couponPrice.setText(ticket.getOldPrice().toString().substring(0, index));

		TextView type = (TextView) view.findViewById(R.id.cash_ticket_type);
		type.setText(ticket.getTicketType().getValue());

		TextView startTime = (TextView) view.findViewById(R.id.start_time);
		startTime.setText(StringUtil.toDateString(ticket.getStartTime(),
				"yyyy-MM-dd"));

		TextView endTime = (TextView) view.findViewById(R.id.end_time);
		endTime.setText(StringUtil
				.toDateString(ticket.getEndTime(), "yyyy-MM-dd"));
		
		TextView repeatSendSMS=(TextView) view.findViewById(R.id.repeat_send_sms);
		// Used, timed-out and unpaid records get a fixed grey label; only these four record types
		// set the label text.
		if(item.getRecordType() == RecordType.USED){
			repeatSendSMS.setText("已使用");
			repeatSendSMS.setTextColor(getContext().getResources().getColor(R.color.grey));
		}else if(item.getRecordType() == RecordType.TIMEOUT){
			repeatSendSMS.setText("已过期");
			repeatSendSMS.setTextColor(getContext().getResources().getColor(R.color.grey));
		}else if(item.getRecordType() == RecordType.UNPAY){
			repeatSendSMS.setText("未付款");
			repeatSendSMS.setTextColor(getContext().getResources().getColor(R.color.grey));
		}else if(item.getRecordType()==RecordType.BUY){
			repeatSendSMS.setText("重新发送短信");
			// The tag carries the sequence number that onClick casts back to String.
			repeatSendSMS.setOnClickListener(this);
			repeatSendSMS.setTag(item.getSequenceNumber());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < adapter.getCount()) {
			Intent intent = new Intent(getContext(),
					CashTicketIntroduceActivity.class);
			// "CID" carries the ticket's id rather than the record's, so two records of the same
			// ticket open the same screen.
			intent.putExtra("CID",
					adapter.getItem(position).getCashTicket().getId());
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		HttpSyncService httpService = HttpSyncServiceImpl.getInstance(getContext());
		// Only BUY labels get this listener, and each one has its tag set alongside it; the toast
		// follows the call without checking any result.
		httpService.sendToPhone((String)v.getTag());
		Toast.makeText(getContext(), "短信已发送，请注意查收", Toast.LENGTH_SHORT).show();
	}

}
