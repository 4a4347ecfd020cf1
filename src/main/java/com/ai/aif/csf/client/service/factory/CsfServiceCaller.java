/*
 * Varargs entry point: the first argument is the service code and the rest are request parameters.
 * These are packed, in order, into an Object array under the key var_request before the stub from
 * CsfServiceFactory.getService is invoked without a per-call timeout.
 */
package com.ai.aif.csf.client.service.factory;

import com.ai.aif.csf.client.service.interfaces.IClientSV;
import com.ai.aif.csf.common.exception.CsfError;

import java.util.HashMap;
import java.util.Map;

/**
 * 新消费模式统一调用方式调用服务组件，如果服务出现异常，会抛出异常.
 */
public class CsfServiceCaller {
    
    private CsfServiceCaller(){}
    
    /**
     * <pre>
     * 通过服务编码，调用微服务组件。
     * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
     *
     * 调用示范:
     * Object result = CsfServiceCaller.call("COMP9999901", "Param1","Param2");
     *
     * </pre>
     * 
     * @param params [第一个为服务编码，其余为服务请求参数]
     * @return Object [使用后请自行转型]
     * @throws Exception [异常]
     */
    public static Object call(Object...params) throws Exception {
        // Rejects a null or empty argument array and a first argument that is not a String; for
        // example, call(42, "a") fails before any service lookup.
        if(params==null || params.length<1 || !(params[0] instanceof String)){
            throw new Exception(CsfError.CALLER_PARAM_NUM_INVALID.desc());
        }
        IClientSV client = CsfServiceFactory.getService((String)params[0]);
        
        // Stays null when only the service code is given: call("X") passes null to service, while
        // call("X", "a", "b") yields var_request = ["a", "b"].
        Map busiMap = null;
        if(params.length>1){
            busiMap = new HashMap();
            Object[] busiParam = new Object[params.length-1];
            // Copies elements 1 to n-1, which drops the service code and keeps the parameter
            // order.
            System.arraycopy(params, 1, busiParam, 0, params.length-1);
            if(busiParam!=null && busiParam.length>0){
                busiMap.put("var_request", busiParam);
            }
        }
        
        return client.service(busiMap);
    }
}
