package com.vellarex.accountpayment.pay.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask whose background step may throw: the result, or the exception it threw, is handed to
 * onResult on the main thread.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected final Context context;

	private Exception exception = null;

	public BaseAsyncTask(Context context) {
		this.context = context;
	}

	protected abstract Result runInBackground(Params... params) throws Exception;

	@Override
	protected Result doInBackground(Params... params) {
		try {
			return runInBackground(params);
		} catch (Exception e) {
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		onResult(result, exception);
	}

	/**
	 * ex is null when runInBackground returned normally.
	 */
	protected void onResult(Result result, Exception ex) {
	}
}
