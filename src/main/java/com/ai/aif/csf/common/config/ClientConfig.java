/*
 * Typed accessors for client settings. Each one returns the trimmed value of one key from the
 * shared CommonConfig, or null when the key is absent. The values are raw strings, so callers
 * parse numbers and booleans and supply defaults themselves.
 */
package com.ai.aif.csf.common.config;

import com.ai.aif.csf.common.exception.CsfException;

/**
 * 客户端配置项
 */
public class ClientConfig {

	private final CommonConfig config;

	private ClientConfig(CommonConfig config) {
		this.config = config;
	}

	/**
	 * Creates a new lightweight wrapper on each call. It fails only when the shared configuration
	 * cannot be loaded.
	 */
	public static ClientConfig getInstance() throws CsfException {
		return new ClientConfig(CommonConfig.getInstance());
	}

	public String getClientServiceInfoFetcher() {
		return config.getProperty("csf.client.serviceinfo.fetcher");
	}

	public String getClientExtend() {
		return config.getProperty("csf.client.extend");
	}

	public String getRouterExtend() {
		return config.getProperty("csf.client.router.extend");
	}

	public String getClientExceptionHandler() {
		return config.getProperty("csf.client.exception.handler");
	}

	public String getlogCollectionExtend() {
		return config.getProperty("csf.client.log.collection.extend");
	}

	public String getRetryPolicy() {
		return config.getProperty("csf.client.retry.policy");
	}

	public String getClientWarmUpper() {
		return config.getProperty("csf.client.warm.upper");
	}

	public String getClientWarmInterceptor() {
		return config.getProperty("csf.client.warm.interceptor");
	}

	public String getShutdownCustom() {
		return config.getProperty("csf.client.shutdown.custom");
	}

	/**
	 * The circuit-breaker keys have no csf. prefix, unlike the other client keys.
	 */
	public String getCbEnable() {
		return config.getProperty("circuitbreaker.enable");
	}

	public String getCbThreadIsolationEnable() {
		return config.getProperty("circuitbreaker.thread.isolation.enable");
	}

	public String getCbHostErrorThreshold() {
		return config.getProperty("circuitbreaker.host.error.threshold.percentage");
	}

	public String getCbServiceErrorThreshold() {
		return config.getProperty("circuitbreaker.service.error.threshold.percentage");
	}

	public String getCbStatisticsWindow() {
		return config.getProperty("circuitbreaker.statistics.window");
	}

	public String getCbRequestVolumeThreshold() {
		return config.getProperty("circuitbreaker.request.volume.threshold");
	}
}
