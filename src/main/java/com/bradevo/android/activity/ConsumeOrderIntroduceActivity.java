/*
 * Shows one consumption order and lets the user pay for it through the mobile secure-pay client.
 * initDatas reads the order id and asks dataService for the order. The success callback fills the
 * views, stores orderNumber and sums the ticket prices into total. Tapping pay signs an order
 * string built from orderNumber and total and starts MobileSecurePayer, whose reply comes back to
 * mHandler with what 1. mHandler completes the payment only when the signature check passes, the
 * status is "9000" and the returned fee equals total; then orderListener takes the user to
 * MainActivity.
 */
package com.bradevo.android.activity;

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
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.ConsumeOrderCashTicket;
import com.bradevo.android.enums.RecordType;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnConsumeOrderChangeListener;
import com.bradevo.android.util.StringUtil;
import com.bradevo.android.views.ConsumeOrderCashTicketListView;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ConsumeOrderIntroduceActivity extends BaseActivity implements View.OnClickListener
{
	private ConsumeOrderCashTicketListView listView;
	private TextView dealTime;
	private TextView totalPrice;
	private TextView orderNumberText;
	private ImageView pay;
	/**
	 * Order id taken from the "CID" extra; getIntExtra gives 0 when the extra is absent.
	 */
	private int cid;
	/**
	 * Null until the order load succeeds; onClick passes it to alipyPay unchecked.
	 */
	private String orderNumber;
	/**
	 * Sum of the cash tickets' current prices. It is both the amount put into the signed order
	 * string and the value the returned total_fee must equal in mHandler.
	 */
	private BigDecimal total=new BigDecimal(0);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView()
	{
		this.layout = R.layout.consume_order_introduce;
	}

	@Override
	protected void initViewVars()
	{
		listView = findView(R.id.consume_order_cashticket_list,
				ConsumeOrderCashTicketListView.class);
		dealTime = findTextView(R.id.deal_time);
		totalPrice = findTextView(R.id.order_total_price);
		pay=findImageView(R.id.pay);
		orderNumberText=findTextView(R.id.order_number);
	}

	@Override
	public void setViewListener()
	{
		super.setViewListener();
		setOnClickListener(ImageView.class, R.id.pay, this);
	}

	@Override
	protected void initDatas()
	{
		cid = getIntent().getIntExtra("CID", 0);
		// The listener is registered before the request is sent, so the result callback finds it.
		ListenerManager.onConsumeOrderChangeListener.addListener(listener);
		dataService.getConsumeOrderById(cid);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// ----------------------------Action Listener Start
	@Override
	public void onClick(View v)
	{
		// onClick does not check which view was clicked; only the pay button is given this
		// listener in setViewListener.
		alipyPay(orderNumber);
	}
	
	
	// ----------------------------Action Listener End
	
	private OnConsumeOrderChangeListener listener = new OnConsumeOrderChangeListener()
	{
		@Override
		public void onGetConsumeOrderByIdSuccess(ConsumeOrder order)
		{
			orderNumber=order.getOrderNumber();
			List<ConsumeOrderCashTicket> consumeOrderCashTicketList = new ArrayList<ConsumeOrderCashTicket>();
			// Copies the tickets into a new list for the list view and adds each ticket's now
			// price to total; for example, tickets at 12.50 and 7.50 add 20.00.
			for(ConsumeOrderCashTicket cashTicket:order.getConsumeOrderCashTickets())
			{
				consumeOrderCashTicketList.add(cashTicket);
				total=total.add(cashTicket.getCashTicket().getNowPrice());
			}
			dealTime.setText("成交时间："+StringUtil.toDateString(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			orderNumberText.setText("订单号:"+order.getOrderNumber());
			totalPrice.setText("总价:￥"+total + "");
			listView.loadList(consumeOrderCashTicketList);
			
			 // The pay button is only ever made visible here, for UNPAY orders; this method never
			 // hides it.
			 if(order.getRecordType()==RecordType.UNPAY){
				 pay.setVisibility(View.VISIBLE);
			 }
		}

		@Override
		public void onGetConsumeOrderByIdFail()
		{
			toast("获取不到数据");
		}
	};

	
	/**
	 * Builds the order info, signs it, appends the URL-encoded signature and the sign type, and
	 * hands the result to MobileSecurePayer. The payment reply is delivered asynchronously to
	 * mHandler.
	 */
	public void alipyPay(String orderNumber){
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(ConsumeOrderIntroduceActivity.this);
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        
        // Returns without any message when the helper reports that the secure-pay client is not
        // present.
        if (!isMobile_spExist)
            return; 
        
        try
        {
            String orderInfo = getOrderInfo(orderNumber, total);
            String signType = getSignType();
            String strsign = sign(signType, orderInfo);
            Log.v("sign:", strsign);
            // The single-argument URLEncoder.encode uses the platform default charset.
            strsign = URLEncoder.encode(strsign);
            // Result has the shape orderInfo&sign="<encoded sign>"&<sign type>.
            String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
                    + getSignType();
            Log.v("orderInfo:", info);
            // start the pay.
            MobileSecurePayer msp = new MobileSecurePayer();
            // The 1 passed here is the msg.what that mHandler's case 1 handles.
            boolean bRet = msp.pay(info, mHandler, 1, this);

            // The progress dialog is shown only when pay reports it started. closeProgress runs
            // first so an earlier dialog is dismissed before a new one replaces mProgress.
            if (bRet)
            {
                // show the progress bar to indicate that we have started
                // paying.
                closeProgress();
                mProgress = BaseHelper.showProgress(this, null, "正在支付", false,
                        true);
            }

        } catch (Exception ex)
        {
        		// Any exception while building, signing or starting the payment ends up as this
        		// toast.
        		Toast.makeText(ConsumeOrderIntroduceActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
       }
	}
	
	/**
	 * Dismisses and clears mProgress. A second call does nothing because the field is null, and
	 * dismiss errors are only printed.
	 */
	void closeProgress()
    {
        try
        {
            if (mProgress != null)
            {
                mProgress.dismiss();
                mProgress = null;
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				// The reply is read as a String. Any exception in this method, including a failed
				// cast, is caught by the outer catch.
				String strRet = (String)msg.obj;
				Log.e("resultStatus", strRet);
				switch (msg.what)
				{
				case 1:
				{

					closeProgress();
					
					BaseHelper.log("resultStatus",strRet);
					
					// 处理交易结果
					try
					{
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						// For a reply starting "resultStatus={9000};memo=", the start becomes 0 +
						// 14, the length of "resultStatus={", and the end is 18, so tradeStatus is
						// "9000". If either marker is missing, substring throws and the inner
						// catch only prints it.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						// Per the comments here, checkSign returning 1 means the signature check
						// failed; every other value is treated as a pass.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1){
							BaseHelper.showDialog(ConsumeOrderIntroduceActivity.this,
									"提示", getResources().getString(R.string.check_sign_failed), android.R.drawable.ic_dialog_alert);
						}
						// 验签成功。验签成功后再判断交易状态码
						else{
							if(tradeStatus.equals("9000"))//判断交易状态码，只有9000表示交易成功
							{
								// Skips one character after "&out_trade_no=" and stops one before
								// "&subject", stripping the quotes: &out_trade_no="A1"&subject
								// gives A1. This relies on subject following out_trade_no in the
								// reply.
								String outTradeNo="&out_trade_no=";
								int oTradeNostart = strRet.indexOf(outTradeNo);
								outTradeNo=strRet.substring(oTradeNostart+outTradeNo.length()+1, strRet.indexOf("&subject")-1);
								// The same cut for total_fee, ending before "&notify_url". A value
								// that is not numeric makes the BigDecimal constructor throw,
								// which the inner catch handles.
								String outFee="&total_fee=";
								int outFeestart = strRet.indexOf(outFee);
								outFee=strRet.substring(outFeestart+outFee.length()+1, strRet.indexOf("&notify_url")-1);
								
								BigDecimal tmpFee=new BigDecimal(outFee);
								// compareTo ignores scale, so 20 and 20.00 count as equal.
								if(total.compareTo(tmpFee) == 0){
									//处理验证成功后内容
									ListenerManager.onConsumeOrderChangeListener.addListener(orderListener);
									dataService.completePay(outTradeNo);
								}else{
									BaseHelper.showDialog(ConsumeOrderIntroduceActivity.this,
											"提示", "支付失败，支付金额错误",R.drawable.infoicon);
								}
								
							}
							
							else{							
								BaseHelper.showDialog(ConsumeOrderIntroduceActivity.this,
										"提示", "支付失败", R.drawable.infoicon);
							}
								
						}
						
					} catch (Exception e){
						e.printStackTrace();
					}
					
				}
				break;
				}

				// super.handleMessage runs for every message, including what values other than 1.
				super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private OnConsumeOrderChangeListener orderListener = new OnConsumeOrderChangeListener()
	{
		@Override
		public void onBuyNowOrderPaySuccess()
		{
			toast("购买成功，注意查收短信");
			// Returns to MainActivity on the tab given by TabIndexEnum.index. finish removes this
			// screen so Back does not reopen a paid order.
			Intent mainIntent=new Intent(ConsumeOrderIntroduceActivity.this,MainActivity.class);
			mainIntent.putExtra("TAB_INDEX", TabIndexEnum.index);
			startActivity(mainIntent);
			finish();
		}
		@Override
		public void onBuyNowOrderPayFail()
		{
		}
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Both listeners are removed from the static ListenerManager registry so it stops
		// referencing this activity's callbacks after destroy.
		ListenerManager.onConsumeOrderChangeListener.removeListener(listener);
		ListenerManager.onConsumeOrderChangeListener.removeListener(orderListener);
		super.onDestroy();
	}
}
