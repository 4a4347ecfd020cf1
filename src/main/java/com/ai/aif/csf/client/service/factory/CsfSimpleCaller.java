package com.ai.aif.csf.client.service.factory;

import com.ai.aif.csf.client.service.interfaces.IClientSV;
import com.ai.aif.csf.common.attach.object.interfaces.ITransportableObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 简单消费者调用,
 * 封装服务调用过程，使业务开发人员可以无感知的调用服务组件。
 * 服务如果出现异常，会抛出异常。
 * 
 */
public class CsfSimpleCaller {
	
    private CsfSimpleCaller(){}
	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Object[] requestParams = new Object[]{param1,param2};
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Object[] requestParams) throws Exception {
		// -1L is passed when no per-call timeout is given; how it is treated is decided by
		// IClientSV.service.
		return call(serviceCode, requestParams, false, -1L);

	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Object[] requestParams = new Object[]{param1,param2};
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams,30*1000L);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param timeoutByApi
	 *            [本次调用超时时间]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Object[] requestParams, long timeoutByApi) throws Exception {
		return call(serviceCode, requestParams, false, timeoutByApi);

	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Object[] requestParams = new Object[]{param1,param2};
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams,true);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param isCross
	 *            [是否跨区调用]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Object[] requestParams, boolean isCross) throws Exception {
		return call(serviceCode, requestParams, isCross, -1L);

	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Object[] requestParams = new Object[]{param1,param2};
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams,true,30*1000L);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param isCross
	 *            [是否跨区调用]
	 * @param timeoutByApi
	 *            [本次调用超时时间]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Object[] requestParams, boolean isCross, long timeoutByApi)
			throws Exception {
		// Object[] arguments travel under "var_request", while Map and ITransportableObject
		// arguments use "request"; the key must match the argument form.
		Map busiMap = new HashMap();
		// A null array is stored as is; no check is made here.
		busiMap.put("var_request", requestParams);

		IClientSV client = null;
		if (isCross) {
			client = CsfServiceFactory.getCrossCenterService(serviceCode);
		} else {
			// isCross false does not force a non-cross call: getService still asks the client
			// extend, which may choose cross-region.
			client = CsfServiceFactory.getService(serviceCode);
		}
		// The timeout is handed on unchanged, and exceptions from the service propagate to the
		// caller.
		return client.service(busiMap, timeoutByApi);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	ITransportableObject requestParams = ...;
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, ITransportableObject requestParams) throws Exception {

		// A bare null as requestParams does not compile, because the Object[],
		// ITransportableObject and Map overloads all match; cast it to choose one.
		return call(serviceCode, requestParams, false, -1L);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	ITransportableObject requestParams = ...;
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams,30*1000L);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param timeoutByApi
	 *            [本次调用超时时间]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, ITransportableObject requestParams, long timeoutByApi)
			throws Exception {

		return call(serviceCode, requestParams, false, timeoutByApi);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	ITransportableObject requestParams = ...;
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams,true);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param isCross
	 *            [是否跨区调用]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, ITransportableObject requestParams, boolean isCross) throws Exception {

		return call(serviceCode, requestParams, isCross, -1L);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	ITransportableObject requestParams = ...;
	 *	Object result = CsfSimpleCaller.call("COMP9999901", requestParams,true,30*1000L);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param isCross
	 *            [是否跨区调用]
	 * @param timeoutByApi
	 *            [本次调用超时时间]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, ITransportableObject requestParams, boolean isCross,
			long timeoutByApi) throws Exception {

		Map<String, ITransportableObject> busiMap = new HashMap<String, ITransportableObject>();
		// Unlike the Object[] form, the whole object is sent as one entry under "request".
		busiMap.put("request", requestParams);
		IClientSV client = null;
		if (isCross) {
			client = CsfServiceFactory.getCrossCenterService(serviceCode);
		} else {
			// As in the Object[] form, false still defers to the client extend's isCross.
			client = CsfServiceFactory.getService(serviceCode);
		}
		return client.service(busiMap, timeoutByApi);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Map req = ...
	 *	Object result = CsfSimpleCaller.call("COMP9999901", req);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Map requestParams) throws Exception {
		return call(serviceCode, requestParams, false, -1L);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Map req = ...
	 *	Object result = CsfSimpleCaller.call("COMP9999901", req,30*1000L);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param timeoutByApi
	 *            [本次调用超时时间]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Map requestParams, long timeoutByApi) throws Exception {
		return call(serviceCode, requestParams, false, timeoutByApi);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Map req = ...
	 *	Object result = CsfSimpleCaller.call("COMP9999901", req,true);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param isCross
	 *            [是否跨区调用]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Map requestParams, boolean isCross) throws Exception {
		return call(serviceCode, requestParams, isCross, -1L);
	}

	/**
	 * <pre>
	 * 通过服务编码，调用微服务组件。
	 * 请求报文的bean顺序为服务组件的参数顺序.注意：请求报文如果为空，则不需要传递。
	 * 
	 * 调用示范:
	 * 	Map req = ...
	 *	Object result = CsfSimpleCaller.call("COMP9999901", req,true,30*1000L);
	 * 
	 * </pre>
	 * 
	 * @param serviceCode
	 *            [服务编码]
	 * @param requestParams
	 *            [服务请求参数]
	 * @param isCross
	 *            [是否跨区调用]
	 * @param timeoutByApi
	 *            [本次调用超时时间]
	 * @return Object [使用后请自行转型]
	 * @throws Exception
	 *             [异常]
	 */
	public static Object call(String serviceCode, Map requestParams, boolean isCross, long timeoutByApi)
			throws Exception {

		Map<String, Map> busiMap = new HashMap<String, Map>();
		// The caller's map is nested, not merged: {"a":1} is sent as {"request": {"a":1}}.
		busiMap.put("request", requestParams);

		IClientSV client = null;
		if (isCross) {
			client = CsfServiceFactory.getCrossCenterService(serviceCode);
		} else {
			// As in the other forms, false still defers to the client extend's isCross.
			client = CsfServiceFactory.getService(serviceCode);
		}
		return client.service(busiMap, timeoutByApi);
	}
}
