/*
 * Handles a settings screen that toggles whether list images are shown, clears the local cache,
 * checks for a newer version, opens the recommended-apps screen and logs out. The image toggle is
 * stored in the shared "SP" preferences under AsyncImageView.SHOWLISTIMAGE and read back when the
 * screen starts. The version check runs off the main thread in an AsyncTask, and logout reports
 * through an OnUserChangeListener that clears the saved login and returns to MainActivity.
 */
package com.bradevo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.bean.VersionInfo;
import com.bradevo.android.enums.TabIndexEnum;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnUserChangeListener;
import com.bradevo.android.util.CheckUpdateUtil;
import com.bradevo.android.views.AsyncImageView;

/**
 * 更多：列表图片开关、清除缓存、检查更新、推荐应用、退出登录
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private ImageView showImage;
	/**
	 * Mirrors the stored preference; it is flipped and saved on each tap of the switch.
	 */
	private boolean showListImage;

	@Override
	public void setLayoutView() {
		layout = R.layout.more;
	}

	@Override
	protected void initViewVars() {
		showImage = findImageView(R.id.show_image);
	}

	@Override
	public void setViewListener() {
		// super is not called, so the back-button handler from BaseActivity is not attached on
		// this screen.
		setOnClickListener(ImageView.class, R.id.show_image, this);
		setOnClickListener(TextView.class, R.id.clear_cache, this);
		setOnClickListener(TextView.class, R.id.check_update, this);
		setOnClickListener(TextView.class, R.id.recommend_app, this);
		setOnClickListener(ImageView.class, R.id.out_login, this);
	}

	@Override
	protected void initDatas() {
		// Read directly from the same "SP" file that BaseActivity's editor writes; defaults to
		// true when the key was never saved.
		showListImage = getApplicationContext().getSharedPreferences("SP",
				Context.MODE_PRIVATE).getBoolean(AsyncImageView.SHOWLISTIMAGE, true);
		showImage.setImageResource(showListImage ? R.drawable.on : R.drawable.off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_image: // 列表是否显示图片
			showListImage = !showListImage;
			editor.putBoolean(AsyncImageView.SHOWLISTIMAGE, showListImage);
			// commit writes synchronously, so the new value is stored before the icon changes.
			editor.commit();
			showImage.setImageResource(showListImage ? R.drawable.on : R.drawable.off);
			break;
		case R.id.clear_cache:
			databaseService.clearDatas();
			toast("缓存已清除");
			break;
		case R.id.check_update:
			new CheckUpdateTask().execute();
			break;
		case R.id.recommend_app:
			startActivity(new Intent(this, RecommendAppActivity.class));
			break;
		case R.id.out_login:
			// The listener is registered only when logout is requested, and onDestroy removes it.
			ListenerManager.onUserChangeListener.addListener(listener);
			dataService.logout();
			break;
		}
	}

	/**
	 * 获取版本信息是同步的网络请求，放到后台执行
	 */
	private class CheckUpdateTask extends AsyncTask<Void, Void, VersionInfo> {
		@Override
		protected VersionInfo doInBackground(Void... params) {
			// Runs on a worker thread; a null result is treated as failure in onPostExecute.
			return dataService.getVersion();
		}

		@Override
		protected void onPostExecute(VersionInfo versionInfo) {
			if (versionInfo == null) {
				toast("获取不到数据");
			} else if (CheckUpdateUtil.isUpdate(versionInfo, MoreActivity.this)) {
				Intent intent = new Intent(MoreActivity.this, UpdateAppActivity.class);
				intent.putExtra("url", versionInfo.getUrl());
				intent.putExtra("versionName", versionInfo.getVersionName());
				startActivity(intent);
			} else {
				toast("已是最新版本");
			}
		}
	}

	private OnUserChangeListener listener = new OnUserChangeListener() {

		@Override
		public void onLogoutSuccess() {
			toast(R.string.logout_success);
			// Both saved credentials are removed and written in one commit before returning to the
			// main tab.
			editor.remove("loginName");
			editor.remove("password");
			editor.commit();
			Intent intent = new Intent(MoreActivity.this, MainActivity.class);
			intent.putExtra("TAB_INDEX", TabIndexEnum.index);
			startActivity(intent);
		}

		@Override
		public void onLogoutFail() {
			toast("退出登录失败");
		}
	};

	@Override
	protected void onDestroy() {
		ListenerManager.onUserChangeListener.removeListener(listener);
		super.onDestroy();
	}
}
