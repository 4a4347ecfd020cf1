/*
 * Fetches service info from ServiceRouter and copies only the service code and URL into a
 * ClientServiceInfoBean; an unknown service code raises CLIENT_SERVICE_BASEINFO_EMPTY rather than
 * returning null.
 */
package com.ai.aif.csf.client.service.info.fetcher;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.info.fetcher.IClientServiceInfoFetcher;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.servicerouter.ServiceRouter;
import com.ai.aif.csf.servicerouter.utils.ServiceInfo;

public class FetchServiceInfoFromServiceRouter implements IClientServiceInfoFetcher {

	public ClientServiceInfoBean fetchByServiceCode(String serviceCode) throws CsfException {
		ServiceInfo info = ServiceRouter.getServiceInfo(serviceCode);
		if(info == null){
			throw new CsfException(CsfError.CLIENT_SERVICE_BASEINFO_EMPTY,new Object[]{serviceCode});
		}
		return convert(info);
	}
	
	/**
	 * Maps null to null, although fetchByServiceCode never passes null because it throws first.
	 */
	public ClientServiceInfoBean convert(ServiceInfo info){
		return (info == null ? null : new ClientServiceInfoBean(info.getServiceCode(),info.getUrl()));
	}
	
}
