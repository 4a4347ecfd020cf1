/*
 * Entry point for looking up a service's client info. One shared manager loads the fetcher class
 * named by ClientConfig, checks that it implements IClientServiceInfoFetcher and creates it.
 * getClientServiceInfo then delegates every lookup to that fetcher, which can be the direct or the
 * service-router fetcher.
 */
package com.ai.aif.csf.client.service.info.manager;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.info.fetcher.IClientServiceInfoFetcher;
import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientServiceInfoManager {

	private static final transient Log LOGGER = LogFactory.getLog(ClientServiceInfoManager.class);
	
	private static volatile ClientServiceInfoManager INSTANCE = null;
	private static Object LOCKER = new Object();
	
	private IClientServiceInfoFetcher clientFetcher = null;

	private ClientServiceInfoManager(){};
	
	/**
	 * Publishes INSTANCE only after init completes. Volatile keeps other threads from seeing a
	 * half-built manager, and an init failure leaves INSTANCE null so that a later call retries.
	 */
	public static ClientServiceInfoManager getInstance() throws CsfException{
		if(INSTANCE == null){
			synchronized (LOCKER) {
				if(INSTANCE == null){
					ClientServiceInfoManager t = new ClientServiceInfoManager();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	private void init() throws CsfException{
		String clientFetcherStr = ClientConfig.getInstance().getClientServiceInfoFetcher();
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("客户端服务信息获取类："+clientFetcherStr);
		}
		Class fetcherClazz = null;
		try {
			fetcherClazz = ClassTools.loadClass(clientFetcherStr);
		} catch (ClassNotFoundException e) {
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[]{clientFetcherStr}, e);
		}
		if(!IClientServiceInfoFetcher.class.isAssignableFrom(fetcherClazz)){
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[]{clientFetcherStr, "IClientServiceInfoFetcher"});
		}
		try {
			// Needs an accessible no-argument constructor; any failure here, including exceptions
			// thrown by the constructor itself, is wrapped as CLASS_INSTANCE_ERROR.
			clientFetcher = (IClientServiceInfoFetcher)fetcherClazz.newInstance();
		} catch (Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[]{clientFetcherStr}, e);
		}
	}
	
	/**
	 * Nothing is cached here: each call runs the fetcher again.
	 */
	public ClientServiceInfoBean getClientServiceInfo(String serviceCode) throws CsfException{
		return clientFetcher.fetchByServiceCode(serviceCode);
	}
	
}
