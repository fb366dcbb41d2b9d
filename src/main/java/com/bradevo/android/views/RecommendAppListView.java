/*
 * List of recommended apps. Each row shows an app's image, name and description, and its download
 * button carries the app's id and URL as view tags. This view is the one listener for every
 * button: a click reports the download to DataService, then opens the URL with an ACTION_VIEW
 * intent.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.App;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.impl.DataServiceImpl;

/**
 * 推荐应用列表
 */
public class RecommendAppListView extends BaseListView<App> implements View.OnClickListener {

	public RecommendAppListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.recommendapp_list_item);
		init(context);
	}

	public RecommendAppListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.layout.recommendapp_list_item);
		init(context);
	}

	private void init(Context context) {
		// 0 sets a transparent cache color hint.
		setCacheColorHint(0);
	}

	@Override
	public void procView(View view, App app) {
		AsyncImageView appImage = (AsyncImageView) view.findViewById(R.id.app_image);
		appImage.loadFromNetAndCache(app.getImgPath());
		TextView name = (TextView) view.findViewById(R.id.recommendapp_name);
		name.setText(app.getName());
		TextView extension = (TextView) view.findViewById(R.id.recommendapp_extension);
		extension.setText(app.getDescription());
		View download = view.findViewById(R.id.download_app);
		// 下载按钮带上应用的id和下载地址
		download.setTag(R.id.recommendAppId, app.getId());
		download.setTag(R.id.recommendAppUrl, app.getUrl());
		download.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both tags are read from the clicked button itself, so the id and URL are those last
		// bound into that row by procView.
		DataService dataService = DataServiceImpl.getInstance(getContext());
		dataService.updateRecommendAppCount((Integer) v.getTag(R.id.recommendAppId)); // 下载次数加一
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse((String) v.getTag(R.id.recommendAppUrl)));
		getContext().startActivity(intent);
	}
}
