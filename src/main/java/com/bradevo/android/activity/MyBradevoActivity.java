/*
 * Shows the user's account screen, which has four tab pages (basic info, order management, cash
 * tickets and favorites) sharing one container. initViewVars inflates all four pages up front but
 * attaches only the current one to wholeInfo. Each tab click detaches that page, starts paired
 * rotation animations, attaches the new page and slides a cursor image under the tabs. Requests go
 * through dataService, and their results come back through listener objects registered with
 * ListenerManager, which fill the pages. Each listener is added before its request and is removed
 * again on pause, stop or destroy.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.CashTicketFavorite;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.ConsumeOrderCashTicket;
import com.bradevo.android.bean.User;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.enums.RecordType;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketFavoriteChangeListener;
import com.bradevo.android.listener.OnConsumeOrderChangeListener;
import com.bradevo.android.listener.OnUserChangeListener;
import com.bradevo.android.util.Rotate3D;
import com.bradevo.android.views.AsyncImageView;
import com.bradevo.android.views.CashTicketFavoriteListView;
import com.bradevo.android.views.MyCashTicketListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的多纳
 * 
 */
public class MyBradevoActivity extends BaseActivity implements View.OnClickListener,
		CashTicketFavoriteListView.OnFooterRefreshListener {

	/**
	 * Tab label that each onClick branch sets and then disables, so the disabled label marks the
	 * selected tab.
	 */
	private TextView selectedTab;
	private TextView baseInfo;
	private TextView orderManager;
	private TextView myCashTicket;
	private TextView myFavorite;

	/**
	 * The four pages are inflated once and kept for the activity's life; only the one held in
	 * currLayout is attached to wholeInfo at any time.
	 */
	private LinearLayout baseInfoLayout;
	private LinearLayout orderManagerLayout;
	private LinearLayout cashTicketLayout;
	private LinearLayout favoriteLayout;

	// 基本信息item
	private AsyncImageView userImage;
	private TextView userName;
	private TextView balance;
	private TextView cashTicketCount;
	private TextView userRealName;
	private TextView userPhone;
	private TextView userGender;

	// 我的收藏
	private CashTicketFavoriteListView favoriteList;
	private TextView goToLook;

	// 订单管理
	private TextView payedOrderCount;
	private TextView unpayOrderCount;
	private RelativeLayout unpayOrder;
	private RelativeLayout buyOrder;

	// 我的代金券
	private RadioButton all;
	private RadioButton buy;
	private RadioButton used;
	private RadioButton timeOut;
	private RadioButton unpay;
	/**
	 * Set by TypeOnClickListener to the clicked type button, which it then disables.
	 */
	private RadioButton selectedTypeButton;// 临时RadioButton
	private RadioGroup group;// RadioGroup
	private MyCashTicketListView myCashTicketList;

	// 游标
	private ImageView cursor;// 动画图片
	/**
	 * Measured from the cursor drawable in InitImageView.
	 */
	private int bmpW;// 图片宽度

	private LinearLayout tabLayout;
	/**
	 * Page currently in wholeInfo; onClick removes it before reassigning this field and adds the
	 * new page afterwards.
	 */
	private LinearLayout currLayout;

	private LinearLayout wholeInfo;
	/**
	 * One fill-parent params object, shared by whichever page is attached.
	 */
	ViewPager.LayoutParams params;

	private Rotate3D lQuest1Animation;// 左旋转第一动画
	private Rotate3D lQuest2Animation;// 左旋转第二动画
	private Rotate3D rQuest1Animation;// 右旋转第一动画
	private Rotate3D rQuest2Animation;// 右旋转第二动画

	/**
	 * Margin on each side of the cursor inside its quarter-screen tab slot, computed in
	 * InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index 0 to 3 of the shown tab; onClick uses it both as the cursor's start slot and to pick
	 * the rotation direction.
	 */
	int currPosition = 0;

	/**
	 * Rotation pivot; initAnimation replaces these defaults with half the screen width and 0.
	 */
	private int mCenterX = 160;
	private int mCenterY = 240;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.my_bradevo;
	}

	@Override
	protected void initViewVars() {
		baseInfo = findTextView(R.id.base_info);
		orderManager = findTextView(R.id.order_manager);
		myCashTicket = findTextView(R.id.my_cash_ticket);
		myFavorite = findTextView(R.id.my_favorite);
		tabLayout = findView(R.id.ui_cursor, LinearLayout.class);
		wholeInfo = findView(R.id.whole_info, LinearLayout.class);

		// Inflated with no parent, so the pages carry no layout params of their own; params is set
		// on each page before every addView.
		baseInfoLayout = (LinearLayout) inflater.inflate(
				R.layout.user_base_info, null);
		orderManagerLayout = (LinearLayout) inflater.inflate(
				R.layout.user_order_manager, null);
		cashTicketLayout = (LinearLayout) inflater.inflate(
				R.layout.user_my_cash_ticket, null);
		favoriteLayout = (LinearLayout) inflater.inflate(
				R.layout.user_my_favorite, null);

		// 基本信息view
		userImage = (AsyncImageView) baseInfoLayout
				.findViewById(R.id.user_image);
		userName = (TextView) baseInfoLayout.findViewById(R.id.user_name);
		balance = (TextView) baseInfoLayout.findViewById(R.id.balance);
		cashTicketCount = (TextView) baseInfoLayout
				.findViewById(R.id.cash_ticket_count);
		userRealName = (TextView) baseInfoLayout
				.findViewById(R.id.user_real_name);
		userPhone = (TextView) baseInfoLayout.findViewById(R.id.user_phone);
		userGender = (TextView) baseInfoLayout.findViewById(R.id.user_gender);
		// 我的收藏
		favoriteList = (CashTicketFavoriteListView) favoriteLayout
				.findViewById(R.id.coupon_favorite_list);
		goToLook = (TextView) favoriteLayout.findViewById(R.id.go_to_look);

		// 我的代金券
		myCashTicketList = (MyCashTicketListView) cashTicketLayout
				.findViewById(R.id.my_cash_ticket_list);
		// RadioGroup
		group = (RadioGroup) cashTicketLayout.findViewById(R.id.ui_group);
		// 初始化RadioButton
		all = (RadioButton) cashTicketLayout.findViewById(R.id.all);
		buy = (RadioButton) cashTicketLayout.findViewById(R.id.buy);
		used = (RadioButton) cashTicketLayout.findViewById(R.id.used);
		timeOut = (RadioButton) cashTicketLayout.findViewById(R.id.time_out);
		unpay = (RadioButton) cashTicketLayout.findViewById(R.id.unpay);
		// All starts disabled because a disabled type button marks the selected filter, and
		// initDatas makes the unfiltered request.
		all.setEnabled(false);

		// 订单管理
		unpayOrderCount = (TextView) orderManagerLayout
				.findViewById(R.id.ready_pay_count);
		payedOrderCount = (TextView) orderManagerLayout.findViewById(R.id.done_pay_count);
		unpayOrder =  (RelativeLayout) orderManagerLayout.findViewById(R.id.unpay_order);
		buyOrder = (RelativeLayout) orderManagerLayout.findViewById(R.id.buy_order);
		// 初始化
		currLayout = baseInfoLayout;
		
		params = new ViewPager.LayoutParams();
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		currLayout.setLayoutParams(params);
		wholeInfo.addView(currLayout);
		
		InitImageView();// 初始化游标
		initAnimation();// 初始化动画
	}

	@Override
	public void setViewListener() {
		setOnClickListener(TextView.class, R.id.base_info, this);
		setOnClickListener(TextView.class, R.id.order_manager, this);
		setOnClickListener(TextView.class, R.id.my_cash_ticket, this);
		setOnClickListener(TextView.class, R.id.my_favorite, this);

		all.setOnClickListener(new TypeOnClickListener());
		buy.setOnClickListener(new TypeOnClickListener());
		used.setOnClickListener(new TypeOnClickListener());
		timeOut.setOnClickListener(new TypeOnClickListener());
		unpay.setOnClickListener(new TypeOnClickListener());

		favoriteList.setOnFooterRefreshListener(this);
		unpayOrder.setOnClickListener(new OrderManagerOnClickListener());
		buyOrder.setOnClickListener(new OrderManagerOnClickListener());
		
		goToLook.setOnClickListener(new MyFavoriteOnClickListener());
	}

	@Override
	protected void initDatas() {

		ListenerManager.onUserChangeListener.addListener(userListener);
		ListenerManager.onConsumeOrderChangeListener.addListener(orderListener);
		// The user listener was added on the line above, before this request, so the reply reaches
		// onGetUserInfoSuccess.
		this.dataService.getUserInfo();
		// Loads the first 20 orders of every type, since a null type means no filter. The order
		// listener is added again on each resume and removed on pause; the others in onDestroy.
		this.dataService.getConsumeOrderByType(new Pager(0,20), null);
	}

	/**
	 * Switches tab pages. one is the width of a tab slot (offset on each side plus the cursor
	 * width), so slot n starts at one * n. Example: a 480 px screen and a 60 px cursor give offset
	 * (120 - 60) / 2 = 30 and one = 120, so moving from tab 1 to tab 3 slides the cursor from 120
	 * to 360.
	 */
	public void onClick(View v) {
		int one = offset * 2 + bmpW;
		int end = 0;
		// 游标动画从切换前的页卡位置开始
		int start = one * this.currPosition;
		// The old page is removed while currLayout still points to it; each branch then starts its
		// outgoing rotation and reassigns currLayout.
		wholeInfo.removeView(currLayout);
		switch (v.getId()) {
		case R.id.base_info:
			selectedTab = baseInfo;
			currLayout.startAnimation(rQuest1Animation);
			currLayout = baseInfoLayout;
			baseInfoLayout.startAnimation(rQuest2Animation);

			end = one * 0;
			currPosition = 0;
			break;
		case R.id.order_manager:
			// Counts are read on every visit to this tab, and a row whose count is 0 is disabled,
			// so it cannot open an empty order list.
			int buyOrderCount = dataService
					.getConsumeOrderCountByType(RecordType.BUY.ordinal());
			int unPayOrderCount = dataService
					.getConsumeOrderCountByType(RecordType.UNPAY.ordinal());
			payedOrderCount.setText(String.valueOf(buyOrderCount));
			unpayOrderCount.setText(String.valueOf(unPayOrderCount));
			buyOrder.setEnabled(buyOrderCount >= 1);
			unpayOrder.setEnabled(unPayOrderCount >= 1);
			selectedTab = orderManager;
			if (this.currPosition == 0) {// 当前位置在第一个页卡，则向左旋转
				currLayout.startAnimation(lQuest1Animation);
				currLayout = orderManagerLayout;
				orderManagerLayout.startAnimation(lQuest2Animation);
			} else {
				// Coming from position 2 or 3, the pages use the right-hand pair of rotations
				// instead.
				currLayout.startAnimation(rQuest1Animation);
				currLayout = orderManagerLayout;
				orderManagerLayout.startAnimation(rQuest2Animation);
			}
			end = one * 1;
			currPosition = 1;
			break;
		case R.id.my_cash_ticket:
			selectedTab = myCashTicket;
			if (this.currPosition == 3) {// 当前位置在第四个页卡，则显示到第三个页卡使用
				currLayout.startAnimation(rQuest1Animation);
				currLayout = cashTicketLayout;
				cashTicketLayout.startAnimation(rQuest2Animation);
			} else {
				// Coming from position 0, 1 or 2, the cash ticket page enters with the left-hand
				// pair.
				currLayout.startAnimation(lQuest1Animation);
				currLayout = cashTicketLayout;
				cashTicketLayout.startAnimation(lQuest2Animation);
			}
			end = one * 2;
			currPosition = 2;
			break;
		case R.id.my_favorite:
			selectedTab = myFavorite;
			currLayout.startAnimation(lQuest1Animation);
			currLayout = favoriteLayout;
			favoriteLayout.startAnimation(lQuest2Animation);

			end = one * 3;
			currPosition = 3;
			// Favorites load lazily: the first page of 10 is requested only while the list is
			// empty. The listener is registered just before the request because onPause and onStop
			// remove it.
			if(favoriteList.getCount() < 1){
				ListenerManager.onCashTicketFavoriteChangeListener.addListener(favoriteListener);
				this.dataService.getCashTicketFavoriteList(new Pager(0,10));
			}
			break;
		default:
			break;
		}
		// Moves only along x, from the old slot to the new one. Fill-after keeps the cursor at
		// end, and the next click starts again from the slot given by currPosition.
		Animation animation = new TranslateAnimation(start, end, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(800);
		cursor.startAnimation(animation);

		currLayout.setLayoutParams(params);
		wholeInfo.addView(currLayout);

		// Re-enables every tab child before disabling the chosen one, so a previously selected tab
		// becomes clickable again.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View child = tabLayout.getChildAt(i);
			child.setEnabled(true);
		}
		selectedTab.setEnabled(false);
	}

	@Override
	public void onFooterRefresh(CashTicketFavoriteListView view) {
		// Each footer pull starts a new task.
		new GetFooterDateTask().execute();
	}

	/**
	 * Waits 3 seconds on a background thread, then posts the load-more request to the UI thread
	 * through handler. The next page starts at the current item count: with 10 favorites shown, it
	 * asks for 10 more from offset 10.
	 */
	private class GetFooterDateTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (isFinishing()) // left during the wait: onDestroy has removed the listener
						return;
					// Added again because onPause or onStop may have removed the listener during
					// the wait.
					ListenerManager.onCashTicketFavoriteChangeListener
							.addListener(favoriteListener);
					dataService.getMoreCashTicketFavoriteList(new Pager(
							favoriteList.getCount(), 10));
				}
			});

			// The task has no result, and onPostExecute does nothing with it.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

		}

	}

	/**
	 * 初始化游标
	 */
	private void InitImageView() {
		this.cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory
				.decodeResource(getResources(), R.drawable.cursor).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in a quarter of the screen width, one slot per tab. Example: a 720 px
		// screen and a 100 px cursor give (180 - 100) / 2 = 40.
		offset = (screenW / 4 - bmpW) / 2;

		Matrix matrix = new Matrix();
		// Places the cursor in the first slot; the translate animations in onClick are measured
		// from this position.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

	}

	/**
	 * Builds two pairs of 800 ms Rotate3D animations. In each pair, the first goes from 0 to -90
	 * or 90 for the leaving page and the second from 90 or -90 back to 0 for the arriving page.
	 * The left and right pairs use opposite signs.
	 */
	public void initAnimation() {
		mCenterX = getResources().getDisplayMetrics().widthPixels / 2;
		// The pivot sits at the top centre of the screen.
		mCenterY = 0;
		int duration = 800;

		lQuest1Animation = new Rotate3D(0, -90, mCenterX, mCenterY);
		lQuest1Animation.setFillAfter(true);
		lQuest1Animation.setDuration(duration);

		lQuest2Animation = new Rotate3D(90, 0, mCenterX, mCenterY);
		lQuest2Animation.setFillAfter(true);
		lQuest2Animation.setDuration(duration);

		rQuest1Animation = new Rotate3D(0, 90, mCenterX, mCenterY);
		rQuest1Animation.setFillAfter(true);
		rQuest1Animation.setDuration(duration);

		rQuest2Animation = new Rotate3D(-90, 0, mCenterX, mCenterY);
		rQuest2Animation.setFillAfter(true);
		rQuest2Animation.setDuration(duration);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ListenerManager.onConsumeOrderChangeListener.addListener(orderListener);
	}

	@Override
	protected void onPause() {
		// The favorites listener comes off as well; it is added again only when onClick or the
		// footer task requests favorites.
		ListenerManager.onCashTicketFavoriteChangeListener
				.removeListener(favoriteListener);
		ListenerManager.onConsumeOrderChangeListener
				.removeListener(orderListener);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ListenerManager.onCashTicketFavoriteChangeListener
				.removeListener(favoriteListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// All three listeners are removed, so ListenerManager keeps none of this activity's
		// listeners after it is destroyed.
		ListenerManager.onUserChangeListener.removeListener(userListener);
		ListenerManager.onCashTicketFavoriteChangeListener
				.removeListener(favoriteListener);
		ListenerManager.onConsumeOrderChangeListener
				.removeListener(orderListener);
		super.onDestroy();
	}

	/**
	 * Fills the basic info page. A missing real name shows as "**", and the ticket count comes
	 * from dataService rather than from the user object.
	 */
	private OnUserChangeListener userListener = new OnUserChangeListener() {

		@Override
		public void onGetUserInfoSuccess(User user) {
			userImage.loadFromNetAndCache(user.getImgPath());
			userName.setText(user.getName());
			balance.setText(user.getMoney().toString() + "元");
			userRealName.setText(user.getRealName() == null ? "**" : user
					.getRealName());
			userPhone.setText(user.getPhone());
			userGender.setText(user.getGender().getValue());
			cashTicketCount.setText(dataService.getConsumeOrderCashTicketCount() + "张");
		}

		@Override
		public void onGetUserInfoFail(String msg) {

		}
	};

	private OnCashTicketFavoriteChangeListener favoriteListener = new OnCashTicketFavoriteChangeListener() {

		@Override
		public void onGetCashTicketFavoriteListSuccess(
				List<CashTicketFavorite> cashTicketFavorites) {
			favoriteList.loadList(cashTicketFavorites);
		}

		@Override
		public void onGetCashTicketFavoriteListFail() {
			if (favoriteList.getCount() < 1) {
				// The empty view is set only when nothing is loaded, so a failed refresh keeps the
				// items already shown.
				favoriteList.setEmptyView(findViewById(android.R.id.empty));
			}
		}

		@Override
		public void onDeleteFavoriteSuccess(Integer cashTickFavoritetId) {
			// Finds the deleted favorite by id, removes it, reloads the first page of 10 and shows
			// a toast.
			for(int i = 0;i<favoriteList.getCount();i++){
				CashTicketFavorite favorite = favoriteList.getItemAt(i);
				if(favorite != null && favorite.getId().intValue() == cashTickFavoritetId.intValue()){
					// The break follows the removal because removeItem changes the list this loop
					// indexes.
					favoriteList.removeItem(favorite);
					dataService.getCashTicketFavoriteList(new Pager(0,10));
					toast("删除成功");
					break;
				}
			}
		}

		@Override
		public void onDeleteFavoriteFail() {
		}

		@Override
		public void onGetMoreCashTicketFavoriteListSuccess(
				List<CashTicketFavorite> cashTicketFavorites) {
			favoriteList.add(cashTicketFavorites);
			// Success and failure both end the footer's loading state.
			favoriteList.onLoadMoreComplete();
		}

		@Override
		public void onGetMoreCashTicketFavoriteListFail() {
			favoriteList.onLoadMoreComplete();
			toast("没有更多数据了");
		}
	};

	/**
	 * Collects the tickets of every returned order into one list, skipping orders whose ticket
	 * list is null, and loads that list into the cash ticket page. No orders gives an empty list.
	 */
	private OnConsumeOrderChangeListener orderListener = new OnConsumeOrderChangeListener() {

		@Override
		public void onGetConsumeOrderByTypeSuccess(
				List<ConsumeOrder> consumeOrders) {
			List<ConsumeOrderCashTicket> consumeOrderCashTicketList = new ArrayList<ConsumeOrderCashTicket>();
			for (ConsumeOrder order : consumeOrders) {
				if(order.getConsumeOrderCashTickets() != null)
					consumeOrderCashTicketList.addAll(order.getConsumeOrderCashTickets());
			}
			myCashTicketList.loadList(consumeOrderCashTicketList);
		}

		@Override
		public void onGetConsumeOrderByTypeFail() {
			
		}
	};

	public class MyFavoriteOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyBradevoActivity.this,
					MainActivity.class);
			// Asks MainActivity to open the tab given by TabIndexEnum.index.
			intent.putExtra("TAB_INDEX", TabIndexEnum.index);
			startActivity(intent);
		}
	}
	
	/**
	 * 订单管理模块OnClickListener
	 * 
	 */
	public class OrderManagerOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MyBradevoActivity.this,
					ConsumeOrderListActivity.class);
			// Any view other than the two order rows leaves this null, and null is what goes into
			// the extra.
			RecordType recordType = null;
			switch (v.getId()) {
			case R.id.unpay_order:
				recordType = RecordType.UNPAY;
				break;
			case R.id.buy_order:
				recordType = RecordType.BUY;
				break;
			default:
				break;
			}
			intent.putExtra("order_type", recordType);
			startActivity(intent);
		}
	}

	/**
	 * 我的代金券模块代金券类型选择OnClickListener
	 * 
	 */
	public class TypeOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// null asks for every type, as initDatas does; the other buttons pass their RecordType
			// ordinal.
			Integer type = null;
			switch (v.getId()) {
			case R.id.all:
				selectedTypeButton = all;
				type = null;
				break;
			case R.id.buy:
				selectedTypeButton = buy;
				type = RecordType.BUY.ordinal();
				break;
			case R.id.used:
				selectedTypeButton = used;
				type = RecordType.USED.ordinal();
				break;
			case R.id.time_out:
				selectedTypeButton = timeOut;
				type = RecordType.TIMEOUT.ordinal();
				break;
			case R.id.unpay:
				selectedTypeButton = unpay;
				type = RecordType.UNPAY.ordinal();
				break;
			}
			// Afterwards only the clicked button is disabled, which marks the current filter and
			// stops the same filter being requested again.
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setEnabled(true);// 使所有按钮都可以点击
			}

			selectedTypeButton.setEnabled(false);
			// Cleared before the request, so the previous filter's tickets are not shown while the
			// new page of 20 loads.
			myCashTicketList.clearList();
			dataService.getConsumeOrderByType(new Pager(0, 20), type);
		}
	}

}
