package com.dianping.dataservice;

/**
 * 请求执行器。
 * 
 * @param <R>
 *            请求类型。
 * @param <T>
 *            响应类型。
 */
public interface RequestExecutor<R extends DataRequest, T extends DataResponse> {
	/**
	 * 执行同步请求，返回响应结果。
	 * 
	 * @param request
	 *            请求对象。
	 * @return 响应结果。
	 */
	T execSync(R request);

	/**
	 * 执行异步请求。
	 * 
	 * @param request
	 *            请求对象。
	 * @param listener
	 *            请求监听器，可用 {@link ProgressListener} 代替。
	 */
	void exec(R request, RequestListener<R, T> listener);

	/**
	 * 取消请求。
	 * 
	 * @param request
	 *            请求对象。
	 * @param listener
	 *            请求监听器。
	 */
	void abort(R request, RequestListener<R, T> listener, boolean aborted);
}
