/*
 * Base for lists that show typed items through a BaseAdapter built from a layout id, with
 * subclasses filling each row in procView. loadList or prepareList creates the adapter. add
 * appends at the end and addHeaderData inserts at the top, and either creates the adapter first
 * when there is none. setLoading, setLoadMore and setLoadFail swap between the loading, load-more
 * and reload footers; each adds its own only when the list has no footer, and only while
 * allowSwitchLoading is true.
 */
package com.bradevo.android.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 续载列表作为常用控件，抽象出来
 *
 */
public abstract class BaseListView<T> extends ListView {

    protected BaseAdapter<T> adapter;

    private View load_more = null;

    private View loading = null;

    private int layoutId;

    private View reload = null;

    /**
     * This list's own inflater, set by the constructor that takes a layoutId.
     */
    protected LayoutInflater inflater;

    /**
     * When false, the footer switching methods and prepareList leave the footers as they are.
     */
    protected boolean allowSwitchLoading = true;

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化列表属性
     * 
     * @param context
     * @param attrs
     * @param layoutId
     */
    public BaseListView(Context context, AttributeSet attrs, int layoutId) {

        super(context, attrs);

    	this.layoutId = layoutId;
        this.setVerticalScrollBarEnabled(true);
        this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * 初始化再读更多事件
     * 
     * @param listener
     */
    public void setOnMoreClick(View.OnClickListener listener) {
        if (load_more != null && listener != null)
            load_more.setOnClickListener(listener);
    }

    /**
     * 初始化重载事件
     * 
     * @param listener
     */
    public void setOnLoadFailClick(View.OnClickListener listener) {
        if (reload != null && listener != null)
            reload.setOnClickListener(listener);
    }

    @Override
    public int getCount() {
        // ListView counts footer rows in its total; subtracting them leaves the data rows plus any
        // headers.
        return super.getCount() - this.getFooterViewsCount();
    }

    /**
     * 设置初始数据
     * 
     * @param list
     */
    public void loadList(List<T> list) {
        // A null list does nothing, leaving the current adapter and footer in place.
        if (list != null) {
            initList(list);
            setLoadMore();
        }
    }

    private void initList(List<T> list) {
    	 // A new adapter replaces any previous one; items held by the old adapter are not carried
    	 // over.
    	 adapter = new BaseAdapter<T>(this.getContext(), layoutId, list) {
             @Override
             public void setView(View row, T Data) {
                 procView(row, Data); // 回调函数，逻辑应用客户端来实现
             }
         };
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void loadList() {
        // Starts with an empty adapter, then shows the load-more footer.
        initList();
        setLoadMore();
    }

    private void initList() {
        adapter = new BaseAdapter<T>(this.getContext(), layoutId) {
            @Override
            public void setView(View row, T Data) {
                procView(row, Data); // 回调函数，逻辑应用客户端来实现
            }
        };
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加数据
     * 
     * @param datas
     */
    public void add(List<T> datas) {
        // 1 .循环追加
    	List<T> list = new CopyOnWriteArrayList<T>();
    	// The given items are copied into a CopyOnWriteArrayList, and the loop below reads that
    	// copy.
    	list.addAll(datas);
        //3.更新界面
        if (this.adapter == null) {
            // With no adapter yet, the given list becomes the backing list and the load-more footer
            // is set.
            loadList(datas);
        } else {
            if (datas != null && datas.size() > 0) {
            	// Items keep their given order at the end of the list.
            	for(T t : list){
            		 adapter.add(t);
            	}
                adapter.notifyDataSetChanged();
            	
            }
        }

    }
    
    /**
     * 推送新信息时候，添加到头部数据
     * @param datas
     */
    public void addHeaderData(List<T> datas){
    	List<T> list = new CopyOnWriteArrayList<T>();
    	list.addAll(datas);
        //3.更新界面
        if (this.adapter == null) {
            loadList(list);
        } else {
            if (datas != null && datas.size() > 0) {
            	// Inserting at 0 from the last item backwards keeps the new items in their given
            	// order: inserting [a, b] into [x] puts b first, then a, giving [a, b, x].
            	for(int i = list.size()-1; i> -1; i--){
            		 adapter.insert(list.get(i), 0);
            	}
                // 最多保留25条
                while(adapter.getCount() > 25)adapter.remove(adapter.getItem(25));
                // At most 25 items remain by here; for example, 28 items lose the last 3 through
                // repeated removal at index 25.
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 设置列表状态为加载中
     */
    public final void setLoading() {

        if (allowSwitchLoading) {
            if (load_more != null) {
                this.removeFooterView(load_more);
            }
            if (reload != null) {
                this.removeFooterView(reload);
            }
            if (loading != null) {
                // The footer is added only when none is present, so a footer left over from
                // another state keeps this one out.
                if (this.getFooterViewsCount() < 1) {
                    this.addFooterView(loading);
                }
            }
        }
    }

    /**
     * 设置列表状态为有更多数据
     */
    public final void setLoadMore() {
        if (allowSwitchLoading) {
            if (loading != null) {
                this.removeFooterView(loading);
            }
            if (reload != null) {
                this.removeFooterView(reload);
            }
            if (load_more != null) {
                if (this.getFooterViewsCount() < 1) {
                    this.addFooterView(load_more);
                }
            }
        }
    }

    /**
     * 设置列表处于加载失败状态
     */
    public final void setLoadFail() {
        if (allowSwitchLoading) {
            if (loading != null) {
                this.removeFooterView(loading);
            }
            if (load_more != null) {
                this.removeFooterView(load_more);
            }
            if (reload != null) {
                if (this.getFooterViewsCount() < 1) {
                    this.addFooterView(reload);
                }
            }
        }
    }

    /**
     * Shows the loading footer, then sets an empty adapter for items to be added later with add or
     * addHeaderData.
     */
    public final void prepareList() {
        // 准备数据，开始读取
        if (allowSwitchLoading && loading != null)
            this.addFooterView(loading);

        this.initList(new ArrayList<T>());

    }

    public final void endList() {
        // Removes the loading footer whatever allowSwitchLoading is.
        this.removeFooterView(loading);
    }

    /**
     * Keeps the adapter but empties it, then switches the footer to loading.
     */
    public void clearList() {
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        setLoading();

    }

    /**
     * 更新列表
     */
    public void change() {
        // Needs an adapter, so loadList or prepareList must have run first.
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除列表指定项
     */
    public void removeItem(T t) {
        adapter.remove(t);
        // The adapter keeps notifying on each later change; remove itself notifies only if that
        // setting was already on.
        adapter.setNotifyOnChange(true);
    }

    // 返回指定位置的Item对象
    public T getItemAt(int position) {
        T t = null;
        // With 5 items, position 5 gives item 4, position 6 gives null and positions 0 to 4 give
        // their own item; an empty adapter gives null.
        if (adapter.getCount() == position && position != 0) {
            t = adapter.getItem(position - 1);
        } else {
            if (adapter.getCount() == 0 || adapter.getCount() < position) {
                t = null;
            } else {

                t = adapter.getItem(position);

            }
        }
        return t;
    }

    /**
     * 子类必须实现
     * 
     * @param listItem
     * @param t
     */
    public abstract void procView(View listItem, T t);

    /**
     * 查找View
     * 
     * @param id
     * @param cls
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <V> V findView(int id, Class<V> cls) {
        // Searches this list and its descendant views.
        View v = this.findViewById(id);
        // Only the exact class matches; subclasses of cls give null.
        if (v == null || v.getClass() != cls)
            v = null;

        return (V) v;
    }

    /**
     * 为指定的View设置OnCLickListener事件监听
     * 
     * @param cls
     * @param resId
     * @param listener
     */
    protected void setOnClickListener(Class<? extends View> cls, int resId,
            OnClickListener listener) {
        // Logs instead of failing when no view of exactly that class has the id.
        View v = this.findView(resId, cls);
        if (v != null)
            v.setOnClickListener(listener);
        else
            Log.v("BaseActivity.setOnClickListener: ", "无法设置OnClick事件:" + resId);
    }

    /**
     * 关闭activity
     * 
     * @param activity
     */
    protected void finishActivity(Activity activity) {
        activity.finish();
    }

}
