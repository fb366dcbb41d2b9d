/*
 * Lists the shopping carts whose ids arrive in the CIDS extra, totals their count and price, and
 * pays for them. The fee summed from the carts is signed into the payment string and later
 * compared with the amount the payment result reports. Paying chains callbacks: the pay click
 * creates the order, its success starts the secure payment, the handler checks the result, and a
 * matching amount completes the payment and returns to the main screen.
 */
package com.bradevo.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevo.android.R;
import com.bradevo.android.alipay.BaseHelper;
import com.bradevo.android.alipay.MobileSecurePayHelper;
import com.bradevo.android.alipay.MobileSecurePayer;
import com.bradevo.android.alipay.ResultChecker;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnConsumeOrderChangeListener;
import com.bradevo.android.listener.OnShoppingCartChangeListener;
import com.bradevo.android.views.OrderPayListView;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
	private OrderPayListView listView;
	private CashTicket cashTicket;
	private int[] cids;
	/**
	 * Running totals filled by the cart callback; fee is the figure signed into the payment and
	 * checked against the reported amount, so it stays zero until the carts arrive.
	 */
	private int count=0;
	private BigDecimal fee = new BigDecimal(0);
	private TextView couponCount;
	private TextView totalPrice;
	private ProgressDialog mProgress = null;
	private OnShoppingCartChangeListener shoppingCartListener = new OnShoppingCartChangeListener() {

		@Override
		public void onGetShoppingCartByIdsSuccess(List<ShoppingCart> list) {
			listView.loadList(list);
			// For carts with amounts 2 and 1 at now prices 5.00 and 3.50, count becomes 3 and fee
			// 10.00 + 3.50 = 13.50; BigDecimal keeps the sum exact for the later comparison.
			for (ShoppingCart cart : list) {
				count += cart.getAmount();
				fee=fee.add(cart.getCashTicket().getNowPrice().multiply(new BigDecimal(cart.getAmount())));
			}
			couponCount.setText("张数："+count+"，");
			totalPrice.setText("总价：￥"+String.valueOf(fee));
		}

		@Override
		public void onGetShoppingCartByIdsFail() {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.order_pay;
	}

	@Override
	protected void initViewVars() {
		couponCount = findTextView(R.id.all_count);
		totalPrice = findTextView(R.id.total_price);
		listView = findView(R.id.listView, OrderPayListView.class);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.pay, this);
	}

	@Override
	protected void initDatas() {
		cids = getIntent().getIntArrayExtra("CIDS");
		ListenerManager.onShoppingCartChangeListener
				.addListener(shoppingCartListener);
		dataService.getShoppingCartByIds(cids);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Paying is two steps: the order is created here, and only its success callback starts the
		// device payment with the returned order number.
		ListenerManager.onConsumeOrderChangeListener.addListener(listener);
		dataService.orderPay(cids);
	}

	private OnConsumeOrderChangeListener listener = new OnConsumeOrderChangeListener() {
		@Override
		public void onOrderPaySuccess(ConsumeOrder order) {
			alipyPay(order.getOrderNumber());
		}

		@Override
		public void onOrderPayFail() {
			toast("提交订单失败");
		}
	};

	/**
	 * When the helper reports the component missing, nothing happens; otherwise the order string
	 * is signed, the URL-encoded signature is appended in quotes with the sign type, and the
	 * result is passed to the payer.
	 */
	public void alipyPay(String orderNumber) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				// 准备做交易的订单信息，外部商户根据自己网站的规则拼接订单数据。
				String orderInfo = getOrderInfo(orderNumber, fee);

				String signType = getSignType();
				String strsign = sign(signType, orderInfo);
				Log.v("sign:", strsign);
				strsign = URLEncoder.encode(strsign);
				String info = orderInfo + "&sign=" + "\"" + strsign + "\""
						+ "&" + getSignType();
				Log.v("orderInfo:", info);
				MobileSecurePayer msp = new MobileSecurePayer();
				// The handler acts only on messages whose what is 1, the value passed as the third
				// argument here; a true return replaces any open progress dialog with a new one.
				boolean bRet = msp.pay(info, mHandler, 1, this);

				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true);
				}
			} catch (Exception ex) {
				// Any exception while building, signing or starting the payment ends in a short
				// toast and no payment.
				Toast.makeText(this, "网络连接出错", Toast.LENGTH_SHORT).show();
			}
		}
	}

	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e("resultStatus", strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					// 判签
					BaseHelper.log("resultStatus", strRet);
					try {
						// Status sits between resultStatus={ and };memo=, so for
						// resultStatus={9000};memo=... the start is the key's index plus 14 and
						// the substring is 9000; a missing marker makes substring throw, which the
						// inner catch only prints.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// A check result of 1 shows the sign-check-failed dialog and stops; any
						// other value is treated as a passed check.
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											OrderPayActivity.this,
											"提示",
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							if (tradeStatus.equals("9000")) {
								// 支付成功
								String outTradeNo = "&out_trade_no=";
								// Each value is taken between its key and the next key, skipping
								// one character after the key and dropping one before the next, so
								// &out_trade_no="A1"&subject yields A1 without the quotes.
								String out_trade_no = strRet.substring(
										strRet.indexOf("&out_trade_no=")
												+ outTradeNo.length() + 1,
										strRet.indexOf("&subject") - 1);
								String totalFee = "&total_fee=";
								String total_fee = strRet.substring(
										strRet.indexOf("&total_fee=")
												+ totalFee.length() + 1,
										strRet.indexOf("&notify_url") - 1);

								// compareTo ignores scale, so a returned total of 13.5 matches a
								// fee of 13.50; a non-numeric total makes BigDecimal throw, which
								// is caught without a dialog.
								if (fee.compareTo(new BigDecimal(total_fee)) == 0) {
									ListenerManager.onConsumeOrderChangeListener
											.addListener(orderListener);
									dataService.completePay(out_trade_no);
								} else {
									BaseHelper.showDialog(OrderPayActivity.this,
											"提示", "支付失败，支付金额错误",
											R.drawable.infoicon);
								}
							} else {
								BaseHelper.showDialog(OrderPayActivity.this,
										"提示", "支付失败", R.drawable.infoicon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// 完成支付 回传主订单number
	private OnConsumeOrderChangeListener orderListener = new OnConsumeOrderChangeListener() {

		@Override
		public void onBuyNowOrderPaySuccess() {
			toast("购买成功，注意查收短信");
			// Opens the main screen on the tab given by TabIndexEnum.index and finishes this
			// screen so back does not return to the paid order.
			Intent intent = new Intent(OrderPayActivity.this, MainActivity.class);
			intent.putExtra("TAB_INDEX", TabIndexEnum.index);
			startActivity(intent);
			finish();
		}

		@Override
		public void onBuyNowOrderPayFail() {

		}
	};

	@Override
	protected void onPause() {
		if (cashTicket != null)
			databaseService.deleteCache(cashTicket);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (cashTicket != null)
			databaseService.deleteCache(cashTicket);
		// Removing all three listeners stops callbacks from reaching this destroyed screen.
		ListenerManager.onConsumeOrderChangeListener.removeListener(orderListener);
		ListenerManager.onConsumeOrderChangeListener.removeListener(listener);
		ListenerManager.onShoppingCartChangeListener.removeListener(shoppingCartListener);
		super.onDestroy();


		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
