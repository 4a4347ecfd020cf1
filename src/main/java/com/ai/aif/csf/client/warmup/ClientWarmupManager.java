/*
 * Supplies the client's warm-up setup to AbstractWarmUpperManager. It provides a built-in
 * configuration warm-upper and a built-in shutdown-hook interceptor. It also reads from
 * ClientConfig the settings naming custom warm-uppers and interceptors.
 */
package com.ai.aif.csf.client.warmup;

import com.ai.aif.csf.api.common.warmup.IWarmUpper;
import com.ai.aif.csf.api.common.warmup.IWarmupInterceptor;
import com.ai.aif.csf.client.warm.interceptor.ClientShutdownHookInterceptor;
import com.ai.aif.csf.client.warm.upper.ClientConfigWarmUpper;
import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.warmup.AbstractWarmUpperManager;

import java.util.ArrayList;
import java.util.List;

public class ClientWarmupManager extends AbstractWarmUpperManager {
	protected List<IWarmUpper> loadSystemWarmUpper() {
		List<IWarmUpper> list = new ArrayList<IWarmUpper>();
		// Configuration warm-up is the only built-in warm-upper the client supplies.
		list.add(new ClientConfigWarmUpper());
		return list;
	}

	protected String customWarmUpperConfig() throws CsfException {
		return ClientConfig.getInstance().getClientWarmUpper();
	}
	
	protected List<IWarmupInterceptor> loadSystemWarmupInterceptor() {
		List<IWarmupInterceptor> list = new ArrayList<IWarmupInterceptor>();
		// This interceptor's afterWarmup is what registers the client's safe-shutdown thread.
		list.add(new ClientShutdownHookInterceptor());
		return list;
	}
	
	protected String customWarmupInterceptorConfig() throws CsfException {
		// Reading this setting can throw CsfException, which propagates to the caller.
		return ClientConfig.getInstance().getClientWarmInterceptor();
	}
}
