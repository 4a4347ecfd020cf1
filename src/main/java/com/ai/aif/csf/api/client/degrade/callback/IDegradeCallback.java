/*
 * Contract for the substitute result of a degraded service call, which may return a value or
 * throw.
 */
package com.ai.aif.csf.api.client.degrade.callback;

import java.util.Map;

/**
 * 服务降级回调
 */
public interface IDegradeCallback {
	Object callback(String serviceCode, Map busiParams, boolean forceNewThread, long timeoutByApi) throws Exception;
}
