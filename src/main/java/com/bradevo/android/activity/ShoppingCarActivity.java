/*
 * Shows the shopping cart and sends the chosen rows to payment. Each resume registers the cart
 * listener and requests the cart list; a successful load fills the list, records every row id and
 * registers the favourite listener. Rows ticked in the list view arrive through onCheckChange and
 * decide which ids the settle button sends, falling back to all loaded ids when none are ticked.
 * Pausing clears the id state and removes the cart listener, so each resume starts from a fresh
 * load.
 */
package com.bradevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketFavoriteChangeListener;
import com.bradevo.android.listener.OnShoppingCartChangeListener;
import com.bradevo.android.views.ShoppingCarListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 *
 */
public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener, ShoppingCarListView.OnCheckChangeListener {
	private TextView checkAll;
	private ImageView  settleAccounts;
	
	private ShoppingCarListView listView;
	/**
	 * Ids currently ticked, replaced wholesale by the list view through onCheckChange.
	 */
	ArrayList<Integer> ids;
	/**
	 * Ids of every cart row loaded, replaced by each load (emptied when a load finds none).
	 */
	ArrayList<Integer> shoppingCartIds;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setLayoutView() {
		layout = R.layout.shopping_car;
		ids = new ArrayList<Integer>();
		shoppingCartIds = new ArrayList<Integer>();
	}
	
	@Override
	protected void initViewVars() {
		listView = findView(R.id.shopping_car_list, ShoppingCarListView.class);
		settleAccounts = findImageView(R.id.settle_accounts);
	}

	@Override
	public void setViewListener() {
		listView.setOnCheckChangeListener(this);
		setOnClickListener(ImageView.class, R.id.settle_accounts, this);
		setOnClickListener(TextView.class, R.id.go_to_look, this);
	}
	
	@Override
	protected void initDatas() {
		// The dialog is closed by either cart-list callback, which follow the request made in
		// onResume.
		showProgressDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener must be registered before the request so the cart-list answer reaches it.
		ListenerManager.onShoppingCartChangeListener.addListener(listener);
		dataService.getShoppingCartList();
	}
	@Override
	protected void onPause() {
		shoppingCartIds.clear();
        ids.clear();
        listView.clearIds();
        ListenerManager.onShoppingCartChangeListener.removeListener(listener);
        super.onPause();
	}
	
	@Override
	protected void onStop() {
		ListenerManager.onShoppingCartChangeListener.removeListener(listener);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		ids.clear();
		shoppingCartIds.clear();
		listView.clearIds();
		ListenerManager.onShoppingCartChangeListener.removeListener(listener);
		ListenerManager.onCashTicketFavoriteChangeListener.removeListener(favoriteListener);
		super.onDestroy();
	}
	
	private OnShoppingCartChangeListener listener = new OnShoppingCartChangeListener() {
		@Override
		public void onGetShoppingCartListSuccess(List<ShoppingCart> carts) {
			// Ticked ids are cleared before loading so selections from an earlier list do not
			// carry over.
			listView.clearIds();
			listView.loadList(carts);
			finishProgressDialog();
			shoppingCartIds.clear();
			for (ShoppingCart cart : carts) {
				shoppingCartIds.add(cart.getId());
			}
			ListenerManager.onCashTicketFavoriteChangeListener.addListener(favoriteListener);
		}
		
		@Override
		public void onGetShoppingCartListFail() {
			finishProgressDialog();
			listView.clearList();
			shoppingCartIds.clear();
			listView.clearIds();
			if (listView.getCount() < 1) {
				listView.setEmptyView(findViewById(android.R.id.empty));
			}
		}

		@Override
		public void onDeleteShoppingCartSuccess(Integer id) {
			// Only the first row with a matching id is removed; the list is then requested again
			// so shoppingCartIds matches the server.
			for(int i = 0; i < listView.getCount(); i++){
			  ShoppingCart cart = listView.getItemAt(i);
			  if(cart!=null && cart.getId().intValue() == id.intValue()){
                listView.removeItem(cart);
			    dataService.getShoppingCartList();
			    toast("删除成功");
			    break;
			  }
			}
		}

		@Override
		public void onDeleteShoppingCartFail() {
		}
	};
	
	private OnCashTicketFavoriteChangeListener favoriteListener = new OnCashTicketFavoriteChangeListener() {
		@Override
		public void onAddFavoriteSuccess() {
			toast("已加入我的收藏");
		}
		
		@Override
		public void onAddFavoriteFail(String msg) {
			toast(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settle_accounts:
			// Ticked ids win; with none ticked, every loaded row is sent. For example, no ticks
			// and loaded ids 3 and 7 give cids {3, 7}.
			int[] cids = null;
			int i = 0;
			if(ids.size() > 0){
				cids = new int[ids.size()];
				for (Integer id : ids) {
					cids[i] = id; 
					i++;
				}
			}else {
				cids = new int[shoppingCartIds.size()];
				for (Integer id : shoppingCartIds) {
					cids[i] = id; 
					i++;
				}
			}
			
			// With neither ticked nor loaded ids the array is empty and no payment screen opens.
			if(cids.length > 0){
			  Intent intent = new Intent(ShoppingCarActivity.this,OrderPayActivity.class);
			  intent.putExtra("CIDS", cids);
			  startActivity(intent);
			}
			break;
		case R.id.go_to_look:
			Intent intent = new Intent(ShoppingCarActivity.this,MainActivity.class);
			intent.putExtra("TAB_INDEX",TabIndexEnum.index);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckChange(ArrayList<Integer> ids, View v) {
		// The field takes the list view's own list rather than a copy.
		this.ids = ids;
		   // Settle is enabled only while at least one row is ticked.
		   if(ids.size() < 1){
		      settleAccounts.setEnabled(false);
		   }else {
			  settleAccounts.setEnabled(true);
		   }
	}
}
