/*
 * Builds client service info for a direct connection: the owning center comes from DirectAdapter
 * and the target address from DirectConfig. fetchByServiceCode chooses between fromUrl and
 * fromCenterCode, and both mark the bean as a direct connection. getDevelopInvokeInfo supplies
 * develop invocation info and turns its absence into an exception.
 */
package com.ai.aif.csf.client.service.info.fetcher;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.info.fetcher.IClientServiceInfoFetcher;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.client.service.develop.pattern.DevelopServiceInfoConstructorAdapter;
import com.ai.aif.csf.client.service.info.manager.ClientServiceInfoManager;
import com.ai.aif.csf.common.config.client.direct.DirectConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.zookeeper.client.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 直连方式获取服务信息：优先按服务编码取url，其次按中心编码取url，都没有时只返回中心编码。
 */
public class FetchDirectServiceInfo implements IClientServiceInfoFetcher {

	private static final transient Log LOGGER = LogFactory.getLog(ClientServiceInfoManager.class);
	
	public ClientServiceInfoBean fetchByServiceCode(String serviceCode) throws CsfException {
		
		// A missing center code is fatal even when DirectConfig has a URL for the service code,
		// because this check runs before any URL lookup.
		String centerCode = DirectAdapter.getInstance().getCenterCodeByServiceCode(serviceCode);
		if(StringUtils.isEmpty(centerCode)){
			throw new CsfException(CsfError.DEVELOP_NO_FOUND_CENTER, new Object[]{serviceCode});
		}
		String url = DirectConfig.getInstance().getUrlByServiceCode(serviceCode);
		if(StringUtils.isNotEmpty(url)){
			return this.fromUrl(serviceCode, centerCode, url);
		}
		url = DirectConfig.getInstance().getUrlByCenterCode(centerCode);
		
		if(StringUtils.isNotEmpty(url)){
			return this.fromUrl(serviceCode, centerCode, url);
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("直连方式打开，但是没有获取到服务编码:"+serviceCode+",中心编码:"+centerCode+"的url信息，只获取到中心编码，将只能发起本地调用");
		}
		// Reached only when neither lookup yields a non-empty URL, so the bean carries no URL.
		return this.fromCenterCode(serviceCode, centerCode);
	}
	
	
	private ClientServiceInfoBean fromCenterCode(String serviceCode, String centerCode) throws CsfException{
		ClientServiceInfoBean bean = new ClientServiceInfoBean(serviceCode);
		bean.setDirectConnect(true);
		bean.setCenterCode(centerCode);
		// Develop info is mandatory on this path, so if getDevelopInvokeInfo throws, the whole
		// fetch fails.
		bean.setDevelopServiceInfoBean(getDevelopInvokeInfo(serviceCode));
		return bean;
	}
	
	private ClientServiceInfoBean fromUrl(String serviceCode, String centerCode, String url) throws CsfException{
		URL u = URL.valueOf(url);
		ClientServiceInfoBean bean = new ClientServiceInfoBean(serviceCode);
		bean.setDirectConnect(true);
		bean.setCenterCode(centerCode);
		bean.setUrl(u);
		// Develop info is attached only when the URL's develop parameter reads true; false is
		// passed as the default.
		if(u.getParameter("develop", false)){
			bean.setDevelopServiceInfoBean(getDevelopInvokeInfo(serviceCode));
		}
		return bean;
	}

	private DevelopServiceInfoBean getDevelopInvokeInfo(String serviceCode) throws CsfException{
		DevelopServiceInfoBean dev = DevelopServiceInfoConstructorAdapter.getInstance().constructor(serviceCode);
		// A null from the constructor adapter becomes DEVELOP_NO_SERVICE_INVOKER_INFO, so neither
		// caller ever stores null develop info.
		if(dev == null){
			throw new CsfException(CsfError.DEVELOP_NO_SERVICE_INVOKER_INFO, new Object[]{serviceCode});
		}
		return dev;
	}

}
