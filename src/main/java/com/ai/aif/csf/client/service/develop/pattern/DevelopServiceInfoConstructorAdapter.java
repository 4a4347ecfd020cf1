/*
 * Loads, once per process, the class named by the direct configuration's develop-mode service info
 * constructor setting, checks that it implements IDeveplopServiceInfoConstructor, and keeps one
 * instance of it. getInstance creates and initializes the singleton on first use. The constructor
 * method then forwards a service code to that loaded implementation and returns its
 * DevelopServiceInfoBean.
 */
package com.ai.aif.csf.client.service.develop.pattern;

import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.IDeveplopServiceInfoConstructor;
import com.ai.aif.csf.client.service.info.fetcher.DirectAdapter;
import com.ai.aif.csf.common.config.client.direct.DirectConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 开发模式下服务调用信息器适配器
 */
public class DevelopServiceInfoConstructorAdapter {
	private static final transient Log LOGGER = LogFactory.getLog(DirectAdapter.class);
	/**
	 * Published only after init has succeeded; volatile so that a thread seeing it non-null also
	 * sees the handler that init set.
	 */
	private static volatile DevelopServiceInfoConstructorAdapter INSTANCE = null;
	private static Object LOCKER = new Object();
	
	/**
	 * Set only by init; an instance built with the public constructor and never initialized keeps
	 * it null.
	 */
	private IDeveplopServiceInfoConstructor handler;
	
	public DevelopServiceInfoConstructorAdapter(){
	    handler = null;
	}
	
	/**
	 * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
	 * second check inside the lock stops two racing threads from both loading the class. If init
	 * throws, INSTANCE stays null, so the exception reaches this caller and the next call tries
	 * the load again.
	 */
	public static DevelopServiceInfoConstructorAdapter getInstance() throws CsfException {
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					DevelopServiceInfoConstructorAdapter t = new DevelopServiceInfoConstructorAdapter();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	@SuppressWarnings("rawtypes")
	private void init() throws CsfException{
		// Unlike the other adapters, no default class name applies here, so the configured value
		// is loaded as it is.
		String constructor = DirectConfig.getInstance().getDevelopServiceInfoConstructor();
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("开发模式根据服务编码获取服务调用信息的实现类为："+constructor);
		}
		
		Class constructorClass = null;
		try{
			constructorClass = ClassTools.loadClass(constructor);
		}catch(ClassNotFoundException e){
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[] { constructor }, e);
		}
		
		// Checked before instantiating, so a wrong class fails with an error naming both the class
		// and the interface instead of a ClassCastException at the cast.
		if (!IDeveplopServiceInfoConstructor.class.isAssignableFrom(constructorClass)) {
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { constructor ,"IDeveplopServiceInfoConstructor"});
		}
		
		try {
			// newInstance needs an accessible no-argument constructor; any failure, including an
			// exception thrown by that constructor, is wrapped as CLASS_INSTANCE_ERROR.
			handler = (IDeveplopServiceInfoConstructor)constructorClass.newInstance();
		}catch(Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] { constructor }, e);
		}
	}
	
	public DevelopServiceInfoBean constructor(String serviceCode) throws CsfException{
		return handler.constructor(serviceCode);
	}
	
}
