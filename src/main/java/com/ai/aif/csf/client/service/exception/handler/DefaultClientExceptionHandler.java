/*
 * Default error policy: a framework result code becomes a CsfException that carries that code, and
 * a business exception is rethrown unchanged.
 */
package com.ai.aif.csf.client.service.exception.handler;

import com.ai.aif.csf.api.client.exception.handler.IExceptionHandler;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Map;

/**
 * 默认异常处理：业务异常原样抛出，框架错误码抛出带该错误码的CsfException
 */
public class DefaultClientExceptionHandler implements IExceptionHandler {

	@Override
	public void handleCsfException(String serviceCode, Map rtn) throws Exception {
		Object resultCode = rtn.get("resultCode");
		// String.valueOf turns a missing resultCode into the text null instead of failing. The
		// whole response map is appended to the message.
		throw new CsfException(String.valueOf(resultCode), "服务" + serviceCode + "返回错误码:" + resultCode + ",响应:" + rtn);
	}

	@Override
	public void handleBusinessException(String serviceCode, Map rtn, Exception e) throws Exception {
		// When there is no exception to rethrow, a generic BUSINESS_EXECUTE_EXCEPTION is raised so
		// the call still fails.
		if (e == null) {
			throw new CsfException(CsfError.BUSINESS_EXECUTE_EXCEPTION, new Object[] { serviceCode });
		}
		throw e;
	}
}
