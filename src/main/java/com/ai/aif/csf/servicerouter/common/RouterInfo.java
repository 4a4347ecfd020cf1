/*
 * Holds string routing attributes; buildRouterInfo creates one with a single key, and a plain new
 * RouterInfo has none, so get returns null for every key.
 */
package com.ai.aif.csf.servicerouter.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由信息(如REGION_ID)
 */
public class RouterInfo {

	private final Map<String, String> infos = new HashMap<String, String>();

	public static RouterInfo buildRouterInfo(String key, String value) {
		RouterInfo info = new RouterInfo();
		info.infos.put(key, value);
		return info;
	}

	public String get(String key) {
		return infos.get(key);
	}
}
