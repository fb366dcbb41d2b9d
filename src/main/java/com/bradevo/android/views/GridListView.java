/*
 * Grid base class that binds a list of items through a GridAdapter whose cells are filled by the
 * subclass's procView. Each call to loadList replaces the adapter with a new one over the given
 * list. clearList, removeItem and getItemAt all work on that adapter; removeItem and getItemAt use
 * it without a null check, so loadList must have run first.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.List;

public abstract class GridListView<T> extends GridView {

	private int layoutId;
	protected LayoutInflater inflater = null;
	protected GridAdapter<T> adapter;
	protected boolean allowSwitchLoading = true;

	/**
	 * This constructor leaves layoutId at 0 and inflater null; only the three-argument form sets
	 * both.
	 */
	public GridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridListView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
		layoutId = layoutResId;
		this.setVerticalScrollBarEnabled(true);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public abstract void procView(View view, T item);

	/**
	 * 加载列表
	 */
	public void loadList(List<T> list) {
		// A null list is ignored and leaves any current adapter in place.
		if (list != null) {
			initList(list);
		}
	}

	private void initList(List<T> list) {
		adapter = new GridAdapter<T>(getContext(), this.layoutId, list) {
			@Override
			public void setGridView(View view, T t) {
				procView(view, t);
			}
		};
		this.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 清除当前列表
	 */
	public void clearList() {
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 在listview中删除某个对象
	 */
	public void removeItem(T t) {
		adapter.remove(t);
		adapter.setNotifyOnChange(true);
	}

	/**
	 * 根据view的索引获取item值
	 */
	public T getItemAt(int index) {
		// An index equal to the count maps to the last item. With 5 items, index 5 returns item 4,
		// indexes 0 to 4 return their own item, and 6 returns null. An empty adapter returns null
		// for any index.
		if (adapter.getCount() == index && index != 0) {
			return adapter.getItem(index - 1);
		} else if (adapter.getCount() != 0 && adapter.getCount() >= index) {
			return adapter.getItem(index);
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	protected <V> V findView(int id, Class<V> classType) {
		View view = findViewById(id);
		// The class must match exactly; a view whose class is a subclass of classType gives null.
		if (view != null && view.getClass() == classType) {
			return (V) view;
		}
		return null;
	}

	protected void setOnClickListener(Class<? extends View> classType, int id,
			OnClickListener listener) {
		View view = findView(id, classType);
		if (view != null) {
			view.setOnClickListener(listener);
		} else {
			// A missing or mismatched view is only logged; the caller gets no signal.
			Log.v("BaseActivity.setOnClickListener: ", "无法设置OnClick事件:"
					+ id);
		}
	}
}
