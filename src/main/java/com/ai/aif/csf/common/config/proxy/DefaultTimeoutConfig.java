/*
 * Supplies the default client timeout in milliseconds from configuration.
 */
package com.ai.aif.csf.common.config.proxy;

import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.common.exception.CsfException;

import org.apache.commons.lang.StringUtils;

/**
 * 默认超时配置
 */
public class DefaultTimeoutConfig {

	private static final long FRONTEND_DEFAULT_TIMEOUT = 30000L;

	private DefaultTimeoutConfig() {
	}

	/**
	 * csf.frontend.default.timeout(毫秒)，未配置时30000
	 */
	public static long frontendDefaultTimeout() throws CsfException {
		String timeout = CommonConfig.getInstance().getProperty("csf.frontend.default.timeout");
		// Reads the configuration on every call. An empty value gives 30000, and a non-numeric
		// value makes Long.parseLong throw NumberFormatException.
		return StringUtils.isEmpty(timeout) ? FRONTEND_DEFAULT_TIMEOUT : Long.parseLong(timeout);
	}
}
