/*
 * Provides the shared skeleton for the app's screens: onCreate builds the services, preference
 * editor, extras, inflater and handler, then calls the subclass hooks setLayoutView, initViewVars,
 * setViewListener and initDatas in that fixed order. Subclasses look up widgets through findView
 * and its typed wrappers, which match a view only when its runtime class equals the requested
 * class exactly. A single loading dialog is kept in progressDialog, and results from the
 * text-input screen are routed to onEditTextResult. It also assembles order-info strings in quoted
 * key="value" form for the payment flow.
 */
package com.bradevo.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradevo.android.R;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.DatabaseService;
import com.bradevo.android.service.impl.DataServiceImpl;
import com.bradevo.android.service.impl.DatabaseServiceImpl;
import com.bradevo.android.views.AsyncImageView;

import java.math.BigDecimal;

/**
 * 所有界面的父类：设置布局，再依次初始化控件、监听器和数据
 */
public abstract class BaseActivity extends Activity {

    /**
     * 文本输入界面(InputEditTextActivity)的请求码，1至3是相机、相册和裁剪
     */
    protected static final int REQ_CODE_EDIT_TEXT = 4;

    /**
     * Layout resource id; setLayoutView must set it, because onCreate passes it to setContentView
     * right afterwards.
     */
    protected int layout;

    protected DataService dataService;

    protected DatabaseService databaseService;

    /**
     * Editor over the private "SP" preferences file, which MoreActivity also reads; puts take
     * effect only after commit.
     */
    protected SharedPreferences.Editor editor;

    /**
     * Intent extras as captured in onCreate; null when the launching intent carried no extras.
     */
    protected Bundle bundle;

    protected LayoutInflater inflater;

    /**
     * Created on the main thread in onCreate, so Runnables posted to it from worker threads run on
     * the UI thread.
     */
    protected Handler handler;

    protected ProgressDialog mProgress;

    /**
     * The one loading dialog currently held, or null when none is showing.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataService = DataServiceImpl.getInstance(this);
        databaseService = new DatabaseServiceImpl(this);
        editor = getApplicationContext().getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
        bundle = getIntent().getExtras();
        inflater = LayoutInflater.from(this);
        handler = new Handler();
        // The order matters: layout must be set before setContentView, views must exist before
        // initViewVars finds them, listeners need the found views, and initDatas may use all of
        // them.
        setLayoutView();
        setContentView(layout);
        initViewVars();
        setViewListener();
        initDatas();
    }

    /**
     * 子类设置layout
     */
    protected abstract void setLayoutView();

    protected abstract void initViewVars();

    /**
     * 默认返回按钮关闭当前界面
     */
    protected void setViewListener() {
        // Attached only if R.id.back is exactly an ImageView, since setOnClickListener goes
        // through findView's exact-class match.
        setOnClickListener(ImageView.class, R.id.back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected abstract void initDatas();

    /**
     * 查找View，只匹配指定的类
     */
    @SuppressWarnings("unchecked")
    protected <T> T findView(int id, Class<T> cls) {
        View v = this.findViewById(id);
        // Exact class comparison, so a subclass does not match; for example an EditText looked up
        // as TextView.class yields null.
        if (v == null || v.getClass() != cls)
            v = null;
        return (T) v;
    }

    protected TextView findTextView(int id) {
        return findView(id, TextView.class);
    }

    protected EditText findEditTextView(int id) {
        return findView(id, EditText.class);
    }

    protected ImageView findImageView(int id) {
        return findView(id, ImageView.class);
    }

    protected AsyncImageView findAsyncImageView(int id) {
        return findView(id, AsyncImageView.class);
    }

    /**
     * 为指定的View设置OnCLickListener事件监听
     */
    protected void setOnClickListener(Class<? extends View> cls, int resId, OnClickListener listener) {
        // A missing or differently typed view is logged at verbose level instead of throwing.
        View v = this.findView(resId, cls);
        if (v != null)
            v.setOnClickListener(listener);
        else
            Log.v("BaseActivity.setOnClickListener: ", "无法设置OnClick事件:" + resId);
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        toast(getString(resId));
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    /**
     * 显示加载对话框
     */
    protected void showProgressDialog(String msg) {
        // Dismisses any previous dialog first, so a second call never leaves an earlier dialog on
        // screen.
        finishProgressDialog();
        View v = inflater.inflate(R.layout.loading_dialog, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
        ((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
        progressDialog = new Dialog(this, R.style.loading_dialog);
        // Cancelable lets the back key dismiss it; the field still holds the dialog until
        // finishProgressDialog runs, and dismissing it again there is harmless.
        progressDialog.setCancelable(true);
        progressDialog.setContentView(v);
        progressDialog.show();
    }

    protected void finishProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes repeated calls no-ops and lets the next show create a fresh
            // dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the text-input request code is forwarded; other codes reach only super.
        if (requestCode == REQ_CODE_EDIT_TEXT) {
            onEditTextResult(resultCode, data.getExtras());
        }
    }

    /**
     * 文本输入界面返回的结果
     */
    public void onEditTextResult(int resultCode, Bundle bundle) {
    }

    protected Bitmap createBitmap(String path) {
        // Decodes the file at full size; BitmapFactory returns null when it cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 支付宝订单信息：合作者、卖家、订单号、商品名、描述、金额、通知地址
     */
    protected String getOrderInfo(String orderNumber, BigDecimal fee) {
        // Joins key="value" pairs with &; for orderNumber "A1" and fee 12.50 the middle reads
        // out_trade_no="A1"&subject="<app name>"&body="A1"&total_fee="12.50", and because the fee
        // uses BigDecimal.toString its scale is kept.
        return "partner=\"\"" + "&seller=\"\"" + "&out_trade_no=\"" + orderNumber + "\""
                + "&subject=\"" + getString(R.string.app_name) + "\"" + "&body=\"" + orderNumber + "\""
                + "&total_fee=\"" + fee + "\"" + "&notify_url=\"\"";
    }

    protected String getSignType() {
        // Returned in the same key="value" form so it can be joined onto the order info.
        return "sign_type=\"RSA\"";
    }

    /**
     * 商户的RSA私钥不在本项目中，订单不带签名
     */
    protected String sign(String signType, String content) {
        return "";
    }
}
