/*
 * Shows a bill for the cash tickets that the previous screen cached in the local database, then
 * places a buy-now order and pays for it through the mobile secure pay service. Control runs in a
 * fixed order. initDatas sums the count and fee. A click on pay registers listener and requests an
 * order, and onBuyNowOrderSuccess passes the order number to alipyPay, which signs an order string
 * and starts payment. mHandler then parses the result, checks its signature, status and amount
 * against fee, and reports completion through orderListener. The shared fee is both the shown
 * total and the amount the payment result must match.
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
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnConsumeOrderChangeListener;
import com.bradevo.android.views.ComfireOrderListView;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

/**
 * 立即购买
 * 
 */
public class BuyNowOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Displays each cached ticket line loaded in initDatas.
	 */
	private ComfireOrderListView listView;
	private TextView couponCount;
	private TextView totalPrice;

	/**
	 * First cached ticket. Its id and number are what the order request sends, and it is the row
	 * removed from the cache on pause and destroy.
	 */
	private CashTicket cashTicket;
	private int count = 0;
	/**
	 * Starts at zero and only grows in initDatas. It is used later as the order amount and as the
	 * value the payment result must match.
	 */
	private BigDecimal fee = new BigDecimal(0);

	/**
	 * Payment progress dialog. closeProgress drops any earlier one before a new one is shown, so
	 * at most one is held.
	 */
	private ProgressDialog mProgress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.comfire_order;
	}

	@Override
	protected void initViewVars() {
		couponCount = findTextView(R.id.all_count);
		totalPrice = findTextView(R.id.total_price);
		listView = findView(R.id.listView, ComfireOrderListView.class);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.pay, this); // 去支付按钮事件
	}

	@Override
	protected void initDatas() {
		List<CashTicket> list = databaseService.getCashTicketList(); // 从本地SQLITE数据库得到缓存的代金券列表
		if (list == null) { // 缓存为空（onPause 会删除它，如被回收后重建时），没有可支付的代金券
			finish();
			return;
		}
		listView.loadList(list); // 加载listview
		// Only this first ticket's id and number go into the order, while count and fee below add
		// up every ticket in the list.
		cashTicket = list.get(0); // 代金券
		for (CashTicket c : list) {
			count += c.getNumber(); // 累计购买的代金券个数
			// Example: tickets priced 9.90 x 2 and 5 x 1 give count 3 and fee 19.80 + 5 = 24.80,
			// shown as 张数：3， and 总价：￥24.80.
			fee = fee.add(c.getNowPrice()
					.multiply(new BigDecimal(c.getNumber()))); // 代金券售价乘以个数的总价格或者说是累计
		}
		couponCount.setText("张数：" + count + "，"); // 设置账单
		totalPrice.setText("总价：￥" + fee);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// 点击支付按钮
		ListenerManager.onConsumeOrderChangeListener.addListener(listener); // 增加观察者模式设计模式代码
		// The listener is added before the request so the asynchronous result can reach
		// onBuyNowOrderSuccess or onBuyNowOrderFail.
		dataService.buyNowOrder(cashTicket.getId(), cashTicket.getNumber()); // 下立即购买的订单
	}

	/**
	 * Receives the buy-now order result; a created order goes straight to payment, using the fee
	 * computed in initDatas.
	 */
	private OnConsumeOrderChangeListener listener = new OnConsumeOrderChangeListener() {
		@Override
		public void onBuyNowOrderSuccess(ConsumeOrder consumeOrder) {
			alipyPay(consumeOrder.getOrderNumber()); // 支付宝支付
		}

		@Override
		public void onBuyNowOrderFail() {
			toast("提交订单失败");
		}
	};

	/**
	 * Does nothing when the pay service is not detected. Otherwise it signs the order built from
	 * orderNumber and fee, then hands the signed string to MobileSecurePayer with mHandler and
	 * what code 1, the code mHandler's switch handles. Any exception here shows a network error
	 * toast.
	 */
	public void alipyPay(String orderNumber) {
		/*
		 * 检查是否安装了支付宝安全支付服务，安装了才进行支付。
		 */
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				String orderInfo = getOrderInfo(orderNumber, fee); // 得到完整的签名之前的字符串
				String signType = getSignType(); // 填写加密类型
				String strsign = sign(signType, orderInfo); // 对订单信息签名
				Log.v("sign:", strsign);

				// 仅需对sign 做URL编码
				strsign = URLEncoder.encode(strsign); // 编码,把加密的串放在字符串中
				// The URL-encoded signature is quoted and placed between the order fields and the
				// sign type string.
				String info = orderInfo + "&sign=" + "\"" + strsign + "\""
						+ "&" + getSignType(); // 拼接订单信息、签名和签名类型
				Log.v("orderInfo:", info);

				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, mHandler, 1, this);
				// The dialog is shown only when pay reports that it started.
				if (bRet) {
					// show the progress bar to indicate
					// loading.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true);
				}

			} catch (Exception ex) {
				Toast.makeText(BuyNowOrderActivity.this, "网络连接出错",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Safe to call repeatedly: the null check skips an already cleared dialog, and a failing
	 * dismiss is only printed.
	 */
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

	/**
	 * Gets the full payment result string in msg.obj. Only what code 1 is handled; every message
	 * then goes on to the base handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj; // 得到完整的返回报文
				Log.e("resultStatus", strRet);
				switch (msg.what) {
				case 1: { // 支付结果
					closeProgress();

					BaseHelper.log("resultStatus", strRet); // 写日志
					String tradeStatus;
					// 判断resultStatus 为“9000”则代表支付成功
					try {
						String resultStatus = "resultStatus={";
						// Example: for resultStatus={9000};memo=..., the start moves past
						// resultStatus={ and the end stops at };memo=, giving 9000. If a marker is
						// absent, indexOf gives -1, substring throws, and the inner catch only
						// prints the trace.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += resultStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(strRet); // 写结果检查
						int retVal = resultChecker.checkSign(); // 验证签名
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											BuyNowOrderActivity.this,
											"提示",
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert); // 显示验证失败
						} else {
							// 解析报文信息
							if (tradeStatus.equals("9000")) { // 支付成功
								String outTradeNo = "&out_trade_no=";
								// The +1 and -1 drop the quotes around the value, so
								// &out_trade_no="A1"&subject yields A1.
								outTradeNo = strRet.substring(strRet
										.indexOf(outTradeNo)
										+ outTradeNo.length() + 1,
										strRet.indexOf("&subject") - 1); // 获取交易编号

								String totalFee = "&total_fee=";
								totalFee = strRet.substring(strRet
										.indexOf(totalFee) + totalFee.length()
										+ 1, strRet.indexOf("&notify_url") - 1); // 获取支付金额以便于进行确认
								// compareTo ignores scale, so a fee of 24.80 matches a total_fee
								// of 24.8. A non-numeric total_fee makes the BigDecimal
								// constructor throw into the inner catch.
								if (fee.compareTo(new BigDecimal(totalFee)) == 0) {
									// 交易金额一致才通知服务端成功购买
									ListenerManager.onConsumeOrderChangeListener
											.addListener(orderListener); // 此处将会触发购买代金券成功后的操作，这里是监听者模式设计模式
									// orderListener is registered just before this call so the
									// server's reply reaches onBuyNowOrderPaySuccess.
									dataService.completePay(outTradeNo); // 支付完成，异步提交服务端
								} else {
									BaseHelper.showDialog(
											BuyNowOrderActivity.this, "提示",
											"支付失败，支付金额错误",
											R.drawable.infoicon); // 交易金额不匹配
								}
							} else {
								BaseHelper.showDialog(
										BuyNowOrderActivity.this, "提示", "支付失败",
										R.drawable.infoicon);
							}
						}
					} catch (Exception e) { // 支付宝返回的结果报文无法解析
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

	/**
	 * After the server confirms payment, shows a toast, opens MainActivity on the tab index
	 * carried in TAB_INDEX, and finishes this screen. A failed confirmation does nothing.
	 */
	private OnConsumeOrderChangeListener orderListener = new OnConsumeOrderChangeListener() {

		@Override
		public void onBuyNowOrderPaySuccess() {
			toast("购买成功，注意查收短信");
			Intent intent = new Intent(BuyNowOrderActivity.this,
					MainActivity.class);
			intent.putExtra("TAB_INDEX", TabIndexEnum.index); // 跳回主页
			startActivity(intent);

			finish();
		}

		@Override
		public void onBuyNowOrderPayFail() {

		}
	};

	@Override
	protected void onPause() {
		// cashTicket is still null if initDatas finished before reading any ticket, and then
		// nothing is deleted.
		if (cashTicket != null) {
			databaseService.deleteCache(cashTicket);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (cashTicket != null) {
			databaseService.deleteCache(cashTicket);
		}
		// Both listeners are removed so ListenerManager stops calling into this finished activity.
		ListenerManager.onConsumeOrderChangeListener
				.removeListener(orderListener);
		ListenerManager.onConsumeOrderChangeListener.removeListener(listener);
		super.onDestroy();
		// The dialog is dismissed after super.onDestroy, and any exception from it is only
		// printed.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
