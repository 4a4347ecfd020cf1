/*
 * Direct-mode settings read from the shared CommonConfig; the URL lookups append a service code or
 * center code to a fixed key prefix.
 */
package com.ai.aif.csf.common.config.client.direct;

import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.common.exception.CsfException;

/**
 * 直连(开发)模式配置项
 */
public class DirectConfig {

	private final CommonConfig config;

	private DirectConfig(CommonConfig config) {
		this.config = config;
	}

	public static DirectConfig getInstance() throws CsfException {
		return new DirectConfig(CommonConfig.getInstance());
	}

	public String getDirectCenterCodeFetcher() {
		return config.getProperty("csf.direct.center.fetcher");
	}

	public String getDevelopServiceInfoConstructor() {
		return config.getProperty("csf.direct.develop.constructor");
	}

	public String getUrlByServiceCode(String serviceCode) {
		// The key is built from the code exactly as given, so its case must match, as in
		// csf.direct.url.service.SUM.
		return config.getProperty("csf.direct.url.service." + serviceCode);
	}

	public String getUrlByCenterCode(String centerCode) {
		return config.getProperty("csf.direct.url.center." + centerCode);
	}
}
