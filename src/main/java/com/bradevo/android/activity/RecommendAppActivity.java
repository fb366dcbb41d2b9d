/*
 * Shows a list of recommended apps, fetched through dataService when the screen resumes with an
 * empty list and delivered to a listener registered with ListenerManager.
 */
package com.bradevo.android.activity;

import com.bradevo.android.R;
import com.bradevo.android.bean.App;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnRecommendAppChangedListener;
import com.bradevo.android.views.RecommendAppListView;

import java.util.List;

public class RecommendAppActivity extends BaseActivity {
	private RecommendAppListView app_list;

	@Override
	protected void initViewVars() {
		//初始化布局对象
		app_list = findView(R.id.app_list, RecommendAppListView.class);
		
	}

	@Override
	public void setLayoutView() {
		//布局
		layout = R.layout.recommend_app;
	}

	@Override
	protected void initDatas() {
		

	}
	
	private OnRecommendAppChangedListener listener = new OnRecommendAppChangedListener() {
		
		@Override
		public void onRecommendAppListLoadSuccess(List<App> appList) {
			finishProgressDialog();
			// An empty or null result only closes the progress dialog and leaves the list as it
			// was.
			if(appList!=null&&appList.size()>0)
			{
				app_list.loadList(appList);
			}
			
		}
		
		@Override
		public void onRecommendAppListLoadFail() {
			toast("暂无数据");
			finishProgressDialog();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Loading only while the list is empty keeps a return to this screen from fetching and
		// showing progress again.
		if(app_list.getCount()<1)
		{
			showProgressDialog();
			ListenerManager.onRecommendAppChangedListener.addListener(listener);
			dataService.getRecommendAppsInfo();
		}
	}
	
	@Override
	protected void onDestroy() {
		ListenerManager.onRecommendAppChangedListener.removeListener(listener);
		super.onDestroy();
	}
	
}
