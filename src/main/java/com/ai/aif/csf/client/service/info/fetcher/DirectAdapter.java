/*
 * Resolves which center owns a service code by delegating to an IDirect implementation named in
 * DirectConfig. getInstance builds one shared adapter under double-checked locking, loading and
 * instantiating that class once; getCenterCodeByServiceCode then forwards every lookup to it.
 */
package com.ai.aif.csf.client.service.info.fetcher;

import com.ai.aif.csf.api.client.direct.IDirect;
import com.ai.aif.csf.common.config.client.direct.DirectConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectAdapter {

	
	private static final transient Log LOGGER = LogFactory.getLog(DirectAdapter.class);

	private static volatile DirectAdapter INSTANCE = null;
	private static Object LOCKER = new Object();
	
	private IDirect handler = null;
	
	/**
	 * INSTANCE is assigned only after init succeeds, so a failed load throws CsfException, leaves
	 * INSTANCE null, and the next call tries again.
	 */
	public static DirectAdapter getInstance() throws CsfException{
		if(INSTANCE == null){
			synchronized (LOCKER) {
				if(INSTANCE == null){
					DirectAdapter t = new DirectAdapter();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}
	
	private void init() throws CsfException{
		String direct = DirectConfig.getInstance().getDirectCenterCodeFetcher();
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("开发模式根据服务编码获取服务归属中心的实现类为："+direct);
		}
		Class directClass = null;
		try {
			directClass = ClassTools.loadClass(direct);
		} catch (ClassNotFoundException e) {
			throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[]{direct}, e);
		}
		// Checked before instantiation so that a configured class which is not an IDirect fails
		// with a named error rather than a ClassCastException.
		if(!IDirect.class.isAssignableFrom(directClass)){
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[]{direct, "IDirect"});
		}
		try {
			handler = (IDirect)directClass.newInstance();
		} catch (Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[]{direct}, e);
		}
	}
	
	public String getCenterCodeByServiceCode(String serviceCode) throws CsfException{
		return handler.getCenterCodeByServiceCode(serviceCode);
	}
}
