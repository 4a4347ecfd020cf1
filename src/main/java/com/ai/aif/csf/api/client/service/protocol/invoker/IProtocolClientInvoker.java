/*
 * Contract for sending one request over a protocol and returning the server's response map.
 */
package com.ai.aif.csf.api.client.service.protocol.invoker;

import java.util.Map;

/**
 * 协议客户端调用接口，返回服务端的响应Map(resultCode、response等)
 */
public interface IProtocolClientInvoker {
	Map startRequest(RequestControlBean controlInfo, Map sysParams, Map busiParams) throws Exception;
}
