/*
 * Selects no address: each call logs an error and returns null whatever list it is given, so
 * callers receive null from this strategy.
 */
package com.ai.aif.csf.client.service.loadbalance;

import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LeastConnectionsLBS implements ILoadBalanceStrategy {
	private static transient Log LOGGER = LogFactory.getLog(LeastConnectionsLBS.class);
	@Override
	public URL loadBalance(List<URL> hostList) {
		LOGGER.error("不支持的最少连接数路由算法。");
		return null;
	}

}
