package com.ai.aif.csf.client.service.log;

import com.ai.aif.csf.common.log.AbsClientCollectionExtend;
import com.ai.aif.csf.zookeeper.client.URL;

/**
 * 默认日志收集（不做任何收集）
 */
public class DefaultClientCollectionExtend extends AbsClientCollectionExtend{

	/**
	 * 收集相关信息
	 * @param choseHost 选择发送的服务提供者地址
	 */
	@Override
	public void collectLog(URL choseHost) {
		//Empty Method
	}
	
}
