package com.dianping.crashreport.memory;

/**
 *
 * 内存检测器。
 *
 */
public interface MemoryChecker {

	/**
	 *
	 * 检测内存是否不足。
	 *
	 */
	public boolean isLowMemory();

}
