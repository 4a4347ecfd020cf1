package com.ai.aif.csf.client.service.interfaces;

import java.util.Map;

/**
 * SV接口类，封装调用逻辑
 */

public interface IClientSV {
    /**
     * 调用逻辑
     * @param reqInfoMap 请求信息
     * @return 响应对象
     */
	public Object service(Map reqInfoMap) throws Exception;
    /**
     * 调用逻辑
     * @param reqInfoMap 请求信息
     * @param timeout 超时时间
     * @return 响应对象
     */
	public Object service(Map reqInfoMap, long timeout) throws Exception;
	
	/**
	 * Same as service(Map), with a routeCenter flag passed to the implementation.
	 */
	public Object service(Map reqInfoMap, boolean routeCenter) throws Exception;
	
	/**
	 * Combines the routeCenter flag with a timeout, as in service(Map, long).
	 */
	public Object service(Map reqInfoMap, boolean routeCenter, long timeout) throws Exception;
}
