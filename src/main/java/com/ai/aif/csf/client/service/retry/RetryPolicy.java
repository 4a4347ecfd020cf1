package com.ai.aif.csf.client.service.retry;

/**
 * 重试策略接口
 */
public interface RetryPolicy {

	/**
	 * 是否允许重试
	 * @param retryCount 第几次重试,从0开始
	 * @return
	 */
	public boolean allowRetry(int retryCount);
}
