/*
 * Shows one cash ticket's details fetched from the server by the id in the CID extra, and offers
 * favorite, add-to-cart, buy-now and go-to-shop actions. initDatas registers listener and requests
 * the ticket. onGetCashTicketByIdSuccess fills the views and stores businessId and cashTicketId,
 * which the click handlers use later. Cart and buy-now need a logged-in status and otherwise open
 * LoginActivity. listener is removed on pause, stop and destroy, while the favorite and cart
 * listeners, added on click, are removed only on destroy.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.enums.LoginStatus;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.listener.OnCashTicketFavoriteChangeListener;
import com.bradevo.android.listener.OnShoppingCartChangeListener;
import com.bradevo.android.util.StringUtil;
import com.bradevo.android.views.AsyncImageView;

public class CashTicketIntroduceActivity extends BaseActivity implements
		View.OnClickListener {

	private AsyncImageView couponImage;
	// 代金券标题
	private TextView couponTitle;
	private TextView businessName;
	private TextView count;
	private TextView couponPrice;
	private TextView oldPrice;
	private TextView nowPrice;
	private TextView usefulTime;
	private TextView averageConsumption;
	private TextView businessPhone;
	private TextView businessAddress;
	/**
	 * Id from the CID extra, 0 when the extra is missing. It is used for the fetch and for adding
	 * a favorite.
	 */
	private Integer cid;
	/**
	 * Set only once the ticket has loaded; the shop button sends it on.
	 */
	private Integer businessId;
	/**
	 * Stays 0 until the ticket loads; cart and buy-now use it.
	 */
	private int cashTicketId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.cash_ticket_introduce;
	}

	@Override
	protected void initViewVars() {
		couponImage = findAsyncImageView(R.id.coupon_image);
		couponTitle = findTextView(R.id.coupon_title);
		businessName = findTextView(R.id.business_name);
		count = findTextView(R.id.sale_count);
		couponPrice = findTextView(R.id.coupon_price);
		oldPrice = findTextView(R.id.old_price);
		nowPrice = findTextView(R.id.now_price);
		usefulTime = findTextView(R.id.coupon_end_time);
		businessPhone = findTextView(R.id.business_phone);
		businessAddress = findTextView(R.id.business_address);
		averageConsumption = findTextView(R.id.average_consume);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		setOnClickListener(TextView.class, R.id.add_favorite, this); // 加入收藏
		setOnClickListener(ImageView.class, R.id.buy_now, this); // 立刻购买
		setOnClickListener(ImageView.class, R.id.add_to_shoppingcar, this);
		setOnClickListener(TextView.class, R.id.into_business, this);
	}

	@Override
	protected void initDatas() {
		cid = getIntent().getIntExtra("CID", 0);
		ListenerManager.onCashTicketChangeListener.addListener(listener); // 从服务器端获取代金券
		dataService.getCashTicketById(cid); // 根据代金券的id获取代金券
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// After removal, a fetch result arriving while paused no longer updates the views.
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
		ListenerManager.onCashTicketFavoriteChangeListener
				.removeListener(favoriteListener);
		ListenerManager.onShoppingCartChangeListener
				.removeListener(shoppingcarListener);
		super.onDestroy();
	}

	private OnCashTicketChangeListener listener = new OnCashTicketChangeListener() {

		@Override
		public void onGetCashTicketByIdSuccess(CashTicket cashTicket) {
			// 设置代金券内容，获取代金券成功的事件
			businessId = cashTicket.getBusiness().getId(); // 对ID进行赋值
			cashTicketId = cashTicket.getId();
			couponImage.loadCouponImage(cashTicket.getImgPath()); // 加载图片，这里是异步加载
			couponTitle.setText(cashTicket.getTitle().toString()); // 加载代金券标题
			businessName.setText(cashTicket.getBusiness().getName()); // 加载商家名称
			// Example: 50.00 becomes "50.00." with the dot at 2, giving 50; 50 becomes "50." with
			// the dot also at 2, giving 50 again.
			int oldPriceDot = (cashTicket.getOldPrice().toString() + ".").indexOf("."); // 小数点位置，用于去除小数部分；无小数的价格整个显示
			int nowPriceDot = (cashTicket.getNowPrice().toString() + ".").indexOf("."); // 小数点位置，用于去除小数部分；无小数的价格整个显示
			if (cashTicket.getAmountOfConsume() == null) { // 已有人购买
				// A null sold count is shown as 0 buyers.
				count.setText("已有0人购买");
			} else
				count.setText("已有" + cashTicket.getAmountOfConsume() + "人购买");
			couponPrice.setText(cashTicket.getOldPrice().toString()
					.substring(0, oldPriceDot)); // 原价
			oldPrice.setText("￥" + cashTicket.getOldPrice());
			nowPrice.setText("￥"
					+ cashTicket.getNowPrice().toString()
							.substring(0, nowPriceDot)); // 现价
			usefulTime.setText(StringUtil.toDateString(
					cashTicket.getStartTime(), "yyyy-MM-dd")
					+ "至"
					+ StringUtil.toDateString(cashTicket.getEndTime(),
							"yyyy-MM-dd")); // 代金券有效期
			businessAddress.setText("地址：" + cashTicket.getBusiness().getAddress());
			// intValue truncates, so an average of 0.5 shows 无, while 80 shows 80元.
			averageConsumption
					.setText(cashTicket.getBusiness().getAverageConsumption()
							.intValue() == 0 ? "无" : cashTicket.getBusiness()
							.getAverageConsumption()
							+ "元");
		}

		@Override
		public void onGetCashTicketByIdFail() {

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_favorite: // 收藏用户行为
			ListenerManager.onCashTicketFavoriteChangeListener
					.addListener(favoriteListener);
			// Uses the requested cid, while cart and buy-now use the loaded cashTicketId.
			dataService.addFavorite(cid); // 提交收藏到服务器
			break;
		case R.id.add_to_shoppingcar: {// 加入购物车，未登录则跳转到登录页面
			// Only LoginStatus.login lets the cart request go out; any other status opens the
			// login screen.
			if (dataService.getLoginStatus() == LoginStatus.login) {
				ListenerManager.onShoppingCartChangeListener
						.addListener(shoppingcarListener);
				dataService.addShoppingCart(cashTicketId);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.buy_now: {// 跳转到购买代金券页面
			if (dataService.getLoginStatus() == LoginStatus.login) {
				ListenerManager.onShoppingCartChangeListener
						.addListener(shoppingcarListener);
				// Passes the loaded ticket id as CID; the next screen fetches the ticket again by
				// that id.
				Intent intent = new Intent(this,
						ComfireBuyNowInfoActivity.class);
				intent.putExtra("CID", cashTicketId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}

		}
			break;
		case R.id.into_business: { // 跳转到店铺页面
			Intent intent = new Intent(this, BusinessIntroduceActivity.class);
			// The business id travels under the same CID key the shop screen reads.
			intent.putExtra("CID", businessId);
			startActivity(intent);
		}
			break;
		}
	}

	/**
	 * Shows the cart result, or the error text the server returned.
	 */
	private OnShoppingCartChangeListener shoppingcarListener = new OnShoppingCartChangeListener() {

		@Override
		public void onAddShoppingCartSuccess() {
			toast("加入购物车成功");
		}

		@Override
		public void onAddShoppingCartFail(String error) {
			toast(error);
		}
	};

	/**
	 * Shows the favorite result, or the error text the server returned.
	 */
	private OnCashTicketFavoriteChangeListener favoriteListener = new OnCashTicketFavoriteChangeListener() {

		@Override
		public void onAddFavoriteSuccess() {
			toast("已加入我的收藏");
		}

		@Override
		public void onAddFavoriteFail(String error) {
			toast(error);
		}
	};
}
