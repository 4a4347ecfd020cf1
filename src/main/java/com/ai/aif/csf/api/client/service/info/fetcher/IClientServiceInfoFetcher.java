/*
 * Contract for looking up a service's client call information from its service code.
 */
package com.ai.aif.csf.api.client.service.info.fetcher;

import com.ai.aif.csf.common.exception.CsfException;

/**
 * 客户端服务信息获取接口
 */
public interface IClientServiceInfoFetcher {
	ClientServiceInfoBean fetchByServiceCode(String serviceCode) throws CsfException;
}
