/*
 * Answers routing lookups from CommonConfig properties: a service code maps to one URL, a center
 * to a main and a backup cluster name, and each cluster name to two host lists. Every call builds
 * new objects. Absent keys give a null service or empty clusters instead of failing.
 */
package com.ai.aif.csf.servicerouter;

import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.servicerouter.catelog.centers.center.clusters.cluster.ClusterCatalog;
import com.ai.aif.csf.servicerouter.client.fetch.NameFetcher;
import com.ai.aif.csf.servicerouter.utils.ServiceInfo;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 服务路由目录，从配置文件读取：<br>
 * csf.router.service.&lt;服务编码&gt;=服务URL<br>
 * csf.router.center.&lt;中心&gt;.cluster / .bak.cluster=集群名<br>
 * csf.router.cluster.&lt;集群&gt;.group / .cross.group=逗号分隔的主机URL
 */
public class ServiceRouter {

	private ServiceRouter() {
	}

	/**
	 * @return 服务信息，目录中没有该服务时为null
	 */
	public static ServiceInfo getServiceInfo(String serviceCode) throws CsfException {
		String url = CommonConfig.getInstance().getProperty("csf.router.service." + serviceCode);
		// An empty or missing property gives null; otherwise the whole value goes through
		// URL.valueOf, so a non-numeric port fails with NumberFormatException.
		return StringUtils.isEmpty(url) ? null : new ServiceInfo(serviceCode, URL.valueOf(url));
	}

	/**
	 * @return 中心的主集群，没有配置时为没有主机的集群
	 */
	public static ClusterCatalog getCluster(String centerCode) throws CsfException {
		return cluster(NameFetcher.fetchClusterName(centerCode));
	}

	/**
	 * @return 中心的灾备集群，没有配置时为没有主机的集群
	 */
	public static ClusterCatalog getBakCluster(String centerCode) throws CsfException {
		return cluster(CommonConfig.getInstance().getProperty("csf.router.center." + centerCode + ".bak.cluster"));
	}

	private static ClusterCatalog cluster(String clusterName) throws CsfException {
		// Only a null name short-circuits to a cluster with two empty groups.
		if (clusterName == null) {
			return new ClusterCatalog(new ArrayList<URL>(), new ArrayList<URL>());
		}
		String prefix = "csf.router.cluster." + clusterName;
		// Example: cluster C1 reads csf.router.cluster.C1.group for local hosts and
		// csf.router.cluster.C1.cross.group for cross-region hosts.
		return new ClusterCatalog(hosts(prefix + ".group"), hosts(prefix + ".cross.group"));
	}

	private static List<URL> hosts(String key) throws CsfException {
		List<URL> hosts = new ArrayList<URL>();
		// Blank entries are skipped, so "h1:1, ,h2:2" gives two hosts; URL.valueOf trims each
		// entry.
		String[] urls = StringUtils.split(CommonConfig.getInstance().getProperty(key), ",");
		if (urls != null) {
			for (String url : urls) {
				if (StringUtils.isNotBlank(url)) {
					hosts.add(URL.valueOf(url));
				}
			}
		}
		return hosts;
	}
}
