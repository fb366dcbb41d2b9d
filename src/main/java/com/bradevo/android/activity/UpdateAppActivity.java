/*
 * Asks whether to update, then downloads the new version's apk from the "url" extra on a
 * background thread and hands it to the system installer. Choosing later, cancelling, or a failed
 * download all return to MainActivity through toMain. The download thread and the UI share
 * cancelUpdate, apkFile and progressBar, and every UI change from the thread is posted through the
 * handler so it runs on the main thread.
 */
package com.bradevo.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.bradevo.android.R;
import com.bradevo.android.enums.TabIndexEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：询问、下载新版本apk并交给安装程序
 */
public class UpdateAppActivity extends BaseActivity {

	private String url;
	private String versionName;
	private ProgressBar progressBar;
	private Dialog downloadDialog;
	private File apkFile;
	// 取消下载
	private volatile boolean cancelUpdate = false;

	@Override
	public void setLayoutView() {
		layout = R.layout.download;
	}

	@Override
	protected void initViewVars() {
	}

	@Override
	protected void initDatas() {
		url = getIntent().getStringExtra("url");
		versionName = getIntent().getStringExtra("versionName");
		showNoticeDialog();
	}

	/**
	 * 询问是否更新
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		// Not cancelable, so the user has to pick one of the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						toMain();
					}
				});
		builder.create().show();
	}

	/**
	 * 显示下载进度
	 */
	private void showDownloadDialog() {
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_updating);
		builder.setView(v);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Set before leaving, so the download loop stops before its next read and
						// posts neither the install nor the failure toast.
						cancelUpdate = true;
						toMain();
					}
				});
		downloadDialog = builder.create();
		downloadDialog.show();
		new DownloadThread().start();
	}

	/**
	 * 下载apk文件
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				File dir = getExternalFilesDir(null);
				// Falls back to internal storage when external storage is unavailable.
				if (dir == null)
					dir = getFilesDir();
				// The file is named versionName followed by ".apk".
				apkFile = new File(dir, versionName + ".apk");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// Cancellation is checked before each read; the loop also ends when read returns
				// no more bytes.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// getContentLength returns -1 when the length is unknown; then no progress is
					// posted.
					if (length > 0) {
						// Float division before scaling: 512 of 2048 bytes gives 0.25 * 100 = 25.
						final int progress = (int) (((float) count / length) * 100);
						handler.post(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// After a cancel the streams are still closed, but no install is started.
				if (!cancelUpdate) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							installApk();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures after cancellation stay silent because toMain has already run.
				if (!cancelUpdate) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							toast("下载失败");
							toMain();
						}
					});
				}
			}
		}
	}

	/**
	 * 交给系统安装程序
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// finish keeps this screen off the back stack once installation starts.
		finish();
	}

	/**
	 * 稍后更新：回到首页
	 */
	private void toMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("TAB_INDEX", TabIndexEnum.index);
		startActivity(intent);
		finish();
	}
}
