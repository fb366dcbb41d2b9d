/*
 * Lists main types by name, and on a tap opens TypeListActivity for that type, passing its id
 * under "CID" and its name under "mainTypeName".
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.activity.TypeListActivity;
import com.bradevo.android.bean.MainType;

public class MainTypeListView extends BaseListView<MainType> implements
		AdapterView.OnItemClickListener {
	
	public MainTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.main_type_item);
		init(context);
	}

	public MainTypeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.layout.main_type_item);
		init(context);
	}
	
	private void init(Context context){
		this.setCacheColorHint(0);
		this.setOnItemClickListener(this);
	}
	
	@Override
	public void procView(View view, MainType main) {
		TextView name = (TextView) view.findViewById(R.id.main_type_name);
		name.setText(main.getName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only positions inside the adapter's items start the activity; any later row has no item
		// to read.
		if(position<adapter.getCount()){
			Intent intent = new Intent(getContext(), TypeListActivity.class);
			intent.putExtra("CID", adapter.getItem(position).getId());
			intent.putExtra("mainTypeName", adapter.getItem(position).getName());
			getContext().startActivity(intent);
		}
	}
}
