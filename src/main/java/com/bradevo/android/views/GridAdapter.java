/*
 * Array-backed adapter that inflates one layout resource per grid cell and hands each cell, with
 * its item, to the abstract setGridView, which subclasses implement to fill that cell.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class GridAdapter<T> extends ArrayAdapter<T> {

	private int layoutId;
	
	private LayoutInflater inflater = null;

	public GridAdapter(
			Context context, int layoutResId, List<T> objects) {
		// Resource id 0 is passed up because getView is overridden and inflates layoutId itself.
		super(context, 0, objects);
		this.layoutId = layoutResId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled convertView is reused as it is, so setGridView must reset every field it
		// fills.
		if (view == null) {
			view = inflater.inflate(layoutId, null);
		}
		T t = this.getItem(index);
		setGridView(view, t);
		return view;
	}

	public abstract void setGridView(View view, T t);
}
