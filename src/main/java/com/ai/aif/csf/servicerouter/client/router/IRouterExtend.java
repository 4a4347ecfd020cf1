/*
 * Extension point for the last routing step: it supplies router info and turns the candidate host
 * list into the list actually used.
 */
package com.ai.aif.csf.servicerouter.client.router;

import com.ai.aif.csf.servicerouter.common.RouterInfo;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;

/**
 * 路由末级处理扩展
 */
public interface IRouterExtend {
	RouterInfo buildRouterInfo();

	/**
	 * @param hostList 候选主机
	 * @return 处理后的主机
	 */
	List<URL> router(List<URL> hostList);
}
