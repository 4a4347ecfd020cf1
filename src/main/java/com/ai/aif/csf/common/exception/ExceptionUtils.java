/*
 * Rethrows a Throwable unchanged when it is an Exception or an Error. Any other Throwable is
 * wrapped as SERVICE_INVOKE_ERROR with the service code.
 */
package com.ai.aif.csf.common.exception;

/**
 * 异常工具类
 */
public class ExceptionUtils {

	private ExceptionUtils() {
	}

	/**
	 * Exception和Error原样抛出，其他Throwable包装为CsfException
	 */
	public static void rethrow(Throwable t, String serviceCode) throws Exception {
		if (t instanceof Exception) {
			throw (Exception) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		throw new CsfException(CsfError.SERVICE_INVOKE_ERROR, new Object[] { serviceCode, t }, t);
	}
}
