package com.ai.aif.csf.api.client.extend;

import com.ai.aif.csf.common.exception.CsfException;

import java.util.Map;

/**
 * 客户端扩展
 */
public interface IClientExtend {
	/**
	 * @return 自定义系统参数
	 */
	Map customSystemParams();

	/**
	 * @return 路由的区域编码
	 */
	String routeByRegion();

	/**
	 * @return 是否跨区调用
	 */
	boolean isCross();

	/**
	 * 处理服务返回的用户信息
	 */
	void handleReturnedUserInfo(Object userInfo) throws CsfException;
}
