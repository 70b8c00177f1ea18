/*
 * Runs one BizRequest off the main thread and reports the outcome to its owning BizRequester.
 * doInBackground builds the URL from Urls.baseUrl plus the API name, then sends a GET or a POST
 * and parses the reply. onPostExecute calls onSuccess with the "results" content when the status
 * is "ok". It calls onFailure otherwise, including when fetch returned null after an IOException.
 */
package com.taobao.wireless.android.request;

import android.os.AsyncTask;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.Urls;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class BizRequestTask extends AsyncTask<BizRequest, Void, BizResponse>{
	final BizRequester owner;
	private int state = -1;

	public BizRequestTask(BizRequester owner) {
		super();
		this.owner = owner;
		state = -1;
	}



	/**
	 * If fails, return null; otherwise, return a response to the request
	 */
	private BizResponse fetch(BizRequest... requests) {
		// Only the first request is sent, and any further arguments are ignored.
		BizRequest request = requests[0];
		BizResponse ret = null;
		try {
			Map<String, String> headers = new HashMap<String, String>();

			headers.put("Accept-Encoding", "gzip");
			String url = Urls.baseUrl;

			if (request.getApiName() != null) {
				url += request.getApiName();
			}
			// owner.post is read when the background work runs, not when the task is created. The
			// parsed response is stored on owner.response as well as returned.
			if(this.owner.post){
				//post request
				this.owner.response = BizResponse.parse(HttpHelper.instance
						.post(url, request.buildParams(), headers));
				ret = this.owner.response;
			}
			else{
				//get request
				this.owner.response = BizResponse.parse(HttpHelper.instance
						.getWithParams(url, request.buildParams(), headers));
				ret = this.owner.response;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected final BizResponse doInBackground(BizRequest... params) {
		return fetch(params);
	}

	@Override
	protected final void onCancelled() {
		// nothing to do on cancel
	}

	@Override
	protected final void onPostExecute(BizResponse result) {
		if(result == null){
			//error happened
			HttpErrorBean error = new HttpErrorBean(null);
			this.owner.onFailure();
		}
		else{
			if(result.getStatus().equals("ok")){
				//success
				this.owner.onSuccess(result.getResults("results"));
			}
			else{
				//pure error
				HttpErrorBean error = new HttpErrorBean(result.getMessage());
				this.owner.onFailure();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		// nothing to prepare
	}
}
