/*
 * Turns the raw result map of a protocol call into its response and returned user info, or into an
 * exception. Every path closes the client collection begun before the call. It closes with failure
 * for a missing map, a missing resultCode or a non-zero code, and with success otherwise.
 */
package com.ai.aif.csf.client.service.stub;

import com.ai.aif.csf.client.service.exception.ExceptionAdapter;
import com.ai.aif.csf.client.service.log.ClientCollectionAdapter;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 响应分析器<br>
 * 解析协议返回结果,获取resultCode等内容，抛出调用过程中产生的异常<br>
 * 记录当前调用的客户端日志<br>
 * 获取用户返回的自定义数据
 *
 */
public class ResponseHandler {

	private ResponseHandler(){}
	
	public static ResponseHolder handle(String serviceCode,Map rtn) throws Exception{
		
		if(rtn == null){
			ClientCollectionAdapter.getInstance().finishCollect(false,rtn);
			throw new CsfException(CsfError.CLIENT_NO_RESPONSE, new Object[]{serviceCode});
		}
		
		// The code is compared as text ignoring case, so an Integer 0 and the string "0" both
		// count as success.
		Object resultCode = rtn.get("resultCode");
		
		
		/*
		 * 任何情况下都必须要返回resultCode
		 */
		if(resultCode == null){
			ClientCollectionAdapter.getInstance().finishCollect(false,rtn);
			throw new CsfException(CsfError.CLIENT_NO_RESULTCODE, new Object[]{serviceCode,rtn});
		}
		
		/*
		 * resultCode不为null且不为‘0’时，
		 * 区分业务异常与csf错误，交给异常适配器处理
		 */
		if(resultCode != null && !StringUtils.equalsIgnoreCase(resultCode.toString(), "0")){
			ClientCollectionAdapter.getInstance().finishCollect(false,rtn);
			// Codes matching the business execution error go to the business handler, along with
			// the exception carried under "businessException". Every other non-zero code is passed
			// to the framework error handler.
			if(CsfError.BUSINESS_EXECUTE_EXCEPTION.code().equalsIgnoreCase(resultCode.toString())){
				ExceptionAdapter.getInstance().handleBusinessException(serviceCode, rtn,(Exception)rtn.get("businessException"));
			}else{
				ExceptionAdapter.getInstance().handleCsfException(serviceCode, rtn);
			}

		}
		
		ClientCollectionAdapter.getInstance().finishCollect(true,rtn);
		
		Object response = rtn.get("response");
		Object userInfo = rtn.get("returnedUserInfo");
		
		// Either value is null when the map lacks its key.
		return new ResponseHolder(response,userInfo);
	}

	public static class ResponseHolder{
		private Object response;
		private Object userInfo;
		
		public ResponseHolder(Object response,Object userInfo){
			this.response = response;
			this.userInfo = userInfo;
		}

		public Object getResponse() {
			return response;
		}

		public Object getUserInfo() {
			return userInfo;
		}
	}

}
