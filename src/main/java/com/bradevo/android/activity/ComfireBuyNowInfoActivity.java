/*
 * Lets the user choose how many of one cash ticket to buy. The ticket is fetched by the CID extra
 * and shown. When next is pressed, the ticket is saved with the chosen number into the local
 * database and BuyNowOrderActivity opens to read it from there. The fetched ticket is held in
 * cashTicket, so a click before it arrives does nothing.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.util.StringUtil;
import com.bradevo.android.views.AsyncImageView;

/**
 * 填写订单信息页面
 * 
 */
public class ComfireBuyNowInfoActivity extends BaseActivity implements
		View.OnClickListener {
	// 优惠卷图片
	private AsyncImageView couponImage;
	// 优惠卷介绍
	private TextView introduce;

	// 优惠卷原价
	private TextView oldPrice;
	// 优惠券现价
	private TextView nowPrice;
	// 优惠卷已售
	private TextView saleCount;
	// 优惠卷类型
	private TextView couponType;
	// 优惠卷有效时间
	private TextView userfulTime;
	// 优惠卷面值
	private TextView couponPrice;
	// 优惠卷余量
	private TextView remainCount;
	// 购买数量
	private EditText buyCount;;

	/**
	 * Ticket id from the CID extra, 0 when missing; it is forwarded unchanged to the order screen.
	 */
	private int cid;

	/**
	 * Null until the fetch succeeds. onClick uses this null as the sign that no ticket has loaded
	 * yet.
	 */
	private CashTicket cashTicket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.buy_now_order_info;
	}

	@Override
	protected void initViewVars() {

		couponImage = findAsyncImageView(R.id.coupon_image);
		introduce = findTextView(R.id.coupon_introduce);
		nowPrice = findTextView(R.id.now_price);
		oldPrice = findTextView(R.id.old_price);
		saleCount = findTextView(R.id.sale_count);
		couponType = findTextView(R.id.coupon_type);
		userfulTime = findTextView(R.id.userful_time);
		couponPrice = findTextView(R.id.coupon_price);
		remainCount = findTextView(R.id.remain_count);
		buyCount = findEditTextView(R.id.buy_count);
		// The quantity starts at 1 so a user who leaves it alone still orders one ticket.
		buyCount.setText("1");
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.next, this); // 去下单按钮事件
	}

	@Override
	protected void initDatas() {
		cid = getIntent().getIntExtra("CID", 0);

		ListenerManager.onCashTicketChangeListener.addListener(listener); // 加入观察者模式监听器
		dataService.getCashTicketById(cid); // 根据ID获取卷信息
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		String count = buyCount.getText().toString();
		if (cashTicket == null || count.length() == 0) // 券未取到或未填数量时不下单
			return;
		// The chosen quantity is written onto the held ticket itself before saving, and
		// BuyNowOrderActivity reads this number from the database.
		cashTicket.setNumber(Integer.parseInt(count));
		databaseService.addCashTicket(cashTicket); // 添加代金券到数据库中,进入立即购买
		Intent intent = new Intent(this, BuyNowOrderActivity.class);
		// In the shown BuyNowOrderActivity, the tickets come from the database cache, not from
		// this extra.
		intent.putExtra("CID", cid);
		startActivity(intent);
	}

	@Override
	protected void onPause() {

		// After removal, a fetch result arriving while paused no longer sets cashTicket or the
		// views.
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ListenerManager.onCashTicketChangeListener.removeListener(listener);
		super.onDestroy();
	}

	private OnCashTicketChangeListener listener = new OnCashTicketChangeListener() {

		@Override
		public void onGetCashTicketByIdSuccess(CashTicket cashTicket) {
			// Stored so onClick can save this exact ticket with its quantity.
			ComfireBuyNowInfoActivity.this.cashTicket = cashTicket;
			couponImage.loadCouponImage(cashTicket.getImgPath());
			introduce.setText(cashTicket.getTitle().toString());

			// Example: 30.00 gives index 2 and shows 30; 30 becomes "30." and also shows 30.
			int index = (cashTicket.getOldPrice().toString() + ".").indexOf("."); // 无小数的价格整个显示

			if (cashTicket.getAmountOfConsume() == null)
				saleCount.setText("已售出0张");
			else
				saleCount.setText("已售出" + cashTicket.getAmountOfConsume() + "张");
			couponPrice.setText(cashTicket.getOldPrice().toString()
					.substring(0, index));

			oldPrice.setText(cashTicket.getOldPrice() + "元");
			nowPrice.setText(cashTicket.getNowPrice() + "元");
			couponType.setText("类型：" + cashTicket.getTicketType().getValue());
			userfulTime.setText("有效时间："
					+ StringUtil.toDateString(cashTicket.getStartTime(),
							"yyyy.MM.dd")
					+ "-"
					+ StringUtil.toDateString(cashTicket.getEndTime(),
							"yyyy.MM.dd"));
			couponPrice.setText(cashTicket.getNowPrice() + "元");
			// 未售出时已售数量为空，按0计算
			int consumed = cashTicket.getAmountOfConsume() == null ? 0
					: cashTicket.getAmountOfConsume().intValue();
			// Example: an amount of 100 with 37 sold shows (剩63张); with none sold, 100 minus 0
			// shows (剩100张).
			remainCount.setText("(剩"
					+ (cashTicket.getAmount().intValue() - consumed) + "张)");
		}

		@Override
		public void onGetCashTicketByIdFail() {

		}
	};
}
