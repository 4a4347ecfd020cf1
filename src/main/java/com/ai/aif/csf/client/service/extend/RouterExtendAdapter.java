/*
 * Loads the router extension named by ClientConfig, falling back to DefaultRouterExtend when that
 * setting is empty, and checks that it implements IRouterExtend. A single instance is created on
 * the first getInstance call. buildRouterInfo and router forward to it. With the default, router
 * returns the same list it receives and buildRouterInfo returns a new empty RouterInfo.
 */
package com.ai.aif.csf.client.service.extend;

import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.common.utils.StringUtils;
import com.ai.aif.csf.servicerouter.client.router.IRouterExtend;
import com.ai.aif.csf.servicerouter.common.RouterInfo;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;

/**
 * 路由末级处理适配器
 */
public class RouterExtendAdapter {
	
	private static volatile RouterExtendAdapter INSTANCE = null;
	private static Object LOCKER = new Object();
	
	private IRouterExtend handler;
	
	private RouterExtendAdapter(){
	    handler = null;
	}
	
	/**
	 * Double-checked locking on a volatile field; the adapter becomes visible only after init has
	 * set the handler.
	 */
	public static RouterExtendAdapter getInstance() throws CsfException {
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					RouterExtendAdapter t = new RouterExtendAdapter();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	@SuppressWarnings("rawtypes")
	private void init() throws CsfException{
		String extend = ClientConfig.getInstance().getRouterExtend();
		// Empty configuration selects the pass-through default implementation.
		if(StringUtils.isEmpty(extend)){
			extend = "com.ai.aif.csf.client.service.extend.DefaultRouterExtend";
		}
		
		Class extendHandlerClass = null;
		try{
			extendHandlerClass = ClassTools.loadClass(extend);
		}catch(ClassNotFoundException e){
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[] { extend }, e);
		}
		
		// Rejects a class that does not implement IRouterExtend before instantiating it, naming
		// both the class and the interface in the error.
		if (!IRouterExtend.class.isAssignableFrom(extendHandlerClass)) {
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { extend ,"IRouterExtend"});
		}
		
		try {
			handler = (IRouterExtend)extendHandlerClass.newInstance();
		}catch(Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] { extend }, e);
		}
	}
	
	public RouterInfo buildRouterInfo(){
		return handler.buildRouterInfo();
	}
	
	/**
	 * The result depends entirely on the extension; under the default, the very same list object
	 * comes back.
	 */
	public List<URL> router(List<URL> hostList){
		return handler.router(hostList);
	}
}
