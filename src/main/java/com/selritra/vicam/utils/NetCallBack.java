/*
 * Wraps AsyncHttpResponseHandler so callers implement three hooks instead. The hooks are start,
 * success with the body text, and failure. On finish it reports itself to RequestUtils.finished.
 */
package com.selritra.vicam.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class NetCallBack extends AsyncHttpResponseHandler {

	@Override
	public void onStart() {
		this.onMyStart();
		super.onStart();
	}

	@Override
	public void onSuccess(String content) {
		this.onMySuccess(content);
		super.onSuccess(content);
	}

	@Override
	public void onFailure(Throwable error) {
		// The failure hook runs after the superclass handling, while the start and success hooks
		// run before it.
		super.onFailure(error);
		this.onMyFailure(error);
	}

	@Override
	public void onFinish() {
		RequestUtils.finished(this);
		super.onFinish();
	}

	public abstract void onMyStart();

	public abstract void onMySuccess(String content);

	public abstract void onMyFailure(Throwable error);

}
