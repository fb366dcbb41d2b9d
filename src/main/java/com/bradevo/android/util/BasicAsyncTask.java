/*
 * Runs an AsyncTaskRunnable's work off the UI thread, then passes whatever inBackground returned
 * to the runnable's onResult once the task finishes.
 */
package com.bradevo.android.util;

import android.os.AsyncTask;

import com.bradevo.android.dto.PairMaker;

public class BasicAsyncTask extends AsyncTask<PairMaker, Integer, Object>{
	private AsyncTaskRunnable runnable;
	public BasicAsyncTask(AsyncTaskRunnable runnable) {
		this.runnable=runnable;
	}
	@Override
	protected Object doInBackground(PairMaker... params) {
		// Only the first PairMaker is passed on; called with no arguments, the runnable receives
		// null.
		return params!=null&&params.length>0?runnable.inBackground(params[0]):runnable.inBackground(null);
	}
	@Override
	protected void onPostExecute(Object result) {
		
		runnable.onResult(result);
	}
	public static interface AsyncTaskRunnable{
		public Object inBackground(PairMaker pm);
		public void onResult(Object result);
	}

}
