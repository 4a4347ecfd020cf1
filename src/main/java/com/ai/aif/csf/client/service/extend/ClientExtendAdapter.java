/*
 * Loads the client extension named by ClientConfig, or DefaultClientExtend when that setting is
 * empty, and checks that it implements IClientExtend. A single instance is kept behind a private
 * constructor, so getInstance is the only way to obtain one. The forwarding methods expose the
 * extension's custom system parameters, its region routing value, its cross-call flag and its
 * handling of a returned USER_INFO. CsfServiceFactory.getService reads isCross from here.
 */
package com.ai.aif.csf.client.service.extend;

import com.ai.aif.csf.api.client.extend.IClientExtend;
import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.common.utils.StringUtils;

import java.util.Map;

/**
 * 用户信息处理适配器
 */
public class ClientExtendAdapter {
	
	private static volatile ClientExtendAdapter INSTANCE = null;
	private static Object LOCKER = new Object();
	
	private IClientExtend handler;
	
	/**
	 * Private, so every instance comes from getInstance and has always been through init.
	 */
	private ClientExtendAdapter(){
	    handler = null;
	}
	
	/**
	 * Lazily creates and initializes the singleton under LOCKER; an exception from init leaves
	 * INSTANCE null for a later retry.
	 */
	public static ClientExtendAdapter getInstance() throws CsfException {
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					ClientExtendAdapter t = new ClientExtendAdapter();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	@SuppressWarnings("rawtypes")
	private void init() throws CsfException{
		String extend = ClientConfig.getInstance().getClientExtend();
		// An empty setting falls back to the built-in default extension.
		if(StringUtils.isEmpty(extend)){
			extend = "com.ai.aif.csf.client.service.extend.DefaultClientExtend";
		}
		
		Class extendHandlerClass = null;
		try{
			extendHandlerClass = ClassTools.loadClass(extend);
		}catch(ClassNotFoundException e){
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[] { extend }, e);
		}
		
		if (!IClientExtend.class.isAssignableFrom(extendHandlerClass)) {
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { extend ,"IClientExtend"});
		}
		
		try {
			// Wraps any instantiation failure, including one from the class's constructor, as
			// CLASS_INSTANCE_ERROR.
			handler = (IClientExtend)extendHandlerClass.newInstance();
		}catch(Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] { extend }, e);
		}
	}
	
	public Map customSystemParams(){
		return handler.customSystemParams();
	}
	
	public String routeByRegion(){
		return handler.routeByRegion();
	}
	
	/**
	 * Consulted on each CsfServiceFactory.getService call, so the extension decides per lookup
	 * whether the stub is cross-region.
	 */
	public boolean isCross(){
		return handler.isCross();
	}
	
	// 处理返回信息里面的USER_INFO
	public void handleReturnedUserInfo(Object userInfo) throws CsfException{
		handler.handleReturnedUserInfo(userInfo);
	}
	
	
}
