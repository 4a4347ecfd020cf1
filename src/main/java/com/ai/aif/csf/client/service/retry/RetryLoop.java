/*
 * Controls retries around a service call. The caller loops while shouldContinue is true and calls
 * markComplete on success. Each failure goes to takeException, which either logs it and allows
 * another pass or rethrows it through ExceptionUtils with the service code.
 */
package com.ai.aif.csf.client.service.retry;

import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.exception.ExceptionUtils;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 重试循环控制类
 */
public class RetryLoop {

	private final static transient Log LOGGER = LogFactory.getLog(RetryLoop.class);
	
	private int retryCount = 0;
	private boolean isDone = false;
	private RetryPolicy retryPolicy = null;
	private String serviceCode = "";
	
	public RetryLoop(String serviceCode, RetryPolicy retryPolicy) {
		this.serviceCode = serviceCode;
		this.retryPolicy = retryPolicy;
	}
	
	/**
	 * 返回是否需要继续循环操作，如果返回false则停止，跳出循环
	 * @return false 跳出循环 true 继续循环
	 */
	public boolean shouldContinue() {
		return !isDone;
	}
	
	/**
	 * 标记循环完成
	 */
	public void markComplete() {
		isDone = true;
	}

	/**
	 * 是否属于重试异常
	 * @param exception
	 * @return
	 */
	public static boolean isRetryException(Throwable exception) {
		// CsfException is tested first, so it is never retried; only other IOExceptions qualify.
		if(exception instanceof CsfException) {
			return false;
		}
		if(!(exception instanceof IOException)) {
			return false;
		}
		return true;
	}

	/**
	 * 处理异常：允许重试时记录后继续，否则重新抛出
	 * @param exception
	 * @throws Exception
	 */
	public void takeException(Throwable exception) throws Exception {
		boolean rethrow = true;
		// Short-circuit && means retryCount++ runs only for retryable exceptions. With
		// RetryNTimes(2), IOExceptions pass at counts 0 and 1, and the third is rethrown, giving
		// three attempts in all.
		if(isRetryException(exception) && retryPolicy.allowRetry(retryCount++)) {
			rethrow = false;
			LOGGER.warn("服务调用发生异常，将进行第" + retryCount + "次重试，前一次异常为", exception);
		}
		if(rethrow) {
			LOGGER.error("服务调用抛出异常", exception);
			ExceptionUtils.rethrow(exception, serviceCode);
		}
	}
}
