package com.ai.aif.csf.api.client.exception.handler;

import java.util.Map;

/**
 * 客户端异常处理
 */
public interface IExceptionHandler {
	/**
	 * 处理框架错误码
	 */
	void handleCsfException(String serviceCode, Map rtn) throws Exception;

	/**
	 * 处理业务异常
	 */
	void handleBusinessException(String serviceCode, Map rtn, Exception e) throws Exception;
}
