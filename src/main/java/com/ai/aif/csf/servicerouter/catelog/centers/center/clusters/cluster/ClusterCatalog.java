/*
 * Holds a cluster's two host groups and hands back one per call: the cross group when the caller
 * routes across regions, otherwise the local group.
 */
package com.ai.aif.csf.servicerouter.catelog.centers.center.clusters.cluster;

import com.ai.aif.csf.servicerouter.catelog.centers.center.clusters.cluster.group.GroupCatalog;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;

/**
 * 集群：本区服务组和跨区服务组
 */
public class ClusterCatalog {

	private final GroupCatalog group;
	private final GroupCatalog crossGroup;

	public ClusterCatalog(List<URL> groupHosts, List<URL> crossGroupHosts) {
		// Each list is wrapped, not copied; GroupCatalog keeps the list it receives.
		this.group = new GroupCatalog(groupHosts);
		this.crossGroup = new GroupCatalog(crossGroupHosts);
	}

	/**
	 * @param isCross 是否跨区调用
	 * @return 跨区时为跨区服务组，否则为本区服务组
	 */
	public GroupCatalog choseGroup(boolean isCross) {
		return isCross ? crossGroup : group;
	}
}
