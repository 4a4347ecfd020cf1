/*
 * Immutable bundle passed to a protocol invoker for each request: the service information, the
 * cross-center flag and the host chosen for this call.
 */
package com.ai.aif.csf.api.client.service.protocol.invoker;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.zookeeper.client.URL;

/**
 * 一次请求的控制信息：服务信息、是否跨中心、选中的主机
 */
public class RequestControlBean {

	private final ClientServiceInfoBean serviceBean;
	private final boolean isCrossCenter;
	private final URL chosenHost;

	/**
	 * Holds references only; the service bean's URL-backed values are still read through it when
	 * they are asked for.
	 */
	public RequestControlBean(ClientServiceInfoBean serviceBean, boolean isCrossCenter, URL chosenHost) {
		this.serviceBean = serviceBean;
		this.isCrossCenter = isCrossCenter;
		this.chosenHost = chosenHost;
	}

	public ClientServiceInfoBean getServiceBean() {
		return serviceBean;
	}

	public String getServiceCode() {
		return serviceBean.getServiceCode();
	}

	public boolean isCrossCenter() {
		return isCrossCenter;
	}

	public URL getChosenHost() {
		return chosenHost;
	}

	/**
	 * Narrows the service bean's long timeout to int, so an unset timeout stays -1.
	 */
	public int getFrontendTimeout() {
		return (int) serviceBean.getFrontendTimeout();
	}
}
