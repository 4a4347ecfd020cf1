/*
 * No-op client extension: it returns null for custom system parameters and for the route region,
 * makes no cross-region calls and ignores returned user info.
 */
package com.ai.aif.csf.client.service.extend;

import com.ai.aif.csf.api.client.extend.IClientExtend;

import java.util.Map;

/**
 * 客户端扩展默认实现：无自定义系统参数，不按区域路由，不跨区，忽略返回的用户信息
 */
public class DefaultClientExtend implements IClientExtend {

	@Override
	public Map customSystemParams() {
		return null;
	}

	@Override
	public String routeByRegion() {
		return null;
	}

	@Override
	public boolean isCross() {
		return false;
	}

	@Override
	public void handleReturnedUserInfo(Object userInfo) {
		// 默认不处理返回的用户信息
	}
}
