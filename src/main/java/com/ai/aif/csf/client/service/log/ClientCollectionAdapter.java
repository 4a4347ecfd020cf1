/*
 * Loads one pluggable client-side log collector and forwards the four collection callbacks to it.
 * getInstance builds the single instance under a lock and runs init to choose the handler. Only
 * after init succeeds does it publish the instance, so callers never get an adapter without a
 * handler. init reads the extension class name from ClientConfig. A blank name selects
 * DefaultClientCollectionExtend; any other name is loaded, checked against IClientCollectionExtend
 * and instantiated. Apart from the handler the adapter keeps no state, and it imposes no call
 * order of its own.
 */
package com.ai.aif.csf.client.service.log;

import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.log.IClientCollectionExtend;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.common.utils.StringUtils;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.Map;

/**
 * 客户端日志收集管理器
 */
public class ClientCollectionAdapter {
	
	/**
	 * Volatile so that a thread skipping the lock sees the instance only after init has fully set
	 * its handler.
	 */
	private static volatile ClientCollectionAdapter INSTANCE = null;
	private static Object LOCKER = new Object();
	private IClientCollectionExtend handler = null;
	
	/**
	 * 获取实例方法，采用双重检查的单例模式
	 * @return
	 * @throws CsfException
	 */
	public static ClientCollectionAdapter getInstance() throws CsfException {
		if(INSTANCE == null) {
			synchronized (LOCKER) {
				if(INSTANCE == null) {
					ClientCollectionAdapter t = new ClientCollectionAdapter();
					// If init throws, INSTANCE stays null and the next getInstance call tries
					// again from scratch.
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	private ClientCollectionAdapter(){}
	
	/**
	 * 实例化自定义适配类
	 * @throws CsfException 
	 */
	private void init() throws CsfException{
		String extend = ClientConfig.getInstance().getlogCollectionExtend();
		// The value is trimmed before the empty test, so a setting of only spaces also falls back
		// to the no-op default collector.
		if(StringUtils.isEmpty(StringUtils.trim(extend))) {
			//采用默认的日志收集实现
			handler = new DefaultClientCollectionExtend();
			return;
		}
		Class<?> extendHandlerClass = null;
		try {
			extendHandlerClass = ClassTools.loadClass(extend);
		} catch (ClassNotFoundException e) {
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[] {extend}, e);
		}
		if(!IClientCollectionExtend.class.isAssignableFrom(extendHandlerClass)) {
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] {extend, "IClientCollectionExtend"});
		}
		try {
			// The class needs an accessible no-argument constructor; any failure here, including
			// the constructor throwing, is wrapped as CLASS_INSTANCE_ERROR with the class name.
			handler = (IClientCollectionExtend) extendHandlerClass.newInstance();
		} catch (Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] {extend}, e);
		}
	}

	/**
	 * 信息收集前执行方法
	 * @param serviceCode
	 * @param sysMap
	 */
	public void startCollect(String serviceCode, Map sysMap) {
		handler.startCollect(serviceCode, sysMap);
	}

	/**
	 * 收集相关信息
	 * @param choseHost 选择发送的服务提供者地址
	 */
	public void collectLog(URL choseHost) {
		handler.collectLog(choseHost);
	}

	/**
	 * 设置统一日志信息
	 * @param sysMap
	 */
	public void setUniformLog(Map sysMap) {
		handler.setUniformLog(sysMap);
	}

	/**
	 * 收集完成后执行方法
	 * @param isSuccess
	 * @param rtn
	 */
	public void finishCollect(boolean isSuccess, Map rtn) {
		handler.finishCollect(isSuccess, rtn);
	}
}
