/*
 * Allows a retry while the zero-based retry count is below n; an n of zero or less never retries.
 */
package com.ai.aif.csf.client.service.retry;

/**
 * N次重试方式
 */
public class RetryNTimes implements RetryPolicy {

	private int n = 0;
	
	public RetryNTimes(int n) {
		this.n = n;
	}
	
	@Override
	public boolean allowRetry(int retryCount) {
		if(retryCount < this.n) {
			return true;
		}
		return false;
	}

}
