package com.ai.aif.csf.client.service.loadbalance;

import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;

/**
 * LBSFactory caches one instance per service code, so any state an implementation keeps lasts
 * across calls.
 */
public interface ILoadBalanceStrategy {
	/**
	 * 进行url路由。
	 * 
	 * @param servers 候选地址列表
	 * @return 选中的地址
	 */
	URL loadBalance(List<URL> servers);

}
