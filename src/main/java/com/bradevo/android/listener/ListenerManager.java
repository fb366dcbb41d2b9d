/*
 * Holds one static listener registry per kind of event, shared by all code in the process. Screens
 * register a subclass of the matching listener type here, and code that finishes a request can
 * iterate the same registry to call each listener's success or fail callback. Because the fields
 * are static and final, a registration stays until it is explicitly removed.
 */
package com.bradevo.android.listener;

/**
 * 监听器管理类
 */
public class ListenerManager {

	/**
	 * Each registry only accepts the listener type named in its generic argument, so a listener
	 * must go into the registry matching its callbacks.
	 */
	public static final AbstractListenerArray<OnHttpRequestListener> onHttpRequestListener = new AbstractListenerArray<OnHttpRequestListener>();
	public static final AbstractListenerArray<OnCashTicketChangeListener> onCashTicketChangeListener = new AbstractListenerArray<OnCashTicketChangeListener>();
	public static final AbstractListenerArray<OnUserChangeListener> onUserChangeListener = new AbstractListenerArray<OnUserChangeListener>();
	public static final AbstractListenerArray<OnTypeChangeListener> onTypeChangeListener = new AbstractListenerArray<OnTypeChangeListener>();
	public static final AbstractListenerArray<OnBusinessChangeListener> onBusinessChangeListener = new AbstractListenerArray<OnBusinessChangeListener>();
	public static final AbstractListenerArray<OnShoppingCartChangeListener> onShoppingCartChangeListener = new AbstractListenerArray<OnShoppingCartChangeListener>();
	public static final AbstractListenerArray<OnCashTicketFavoriteChangeListener> onCashTicketFavoriteChangeListener = new AbstractListenerArray<OnCashTicketFavoriteChangeListener>();
	public static final AbstractListenerArray<OnXzqhChangeListener> onXzqhChangeListener = new AbstractListenerArray<OnXzqhChangeListener>();
	public static final AbstractListenerArray<OnConsumeOrderChangeListener> onConsumeOrderChangeListener = new AbstractListenerArray<OnConsumeOrderChangeListener>();
	/**
	 * Iterating a registry while a listener removes itself from it makes the ArrayList iterator
	 * throw ConcurrentModificationException.
	 */
	public static final AbstractListenerArray<OnRecommendAppChangedListener> onRecommendAppChangedListener = new AbstractListenerArray<OnRecommendAppChangedListener>();
}
