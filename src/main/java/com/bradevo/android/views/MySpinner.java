/*
 * A TextView that works as a picker: a tap opens a dialog listing the labels in src. Picking one
 * shows that label, stores its index in checked, and reports the label together with the value at
 * the same index in values. src and values are parallel arrays set together by loadList, and every
 * lookup uses one index for both, so values needs at least as many entries as src. Until loadList
 * runs, the picker shows a single "全部" entry whose value is 0.
 */
package com.bradevo.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevo.android.R;

public class MySpinner extends TextView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private String[] src = { "全部" };
	private int checked;
	private OnSpinnerSelectedListener listener;
	private Object[] values = { 0 };
	private AlertDialog dialog;

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(getContext().getResources().getDrawable(
				R.drawable.bg_spinner));
		// Padding values are raw pixels.
		setPadding(8, 0, 35, 0);
		this.setOnClickListener(this);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	public void loadList(String[] src, Object[] values,
			OnSpinnerSelectedListener listener) {

		this.src = src;
		this.values = values;
		// A null or empty src leaves the text and the checked index unchanged.
		if (this.src != null && this.src.length > 0) {
			this.setText(this.src[0]);
			this.checked = 0;
		}
		this.listener = listener;
	}

	public Object getSelectedValue() {
		// Returns the value paired with the label last picked or set; after loadList this is index
		// 0.
		return values[checked];
	}
	
	public int getSelectedPosition(){
		return checked;
	}

	public interface OnSpinnerSelectedListener {
		void onItemSelected(MySpinner spinner, int position, String text,
				Object value);
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		ListView lv = new ListView(getContext());
		lv.setPadding(15, 0, 15, 0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, src);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setCacheColorHint(0);
		builder.setView(lv);
		// A new dialog is built on every click and replaces the one that onItemClick dismisses.
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes src directly because the dialog's adapter was built straight from it.
		this.setText(src[position]);
		checked = position;
		dialog.dismiss();
		if (this.listener != null) {
			this.listener
					.onItemSelected(this, position, src[position], values[position]);
		}
	}

	/**
	 * 设置为需要选择的对象
	 */
	public void setSelectedValue(Object val) {
		for (int i = 0; i < values.length; i++) {
			// Compares with equals on each entry, so a null entry in values throws
			// NullPointerException; with duplicate values the last match wins, and no match leaves
			// the selection unchanged.
			if (values[i].equals(val)) {
				checked = i;
				this.setText(src[i]);
			}
		}
	}
}
