/*
 * Selects the client exception handler class from ClientConfig and falls back to
 * DefaultClientExceptionHandler when that setting is empty. It verifies that the class implements
 * IExceptionHandler and holds a single instance of it. getInstance builds this singleton lazily
 * under a lock. handleCsfException and handleBusinessException then forward the service code, the
 * returned map and, for business errors, the exception to that handler, and whatever it throws
 * propagates to the caller.
 */
package com.ai.aif.csf.client.service.exception;

import com.ai.aif.csf.api.client.exception.handler.IExceptionHandler;
import com.ai.aif.csf.client.service.info.fetcher.DirectAdapter;
import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.common.utils.StringUtils;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 异常处理适配器
 */
public class ExceptionAdapter {
	private static final transient Log LOGGER = LogFactory.getLog(DirectAdapter.class);
	/**
	 * Assigned only after init completes, so no thread obtains an adapter whose handler is still
	 * unset.
	 */
	private static volatile ExceptionAdapter INSTANCE = null;
	private static Object LOCKER = new Object();
	
	private IExceptionHandler handler;
	
	public ExceptionAdapter(){
	    handler = null;
	}
	
	/**
	 * Same double-checked pattern as the other adapters; a failed init leaves INSTANCE null, and
	 * the next call retries loading the class.
	 */
	public static ExceptionAdapter getInstance() throws CsfException {
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					ExceptionAdapter t = new ExceptionAdapter();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	@SuppressWarnings("rawtypes")
	private void init() throws CsfException{
		String exceptionHandler = ClientConfig.getInstance().getClientExceptionHandler();
		// An empty setting selects the built-in default, so a client without this configuration
		// still gets a handler.
		if(StringUtils.isEmpty(exceptionHandler)){
			exceptionHandler = "com.ai.aif.csf.client.service.exception.handler.DefaultClientExceptionHandler";
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("客户端异常处理的实现类为：" + exceptionHandler);
		}
		
		Class exceptionHandlerClass = null;
		try{
			exceptionHandlerClass = ClassTools.loadClass(exceptionHandler);
		}catch(ClassNotFoundException e){
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[] { exceptionHandler }, e);
		}
		
		// Fails early with the class name and the required interface rather than letting the cast
		// below throw.
		if (!IExceptionHandler.class.isAssignableFrom(exceptionHandlerClass)) {
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { exceptionHandler ,"IExceptionHandler"});
		}
		
		try {
			// Requires an accessible no-argument constructor; any instantiation failure is
			// reported as CLASS_INSTANCE_ERROR with the class name.
			handler = (IExceptionHandler)exceptionHandlerClass.newInstance();
		}catch(Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] { exceptionHandler }, e);
		}
		
		
	}
	
	/**
	 * Passes the framework-level failure data in rtn for serviceCode to the handler; the handler
	 * decides whether to throw.
	 */
	public void handleCsfException(String serviceCode, Map rtn) throws Exception{
		handler.handleCsfException(serviceCode, rtn);
	}
	
	/**
	 * Same as above for a business exception e, which is passed along with the returned map.
	 */
	public void handleBusinessException(String serviceCode, Map rtn, Exception e) throws Exception{
		handler.handleBusinessException(serviceCode, rtn, e);
	}
	
	
}
