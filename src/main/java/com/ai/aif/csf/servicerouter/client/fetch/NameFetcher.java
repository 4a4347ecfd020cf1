/*
 * Reads a center's main cluster name from CommonConfig; ServiceRouter.getCluster uses it, while
 * ServiceRouter reads the backup name itself.
 */
package com.ai.aif.csf.servicerouter.client.fetch;

import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.common.exception.CsfException;

/**
 * 名称获取
 */
public class NameFetcher {

	private NameFetcher() {
	}

	/**
	 * @return 中心的集群名(csf.router.center.&lt;中心&gt;.cluster)，没有时为null
	 */
	public static String fetchClusterName(String centerCode) throws CsfException {
		return CommonConfig.getInstance().getProperty("csf.router.center." + centerCode + ".cluster");
	}
}
