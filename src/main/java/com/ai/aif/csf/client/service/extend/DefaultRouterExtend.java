/*
 * Pass-through router extension: it builds an empty RouterInfo and returns the host list it
 * receives unchanged, adding no routing of its own.
 */
package com.ai.aif.csf.client.service.extend;

import com.ai.aif.csf.servicerouter.client.router.IRouterExtend;
import com.ai.aif.csf.servicerouter.common.RouterInfo;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;

/**
 * 路由末级处理类默认实现类
 */
public class DefaultRouterExtend implements IRouterExtend{

	@Override
	public RouterInfo buildRouterInfo() {
		return new RouterInfo();
	}

	@Override
	public List<URL> router(List<URL> hostList) {
		return hostList;
	}

}
