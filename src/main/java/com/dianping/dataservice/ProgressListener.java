package com.dianping.dataservice;

/**
 * 带有进度的异步请求监听器。
 * 
 */
public interface ProgressListener<R extends DataRequest, T extends DataResponse> extends RequestListener<R, T> {
	/**
	 * 请求开始。
	 * 
	 * @param request
	 *            请求对象。
	 */
	void onStart(R request);

	/**
	 * 请求执行进度。
	 * 
	 * @param request
	 *            请求对象。
	 * @param sent
	 *            当前进度。
	 * @param total
	 *            总量。
	 */
	void onProgress(R request, int sent, int total);
}
