/*
 * Performs one service's calls on behalf of a client stub. init resolves the target host and the
 * frontend timeout, except for the LOCAL protocol. Host selection takes the direct URL, or else
 * the primary cluster's group list, falling back to the backup cluster. That list passes through
 * the dynamic exclusion rules and the router extension, and a per-service load-balance strategy
 * then picks one URL. service sends degraded calls to a callback. Otherwise it builds system
 * parameters, validates them, invokes with or without a circuit breaker and returns the response.
 */
package com.ai.aif.csf.client.service.wrapper;

import com.ai.aif.csf.api.client.degrade.callback.IDegradeCallback;
import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.client.service.callback.DegradedServiceManager;
import com.ai.aif.csf.client.service.command.CommandStarter;
import com.ai.aif.csf.client.service.command.ServiceCbConfig;
import com.ai.aif.csf.client.service.extend.ClientExtendAdapter;
import com.ai.aif.csf.client.service.extend.RouterExtendAdapter;
import com.ai.aif.csf.client.service.loadbalance.ILoadBalanceStrategy;
import com.ai.aif.csf.client.service.loadbalance.LBSFactory;
import com.ai.aif.csf.client.service.log.ClientCollectionAdapter;
import com.ai.aif.csf.client.service.router.rule.dynamic.DynamicRouterRuleManager;
import com.ai.aif.csf.client.service.stub.ResponseHandler;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.config.proxy.DefaultTimeoutConfig;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.Args;
import com.ai.aif.csf.common.utils.CsfUtils;
import com.ai.aif.csf.servicerouter.ServiceRouter;
import com.ai.aif.csf.servicerouter.catelog.centers.center.clusters.cluster.ClusterCatalog;
import com.ai.aif.csf.servicerouter.catelog.centers.center.clusters.cluster.group.GroupCatalog;
import com.ai.aif.csf.servicerouter.client.fetch.NameFetcher;
import com.ai.aif.csf.servicerouter.common.RouterInfo;
import com.ai.aif.csf.zookeeper.client.URL;
import com.ai.aif.csf.zookeeper.client.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientProtocolWrapper {
	private static final transient Log LOGGER = LogFactory.getLog(ClientProtocolWrapper.class);
	
	/**
	 * Shared across calls and changed in place: setClientTimeout and service both write its
	 * frontend timeout.
	 */
	private ClientServiceInfoBean serviceBean = null;
	private boolean isCrossCenter = false;
	/**
	 * Set only by init for non-LOCAL protocols. It is reused by every call until init runs again,
	 * and stays null for LOCAL.
	 */
	private URL chosenHost = null;
	/**
	 * The protocol-level client that performs the actual request in both invoke paths.
	 */
	private IProtocolClientInvoker invoker = null;
	
	/**
	 * wrapper构造函数,wrapper组装serviceBean,IProtocolClientInvoker等类,为底层协议类提供所需的组件类。<br>
	 * @param serviceBean 服务相关信息类
	 * @param isCrossCenter 是否跨中心路由标志
	 * @param invoker 底层协议客户端调用类实例
	 */
	public ClientProtocolWrapper(ClientServiceInfoBean serviceBean,boolean isCrossCenter,IProtocolClientInvoker invoker){
		Args.notNull(serviceBean, "client serviceinfo bean");
		this.serviceBean = serviceBean;
		this.isCrossCenter = isCrossCenter;
		this.invoker = invoker;
	}
	/**
	 * Wrapper初始化方法
	 * 初始化过程包括负载均衡处理和超时时间处理
	 * @throws CsfException csf异常
	 */
	public void init() throws CsfException{
		// For LOCAL, both steps are skipped, so chosenHost remains null and the configured timeout
		// is left as it is.
		if(getProtocolType() != Category.ProtocolType.LOCAL){//本地调用中就不存在负载均衡的说法了，所以该处会有一个判断
			loadBalance();
			setClientTimeout();
		}
		
	}
	/**
	 * 负载均衡处理方法
	 * @throws CsfException csf异常
	 */
	private void loadBalance() throws CsfException{
		chosenHost = choseHost();
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("服务编码:"+serviceBean.getServiceCode()+"的目标主机URL是:"+chosenHost);
		}
	}
	
	/**
	 * 超时时间处理方法
	 * 已设置超时时间时使用该时间，否则使用默认超时时间<br>
	 * @throws CsfException csf异常
	 */
	private void setClientTimeout() throws CsfException {//后续timeout还可以在別處被更改
		long timeout = -1;
		// -1 marks an unset timeout. For example, -1 becomes the default frontend timeout, while
		// 3000 is kept as 3000.
		if(serviceBean.getFrontendTimeout() != -1){
			timeout = serviceBean.getFrontendTimeout();
		}else{
			timeout = DefaultTimeoutConfig.frontendDefaultTimeout();
		}
		// The resolved value is written back, so later init runs keep it instead of falling back
		// to the default again.
		serviceBean.setFrontendTimeout(timeout);
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("服务编码:"+serviceBean.getServiceCode()+"的客户端超时时间(SO_TIMEOUT)是:"+timeout);
		}
	}
	/**
	 * 底层协议入参的封装方法<br>
	 * 封装的入参内容包括：timeoutByApi(Api配置方式的超时时间),localForceNewThread(是否强制新线程标记),
	 *  uuid(流水号),readOnly(是否只读)
	 * @param serviceCode 服务编码
	 * @param forceNewThread 是否强制新线程处理标记
	 * @param timeoutByApi Api配置方式的超时时间标记
	 * @return 系统参数
	 * @throws CsfException csf异常
	 */
	private Map generateSystemParams(String serviceCode,boolean forceNewThread,long timeoutByApi) throws CsfException{
		Map sysMap = new HashMap();//系统框架参数
		// With -1, no API timeout was given, so the key is left out entirely.
		if(timeoutByApi != -1){
			sysMap.put("timeoutByApi", timeoutByApi);
		}
		sysMap.put("localForceNewThread", forceNewThread);
		/*
		 * 生成UUID构建流水号
		 */
		sysMap.put("uuid", StringUtils.replace(UUID.randomUUID().toString(), "-", ""));
		
		String readOnlyParameters = serviceBean.getReadOnly();//只读标记
		String clusterName = NameFetcher.fetchClusterName(serviceBean.getCenterCode());
		if(!StringUtils.isEmpty(readOnlyParameters)){
			String ALL = "all";
			// readOnly is "true" when the marker is "all" or contains this center's cluster name.
			// A non-empty marker matching neither adds no readOnly entry, and an empty marker sets
			// "false".
			if(ALL.equals(readOnlyParameters) || readOnlyParameters.contains(clusterName)){
				sysMap.put("readOnly", "true");
			}
		}else{
			sysMap.put("readOnly", "false");
		}

		/*客户端扩展适配器*/
		Map custom = ClientExtendAdapter.getInstance().customSystemParams();
		
		if(custom != null){
			// Custom entries are added after the built-in ones, so they replace any key with the
			// same name, such as uuid or readOnly.
			sysMap.putAll(custom);
		}
		
		/*---------------------------------客户端通用埋点-----------------------------------------------*/
		ClientCollectionAdapter adapter = ClientCollectionAdapter.getInstance();
		// Collection begun here is closed by ResponseHandler.handle with success or failure once
		// the response is parsed.
		adapter.startCollect(serviceCode, sysMap);
		// For LOCAL calls this logs a null host, because init never chose one.
		adapter.collectLog(chosenHost);
		adapter.setUniformLog(sysMap);
		/*-----------------------------------------------------------------------------------------------------*/
		
		if(serviceBean.getDevelopServiceInfoBean() != null){
			sysMap.put("developInfo", serviceBean.getDevelopServiceInfoBean());
		}
		
		return sysMap;
	}
	
	/**
	 * 当服务为降级状态时，处理调用方法
	 * @param busiParams 业务入参
	 * @param forceNewThread 是否强制新线程处理标记
	 * @param timeoutByApi Api配置方式的超时时间标记
	 * @return 业务返回
	 * @throws Exception 
	 */
	private Object handleDegradedService(Map busiParams, boolean forceNewThread,
			long timeoutByApi) throws Exception {
		
		IDegradeCallback callback = DegradedServiceManager.getDegradeCallback(serviceBean.getDegradeCallback());
		return callback.callback(getServiceCode(), busiParams, forceNewThread, timeoutByApi);
		
	}
	
	/**
	 * 服务调用方法<br>
	 * @param busiParams 业务入参
	 * @param forceNewThread 是否强制新线程处理标记
	 * @param timeoutByApi Api配置方式的超时时间
	 * @return 业务返回
	 * @throws Exception
	 */
	public Object service(Map busiParams,boolean forceNewThread,long timeoutByApi) throws Exception {
		//降级状态为D时，执行降级回调
		if("D".equalsIgnoreCase(serviceBean.getDegradeStatus())){
			return handleDegradedService(busiParams, forceNewThread, timeoutByApi);
		}

		// The API timeout overwrites the bean's frontend timeout. Because setClientTimeout keeps
		// any value other than -1, later calls on this wrapper also inherit it.
		if(timeoutByApi != -1){
			serviceBean.setTimeoutSettedByApi(true);
			serviceBean.setFrontendTimeout(timeoutByApi);
		}
		
		Map sysParams = generateSystemParams(getServiceCode(), forceNewThread, timeoutByApi);

		
		//检查sysParams 和busiParams中是否含有服务不允许使用的关键字
		CsfUtils.validateParams(getServiceCode(), sysParams, busiParams);

		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("服务编码："+getServiceCode()+",系统参数:"+sysParams
	    			+",业务参数:"+busiParams+",目标主机:"+chosenHost);
	    }
		
		
		// The circuit-breaker settings are read again on every call, so configuration changes
		// apply to the next request.
		ServiceCbConfig cbConfig =  ServiceCbConfig.fromConfig(serviceBean.getCircuitBreakerConfig());

		// Packs the service info, cross-center flag and current host into one object for the
		// invoker.
		RequestControlBean controlInfo = new RequestControlBean(serviceBean,isCrossCenter,chosenHost);
		return cbConfig.cbEnable()?
					invokeWithCircuitBreaker(controlInfo, sysParams, busiParams, cbConfig):
					invokeWithoutCircuitBreaker(controlInfo, sysParams, busiParams);
		
	}
	
	/**
	 * 无cb状态下的协议调用
	 * @param controlInfo 转换ClientServiceInfoBean，isCrossCenter和chosenHost的内部类
	 * @param sysParams 服务调用系统入参
	 * @param busiParams 业务入参
	 * @return Object 业务返回
	 * @throws Exception
	 */
	private Object invokeWithoutCircuitBreaker(RequestControlBean controlInfo,
			Map sysParams, Map busiParams) throws Exception {
		
		// The request and response parsing both run in the calling thread, and any error from
		// ResponseHandler propagates unchanged.
		Map localRtn = invoker.startRequest(controlInfo, sysParams, busiParams);
		ResponseHandler.ResponseHolder holder = ResponseHandler.handle(getServiceCode(), localRtn);
		return handleResponseInCurThread(holder);
		
	}
	
	/**
	 * 有cb状态下的调用处理
	 * @param controlInfo 转换ClientServiceInfoBean，isCrossCenter和chosenHost的内部类
	 * @param sysParams 服务调用系统入参
	 * @param busiParams 业务入参
	 * @param cbConfig cb策略
	 * @return Object 业务返回
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object invokeWithCircuitBreaker(RequestControlBean controlInfo,Map sysParams, Map busiParams,ServiceCbConfig cbConfig) throws Exception {
		ResponseHandler.ResponseHolder holder = null;
		// LOCAL calls bypass the breaker command even when the breaker is enabled, and behave
		// exactly as the non-breaker path.
		if(serviceBean.getFinalProtocolType() == Category.ProtocolType.LOCAL){
			Map localRtn = invoker.startRequest(
					controlInfo, sysParams, busiParams);
			holder = ResponseHandler.handle(getServiceCode(), localRtn);
		}else{
			//非本地协议通过熔断命令执行调用
			holder = CommandStarter.execute(invoker, controlInfo, sysParams, busiParams,cbConfig);
		}
		
		return handleResponseInCurThread(holder);
	}
	
	/**
	 * 返回处理方法，获取用户自定义返回<br>
	 * 其中用户的自定义返回需要用户自行实现客户端扩展
	 * @param holder 服务调用响应holder
	 * @return 业务返回
	 * @throws CsfException
	 */
	private Object handleResponseInCurThread(ResponseHandler.ResponseHolder holder)	throws CsfException {
		
		// The returned user info goes to the client extension before the response is handed back,
		// even when that info is null.
		ClientExtendAdapter.getInstance().handleReturnedUserInfo(holder.getUserInfo());
		
		return holder.getResponse();
	}
	
	/**
	 * 负载均衡核心方法<br>
	 * 执行过程：获取所有地址路由->动态路由规则过滤
	 * 				->客户端路由扩展处理->根据负载均衡策略选择地址
	 * @return URL 最终选取的URL
	 * @throws CsfException 当无可用服务地址时
	 */
	private URL choseHost() throws CsfException {
		URL directUrl = serviceBean.getUrl();
		// Direct connection returns the configured URL and skips cluster lookup, the dynamic
		// rules, the router extension and load balancing.
		if(serviceBean.isDirectConnect()){
			if(directUrl == null){
				throw new CsfException(CsfError.DEVELOP_NO_FOUND_URL,new Object[]{serviceBean.getServiceCode(),serviceBean.getCenterCode()});
			}
			return directUrl;
		}
		
		List<URL> hostList = getHostList();
		// The backup cluster is consulted only when the primary list is null or empty. Its own
		// result is not checked here; the dynamic routing step below returns an empty list
		// unchanged, and the check after it turns that into an exception.
		if(CollectionUtils.isEmpty(hostList)){//主集群无可用地址时使用灾备集群
			hostList = getBakHostList();
		}
		
		// Drops addresses currently excluded through DynamicRouterRuleManager, for example a host
		// marked unreachable.
		List<URL> dynamicFilteredHostList = DynamicRouterRuleManager.getInstance().route(hostList, serviceBean);
		if(dynamicFilteredHostList == null || dynamicFilteredHostList.isEmpty()){
			throw new CsfException(CsfError.NO_USABLE_SERVICE_ADDRESSES, new Object[]{getServiceCode()});
		}
		
		// The extension may remove further addresses, so the result is checked for emptiness
		// again.
		dynamicFilteredHostList = RouterExtendAdapter.getInstance().router(dynamicFilteredHostList);
		if(dynamicFilteredHostList == null || dynamicFilteredHostList.isEmpty()){
			throw new CsfException(CsfError.NO_USABLE_SERVICE_ADDRESSES, new Object[]{getServiceCode()});
		}
		
		// The strategy is looked up by service code, so different services can balance
		// differently.
		ILoadBalanceStrategy lbs = LBSFactory.getInstance().getLBS(getServiceCode());
		
		return lbs.loadBalance(dynamicFilteredHostList);
	}
	
	private List<URL> getBakHostList() throws CsfException{
		
		ClusterCatalog cluster = ServiceRouter.getBakCluster(serviceBean.getCenterCode());
		String customRegionId = ClientExtendAdapter.getInstance().routeByRegion();
		// Without a custom region, an empty region id is used for group matching.
		String regionId = customRegionId == null ? "" : customRegionId;
		RouterInfo routerInfo = RouterInfo.buildRouterInfo("REGION_ID", regionId);
		
		// The cross-center flag decides which group of the cluster is chosen, in the same way as
		// for the primary cluster.
		GroupCatalog group = cluster.choseGroup(isCrossCenter);
		return group.list(routerInfo);
		
	}
	
	/**
	 * 根据当前客户端的RouterInfo，筛选出符合的服务端组，
	 * 返回该服务端组提供的Service地址列表
	 * @return 服务地址列表
	 * @throws CsfException csf异常
	 */
	private List<URL> getHostList() throws CsfException {
		ClusterCatalog cluster = ServiceRouter.getCluster(serviceBean.getCenterCode());
		String customRegionId = ClientExtendAdapter.getInstance().routeByRegion();
		String regionId = customRegionId == null ? "" : customRegionId;
		// Builds the region filter that group.list uses to pick matching service addresses.
		RouterInfo routerInfo = RouterInfo.buildRouterInfo("REGION_ID", regionId);
		
		GroupCatalog group = cluster.choseGroup(isCrossCenter);
		return group.list(routerInfo);
	}
	
	public String getServiceCode(){
		return serviceBean.getServiceCode();
	}
	
	private Category.ProtocolType getProtocolType(){
		return serviceBean.getFinalProtocolType();
	}

}
