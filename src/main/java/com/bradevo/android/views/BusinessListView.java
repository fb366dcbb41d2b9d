/*
 * Grid of businesses whose rows use R.layout.grid_item. Each row's AsyncImageView loads the
 * business image scaled to 70x52, and tapping a data row opens BusinessListActivity with that
 * business's id and name.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.bradevo.android.R;
import com.bradevo.android.activity.BusinessListActivity;
import com.bradevo.android.bean.Business;

/**
 * 照片墙列表
 * 
 */
public class BusinessListView extends
		GridListView<Business> implements AdapterView.OnItemClickListener{

	public BusinessListView(Context context, AttributeSet attrs) {

		super(context, attrs,R.layout.grid_item);

		this.init(context);
	}

	/**
	 * 初始化照片墙列表属性
	 * 
	 * @param context
	 * @param attrs
	 * @param layoutId
	 */
	public BusinessListView(Context context, AttributeSet attrs, int layoutId) {

		// Both constructors pass R.layout.grid_item; the layoutId argument is not read.
		super(context, attrs,R.layout.grid_item);

		this.init(context);

	}

	private void init(Context context) {
		// 透明背景色
		this.setCacheColorHint(0x00000000);

		// The view is its own item listener, so taps reach onItemClick below.
		this.setOnItemClickListener(this);

	}

	@Override
	public void procView(View listItem, Business business) {

		AsyncImageView image = (AsyncImageView)listItem.findViewById(R.id.business_image);

		image.loadBusinessImage(business.getImgPath());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions at or past the adapter's count, such as footer rows, are ignored.
		if(position < this.adapter.getCount()){
			//按下View跳转
			Intent intent = new Intent(getContext(),BusinessListActivity.class);

			intent.putExtra("CID", this.adapter.getItem(position).getId());

			intent.putExtra("businessName", this.adapter.getItem(position).getName());

			getContext().startActivity(intent);
		}
	}
}
