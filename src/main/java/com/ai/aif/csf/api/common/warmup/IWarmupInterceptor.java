/*
 * Hooks called before a warm-up, after it, and when it throws.
 */
package com.ai.aif.csf.api.common.warmup;

import com.ai.aif.csf.common.exception.CsfException;

/**
 * 预热拦截器
 */
public interface IWarmupInterceptor {
	void beforeWarmup() throws CsfException;

	void afterWarmup() throws CsfException;

	void exceptionWarmup(Throwable e);
}
