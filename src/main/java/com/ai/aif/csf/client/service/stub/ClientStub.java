/*
 * Client entry point for one service. Building a stub resolves the service's protocol, registers
 * it for heartbeats and prepares a protocol wrapper that picks a host. Each service call runs the
 * wrapper inside a retry loop. Between failed attempts it re-runs host selection, and it logs the
 * total elapsed time whenever the call ends.
 */
package com.ai.aif.csf.client.service.stub;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.client.service.interfaces.IClientSV;
import com.ai.aif.csf.client.service.protocol.invoker.factory.ProtocolInvokerFactory;
import com.ai.aif.csf.client.service.retry.RetryLoop;
import com.ai.aif.csf.client.service.retry.RetryPolicyFactory;
import com.ai.aif.csf.client.service.router.heartbeat.HeartBeatSender;
import com.ai.aif.csf.client.service.wrapper.ClientProtocolWrapper;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 核心服务调用客户端Stub。<br>
 * 提供执行远程服务的方法。<br>
 * 提供为服务初始化的方法。
 */
public class ClientStub implements IClientSV{
	private static final transient Log LOGGER = LogFactory.getLog(ClientStub.class);
	
	protected ClientProtocolWrapper wrapper = null;
	
	/**
	 * Each call builds and initializes a separate stub; nothing is cached here.
	 */
	public static ClientStub getInstance(String serviceCode,boolean isCrossCenter) throws CsfException{
		ClientStub t = new ClientStub();
		t.init(serviceCode,isCrossCenter);
		return t;
	}
	
	private ClientStub(){}
	
	protected void init(String serviceCode,boolean isCrossCenter) throws CsfException{
		ClientServiceInfoBean serviceInfo = ProtocolInvokerFactory.getServiceInfo(serviceCode);
		// 心跳协议需在获取协议调用实例之前设置
		HeartBeatSender.HeartBeatProtocolDecider.setHeartBeatProtocol(serviceInfo.getFinalProtocolType());
		IProtocolClientInvoker invoker = ProtocolInvokerFactory.getInvoker(serviceInfo.getFinalProtocolType());
		wrapper = new ClientProtocolWrapper(serviceInfo,isCrossCenter,invoker);
		wrapper.init();
		
	}
	@Override
	public Object service(Map busiMap) throws Exception {
		// -1 means no timeout was given through the API, so the wrapper keeps the configured
		// frontend timeout.
		return service(busiMap,false,-1);
	}
	@Override
	public Object service(Map busiMap, boolean forceNewThread) throws Exception {
		return service(busiMap,forceNewThread,-1);
	}
	@Override
	public Object service(Map busiMap, long timeoutByApi)
			throws Exception {
		return service(busiMap,false,timeoutByApi);
	}
	@Override
	public Object service(Map busiMap, boolean forceNewThread,
			long timeoutByApi) throws Exception {
		Object rtn = null;
		
		long start = System.currentTimeMillis();

		try {
			
			// A new loop is created for each call, so retry counting starts fresh for every
			// service invocation.
			RetryLoop retryLoop = new RetryLoop(getServiceCode(),RetryPolicyFactory.getInstance().getRetryPolicyInstance());
			while(retryLoop.shouldContinue()){
				try {
					rtn = wrapper.service(busiMap,forceNewThread,timeoutByApi);
					retryLoop.markComplete();
					return rtn;
				} catch (Throwable e) {
					LOGGER.error("Exception - 客户端调用异常 , 打印入参:"+busiMap);
					// The loop records the failure. Whether another attempt follows is decided by
					// shouldContinue under the retry policy.
					retryLoop.takeException(e);
				}
				/*
				 * 只有在service异常后还需重试时，才重新调用init方法
				 */
				if(retryLoop.shouldContinue()){
					// Re-initializing repeats host selection and timeout resolution, so the next
					// attempt may go to a different address.
					wrapper.init();
				}
			}
			
		}finally{
			// Runs on success, on a thrown exception and when the loop runs out alike. The time is
			// measured from before the retry loop was created.
			LOGGER.error("Exception - 本次调用服务"+getServiceCode()+"总耗时:"+(System.currentTimeMillis() - start)+"ms");
		}

		
		// Reached only when the loop stops without a successful call and no exception escapes. rtn
		// is then still null, because a failing call never assigns it.
		return rtn;
	}
	private String getServiceCode(){
		return wrapper.getServiceCode();
	}
}
