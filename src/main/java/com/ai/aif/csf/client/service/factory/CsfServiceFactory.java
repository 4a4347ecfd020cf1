package com.ai.aif.csf.client.service.factory;

import com.ai.aif.csf.client.service.extend.ClientExtendAdapter;
import com.ai.aif.csf.client.service.interfaces.IClientSV;
import com.ai.aif.csf.client.service.stub.ClientStub;

/**
 * 服务代理工厂类
 */
public class CsfServiceFactory {
	
    private CsfServiceFactory(){}

	/**
	 * 此方法得到的服务代理实例，由客户端扩展的isCross决定是否跨区调用<br>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @return IClientSV 服务代理实例
	 * @throws Exception
	 *             [异常]
	 */
    public static IClientSV getService(String serviceCode) throws Exception {
        // isCross comes from the configured client extend, so the stub returned can differ
        // whenever that handler's answer changes.
        if (ClientExtendAdapter.getInstance().isCross()){
            return ClientStub.getInstance(serviceCode,true);
        }else{
            return ClientStub.getInstance(serviceCode,false);
        }
	}
    
    /**
     * 此方法得到的服务代理实例是跨区调用的标准客户端<br>
     * 
     * @param serviceCode [服务编码]
     * @return IClientSV 服务代理实例
     * @throws Exception [异常]
     */
    public static IClientSV getCrossCenterService(String serviceCode) throws Exception {
        // Always cross-region, regardless of what the client extend's isCross says.
        return ClientStub.getInstance(serviceCode,true);
    }
}
