/*
 * Builds the client retry policy from the retryPolicy setting in ClientConfig. The setting is
 * parsed once, when the singleton is first created. getRetryPolicyInstance then returns a new
 * RetryNTimes with the parsed count on each call.
 */
package com.ai.aif.csf.client.service.retry;

import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 重试策略工厂类
 */
public class RetryPolicyFactory {
	private final static transient Log LOGGER = LogFactory.getLog(RetryPolicyFactory.class);
	private volatile static RetryPolicyFactory INSTANCE = null;
	private final static Object LOCKER = new Object();
	/**
	 * 重试策略
	 */
	private RetryPolicyType type = RetryPolicyType.RetryNTimes;
	private int retryNum = 0;
	
	private RetryPolicyFactory(){}
	
	
	/**
	 * 获取实例对象
	 * @return
	 * @throws CsfException
	 */
	public static RetryPolicyFactory getInstance() throws CsfException {
		if(INSTANCE == null) {
			synchronized (LOCKER) {
				if(INSTANCE == null) {
					RetryPolicyFactory t = new RetryPolicyFactory();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * 重试策略
	 * @throws CsfException 
	 */
	private void init() throws CsfException{
		// The whole setting must match: "RetryNTimes(3)" gives 3 retries. An empty or non-matching
		// value keeps the defaults, RetryNTimes with 0 retries.
		Pattern retryNTime = Pattern.compile("RetryNTimes\\((\\d+)\\)");
		String retryPolicy = ClientConfig.getInstance().getRetryPolicy();
		if(StringUtils.isEmpty(retryPolicy)) {
			return;
		}
		Matcher m = retryNTime.matcher(retryPolicy);
		if(m.matches()) {
			type = RetryPolicyType.RetryNTimes;
			// A digit run too large for an int makes Integer.valueOf throw NumberFormatException,
			// which escapes getInstance and leaves INSTANCE unset.
			retryNum = Integer.valueOf(StringUtils.trim(m.group(1)));
		}
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("当前重试策略:" + type + ",重试次数:" + retryNum);
		}
	}
	
	/**
	 * 获取RetryPolicy实例
	 * @return
	 */
	public RetryPolicy getRetryPolicyInstance(){
		// Both branches build RetryNTimes, so the UNKNOWN type also yields a policy with the
		// configured count.
		switch(type) {
		case RetryNTimes:
			return new RetryNTimes(retryNum); 
		default:
			return new RetryNTimes(retryNum); 
		}
	}
	
	public static enum RetryPolicyType{
		RetryNTimes,
		UNKNOWN
	}
}
