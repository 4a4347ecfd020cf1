/*
 * Maps a service code to its implementing class and method in develop mode.
 */
package com.ai.aif.csf.api.develop.serviceinfo.constructor;

import com.ai.aif.csf.common.exception.CsfException;

/**
 * 开发模式下根据服务编码构造服务调用信息
 */
public interface IDeveplopServiceInfoConstructor {
	DevelopServiceInfoBean constructor(String serviceCode) throws CsfException;
}
