/*
 * Generic ArrayAdapter that inflates every row from one layout id and hands the row and its item
 * to the subclass's setView. It reuses the recycled row when the list offers one.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/** 
 * 数据适配器 
 */  
public abstract class BaseAdapter<T> extends ArrayAdapter<T> {  
    private int layoutId;  
    /**
     * This adapter's own inflater, from the context it was built with.
     */
    private LayoutInflater inflater;  
      
    public BaseAdapter(Context context, int layoutId, List<T> list) {//直接将list集合设置进去  
        // The resource id 0 is not used for rows, since getView is overridden and inflates
        // layoutId itself.
        super(context, 0, list);  
        this.layoutId = layoutId;  
        this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }  
      
    public BaseAdapter(Context context, int layoutId) {
        super(context,0);  
        this.layoutId = layoutId;  
        this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }  
  
    /** 
     * 生成或复用列表项View，并交给setView处理 
     */  
    public View getView(int position, View convertView, ViewGroup parent) {  
        View row = convertView;  
        if (row == null)  
            row = inflater.inflate(layoutId, null);  
         // setView runs for new and recycled rows alike, so it must set every field of the row,
         // not only those of a fresh one.
         setView(row, getItem(position));  
        return row;  
    }  
    /** 
     * 实现业务逻辑 
     * @param row 
     * @param data 
     */  
    public abstract void setView(View row, T data);  
}
