package com.taobao.wireless.android.request;

import android.os.AsyncTask;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;

import org.json.JSONObject;

/**
 * A helper class which helps requesting data from server 
 */
public abstract class BizRequester {
	/**
	 * Read by BizRequestTask to choose the HTTP call; executePost sets it and execute clears it.
	 */
	boolean post = false;
	BizResponse response;

	private BizRequestTask task;

	/**
	 * Start an asynchronous request, result are feedback to
	 * onSuccess or onFailure method
	 */
	public void execute(BizRequest request) {
		// Each call replaces the task reference, so isRunning and cancel only see the latest task.
		BizRequester.this.post = false;
		task = new BizRequestTask(BizRequester.this);
		task.execute(request);

	}

	public final void executePost(BizRequest request)
	{
		BizRequester.this.post = true;
		task = new BizRequestTask(BizRequester.this);
		task.execute(request);
	}

	/**
	 * Will be called when we have a valid response from server
	 * 
	 * @param results
	 *            is the contents of the "results" field in server
	 *            response, which must be a JSONObject
	 */
	protected abstract void onSuccess(JSONObject results);

	/**
	 * Will be called if any error occured
	 * 
	 */
	protected abstract void onFailure();


	public final boolean isRunning() {
		if (this.task != null) {
			// PENDING counts as running, so a queued task can still be cancelled.
			return task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING;
		}

		return false;
	}

	public final void cancel() {
		if (this.task != null && isRunning()) {
			task.cancel(true);
		}
		// Cleared even for a finished task, so isRunning returns false afterwards.
		this.task = null;
	}

}
