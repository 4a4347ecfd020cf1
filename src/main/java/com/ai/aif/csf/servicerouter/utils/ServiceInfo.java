/*
 * Immutable pair of a service code and its configured URL, created by ServiceRouter from a
 * csf.router.service property.
 */
package com.ai.aif.csf.servicerouter.utils;

import com.ai.aif.csf.zookeeper.client.URL;

/**
 * 服务目录中的服务信息
 */
public class ServiceInfo {

	private final String serviceCode;
	private final URL url;

	public ServiceInfo(String serviceCode, URL url) {
		this.serviceCode = serviceCode;
		this.url = url;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public URL getUrl() {
		return url;
	}
}
