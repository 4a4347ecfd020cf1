/*
 * Filters a fixed list of host URLs by the REGION_ID in the router info, returning a new list on
 * each call.
 */
package com.ai.aif.csf.servicerouter.catelog.centers.center.clusters.cluster.group;

import com.ai.aif.csf.servicerouter.common.RouterInfo;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 服务组：一组服务主机地址
 */
public class GroupCatalog {

	private final List<URL> hosts;

	public GroupCatalog(List<URL> hosts) {
		this.hosts = hosts;
	}

	/**
	 * @return 组内主机；路由信息的REGION_ID不为空时只返回region参数与之相同的主机
	 */
	public List<URL> list(RouterInfo routerInfo) {
		String regionId = routerInfo == null ? null : routerInfo.get("REGION_ID");
		List<URL> result = new ArrayList<URL>();
		for (URL host : hosts) {
			// Example: REGION_ID 21 keeps only hosts whose URL carries region=21; hosts without a
			// region parameter are then dropped, and a null info or empty REGION_ID keeps every
			// host.
			if (StringUtils.isEmpty(regionId) || regionId.equals(host.getParameter("region"))) {
				result.add(host);
			}
		}
		return result;
	}
}
