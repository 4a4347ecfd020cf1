/*
 * Resolves the center code that owns a service in direct-connect mode.
 */
package com.ai.aif.csf.api.client.direct;

import com.ai.aif.csf.common.exception.CsfException;

/**
 * 直连模式下根据服务编码取归属中心
 */
public interface IDirect {
	String getCenterCodeByServiceCode(String serviceCode) throws CsfException;
}
