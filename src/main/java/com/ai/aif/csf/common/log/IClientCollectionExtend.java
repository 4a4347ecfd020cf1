package com.ai.aif.csf.common.log;

import com.ai.aif.csf.zookeeper.client.URL;

import java.util.Map;

/**
 * 客户端日志收集扩展
 */
public interface IClientCollectionExtend {

	/**
	 * 收集开始
	 */
	void startCollect(String serviceCode, Map sysMap);

	/**
	 * 收集选中的服务地址
	 */
	void collectLog(URL choseHost);

	/**
	 * 设置统一日志信息
	 */
	void setUniformLog(Map sysMap);

	/**
	 * 收集结束
	 */
	void finishCollect(boolean isSuccess, Map rtn);
}
