/*
 * Holds the client-side information for one service call, combining values set explicitly with
 * parameters read from the service URL. The center code and frontend timeout getters use a set
 * value first and fall back to the URL. The balance-policy, read-only, degrade and circuit-breaker
 * getters read only the URL. With no URL, every URL-backed getter returns null and the timeout
 * getter returns -1.
 */
package com.ai.aif.csf.api.client.service.info.fetcher;

import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.zookeeper.client.URL;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 客户端服务信息。<br>
 * 没有通过setter设置的属性从服务URL中读取：协议为URL的协议，
 * 其余为URL参数centerCode、timeout、balancePolicy、readOnly、degradeStatus、degradeCallback、circuitBreaker。
 */
public class ClientServiceInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction and exposed through RequestControlBean.getServiceCode, so it
	 * identifies the service for the whole call.
	 */
	private final String serviceCode;
	/**
	 * May be null or replaced through setUrl; every URL-backed getter reads it at call time, so
	 * replacing it changes their results at once.
	 */
	private URL url;
	private String centerCode;
	/**
	 * Boxed so that null means not set, which lets getFrontendTimeout fall back to the URL
	 * parameter.
	 */
	private Long frontendTimeout;
	private boolean timeoutSettedByApi = false;
	private boolean directConnect = false;
	private Category.ProtocolType finalProtocolType;
	private DevelopServiceInfoBean developServiceInfoBean;

	public ClientServiceInfoBean(String serviceCode) {
		this(serviceCode, null);
	}

	public ClientServiceInfoBean(String serviceCode, URL url) {
		this.serviceCode = serviceCode;
		this.url = url;
	}

	/**
	 * Null-safe lookup shared by every URL-backed getter.
	 */
	private String fromUrl(String key) {
		return url == null ? null : url.getParameter(key);
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public String getProtocol() {
		return url == null ? null : url.getProtocol();
	}

	public String getCenterCode() {
		// A center code set through the setter wins over the URL's centerCode parameter.
		return centerCode != null ? centerCode : fromUrl("centerCode");
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

	/**
	 * @return 客户端超时时间(毫秒)，未设置时为-1
	 */
	public long getFrontendTimeout() {
		// An explicitly set timeout wins over the URL, including 0 or negative values.
		if (frontendTimeout != null) {
			return frontendTimeout;
		}
		String timeout = fromUrl("timeout");
		// An absent or empty parameter gives -1. A non-numeric value such as timeout=abc makes
		// Long.parseLong throw NumberFormatException.
		return StringUtils.isEmpty(timeout) ? -1 : Long.parseLong(timeout);
	}

	public void setFrontendTimeout(long frontendTimeout) {
		this.frontendTimeout = frontendTimeout;
	}

	public void setTimeoutSettedByApi(boolean timeoutSettedByApi) {
		this.timeoutSettedByApi = timeoutSettedByApi;
	}

	public String getBalancePolicy() {
		return fromUrl("balancePolicy");
	}

	public String getReadOnly() {
		return fromUrl("readOnly");
	}

	public String getDegradeStatus() {
		return fromUrl("degradeStatus");
	}

	public String getDegradeCallback() {
		return fromUrl("degradeCallback");
	}

	/**
	 * @return 服务熔断配置，形如true-50-20
	 */
	public String getCircuitBreakerConfig() {
		return fromUrl("circuitBreaker");
	}

	public Category.ProtocolType getFinalProtocolType() {
		return finalProtocolType;
	}

	public void setFinalProtocolType(Category.ProtocolType finalProtocolType) {
		this.finalProtocolType = finalProtocolType;
	}

	public boolean isDirectConnect() {
		return directConnect;
	}

	public void setDirectConnect(boolean directConnect) {
		this.directConnect = directConnect;
	}

	public DevelopServiceInfoBean getDevelopServiceInfoBean() {
		return developServiceInfoBean;
	}

	public void setDevelopServiceInfoBean(DevelopServiceInfoBean developServiceInfoBean) {
		this.developServiceInfoBean = developServiceInfoBean;
	}

	@Override
	public String toString() {
		// Goes through the getters, so the printed center code and timeout include the URL
		// fallbacks, not only the raw fields.
		return "ClientServiceInfoBean [serviceCode=" + serviceCode + ", url=" + url + ", centerCode="
				+ getCenterCode() + ", frontendTimeout=" + getFrontendTimeout() + ", timeoutSettedByApi="
				+ timeoutSettedByApi + ", directConnect=" + directConnect + ", finalProtocolType="
				+ finalProtocolType + ", developServiceInfoBean=" + developServiceInfoBean + "]";
	}
}
