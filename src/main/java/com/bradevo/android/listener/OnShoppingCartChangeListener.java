/*
 * Receives results of shopping cart operations: loading the cart, adding an item, deleting one,
 * and fetching entries by several ids.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.ShoppingCart;

import java.util.List;

public abstract class OnShoppingCartChangeListener {

	public void onGetShoppingCartListSuccess(List<ShoppingCart> listShoppingCart){};
	public void onGetShoppingCartListFail(){};
	
	public void onAddShoppingCartSuccess(){};
	public void onAddShoppingCartFail(String msg){};
	
	/**
	 * Passes back the id of the cart entry that was deleted.
	 */
	public void onDeleteShoppingCartSuccess(Integer cid){};
	public void onDeleteShoppingCartFail(){};
	
	public void onGetShoppingCartByIdsSuccess(List<ShoppingCart> data){};
	public void onGetShoppingCartByIdsFail(){};
}
