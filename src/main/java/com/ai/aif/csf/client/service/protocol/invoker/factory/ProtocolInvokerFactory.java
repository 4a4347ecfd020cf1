/*
 * Resolves a client service's description and decides which protocol it is called with.
 * getServiceInfo fetches the bean from ClientServiceInfoManager, picks the final protocol through
 * getProtocolType, stores that choice on the bean and returns it. getInvoker then turns a protocol
 * type into an invoker through ProtocolInvokerManager. The decision reads the integrated-centers
 * setting from CommonConfig on every call, so nothing is cached here.
 */
package com.ai.aif.csf.client.service.protocol.invoker.factory;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.client.service.info.manager.ClientServiceInfoManager;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协议类型客户端调用者构造工厂，用于实例化各种形式的协议类型
 */
public class ProtocolInvokerFactory {
	
	private final static transient Log LOGGER = LogFactory.getLog(ProtocolInvokerFactory.class);
	
	private ProtocolInvokerFactory(){}
	
	/**
	 * 获取协议类型：
	 * + 若集成中心配置项中包含"FORCE@REMOTE"，则按服务配置的协议类型调用；
	 * + 若服务归属中心编码在集成中心列表中，则采用本地调用；
	 * + 否则按服务配置的协议类型调用。
	 * 
	 * @return
	 * @throws CsfException 
	 */
	private static Category.ProtocolType getProtocolType(ClientServiceInfoBean serviceInfo) throws CsfException {
		// 获取远程协议类型
		String protocol = serviceInfo.getProtocol();
		// 如果为强制远程调用，那么直接采用解析出的协议类型
		if(CommonConfig.getInstance().getIntegratedCenters().contains(StringUtils.upperCase("force@remote"))) {
			// The marker is checked first, so with "FORCE@REMOTE" configured even a service whose
			// center is listed keeps its own configured protocol.
			return Category.ProtocolType.getProtocolType(protocol);
		}
		// 判定是否属于强制本地调用类型
		if(CommonConfig.getInstance().getIntegratedCenters().contains(StringUtils.upperCase(StringUtils.trim(serviceInfo.getCenterCode())))) {
			return Category.ProtocolType.LOCAL;
		} else { // 不属于强制本地调用类型
			return Category.ProtocolType.getProtocolType(protocol);
		}
	}
	
	/**
	 * 根据客户端编码获取客户端服务信息
	 * @param serviceCode
	 * @return
	 * @throws CsfException
	 */
	public static ClientServiceInfoBean getServiceInfo(String serviceCode) throws CsfException {
		// 从客户端服务信息管理类中获取服务信息
		ClientServiceInfoBean serviceInfo = ClientServiceInfoManager.getInstance().getClientServiceInfo(serviceCode);
		// A service without base information is an error, not a null result, so callers always
		// receive a bean.
		if(serviceInfo == null) {
			throw new CsfException(CsfError.CLIENT_SERVICE_BASEINFO_EMPTY, new Object[] {serviceCode});
		}
		Category.ProtocolType finalType = getProtocolType(serviceInfo);
		//设置最终协议类型
		serviceInfo.setFinalProtocolType(finalType);
		// Guarded so the message strings are built only when debug logging is enabled.
		if(LOGGER.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("服务编码:" + serviceInfo.getServiceCode()
					+ "归属中心为:" + serviceInfo.getCenterCode())
					.append(",csf.integrated.centers配置项值为:" + CommonConfig.getInstance().getIntegratedCenters()).append(",最终决策协议类型为:" + finalType);
			LOGGER.debug(sb.toString());
			LOGGER.debug("客户端获取到的服务信息:" + serviceInfo);
		}
		return serviceInfo;
	}
	
	/**
	 * 根据协议类型获取响应的调用组件
	 * @param protocolType
	 * @return
	 * @throws CsfException 
	 */
	public static IProtocolClientInvoker getInvoker(Category.ProtocolType protocolType) throws CsfException {
		return ProtocolInvokerManager.getInvoker(protocolType);
	}
}
