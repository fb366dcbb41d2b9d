/*
 * Receives the result of loading recommended apps, either as a list or as a single app.
 */
package com.bradevo.android.listener;

import com.bradevo.android.bean.App;

import java.util.List;

public abstract class OnRecommendAppChangedListener {

    public void onRecommendAppListLoadSuccess(List<App> data){}
    public void onRecommendAppListLoadFail(){}


    public void onRecommendAppLoadSuccess(App data){}
    public void onRecommendAppLoadFail(){}

}
