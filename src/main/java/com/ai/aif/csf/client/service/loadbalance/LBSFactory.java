/*
 * Supplies the load-balancing strategy for a service code through a LazyLoadCacheMap. Its loader
 * reads the service's balance policy from ClientServiceInfoManager and maps it to a strategy
 * class. The shared factory is created under double-checked locking, and init must run before
 * publication so that getLBS never sees a null cache.
 */
package com.ai.aif.csf.client.service.loadbalance;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.client.service.info.manager.ClientServiceInfoManager;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.container.LazyLoadCacheMap;
import com.ai.aif.csf.common.exception.CsfException;

import org.apache.commons.lang.StringUtils;

/**
 * 负载均衡策略,按服务编码缓存<serviceCode,LBS>
 */
public class LBSFactory {

	private static volatile LBSFactory INSTANCE = null;
	private static Object LOCKER = new Object();

	private LazyLoadCacheMap<String, ILoadBalanceStrategy> lbsInstanceCache = null;

	private LBSFactory() {

	}

	private void init() {
		lbsInstanceCache = new LazyLoadCacheMap(new LazyLoadCacheMap.IValueLoader<String, ILoadBalanceStrategy>() {

			@Override
			public ILoadBalanceStrategy loadByKey(String k) throws CsfException {
				ClientServiceInfoBean srvInfo = ClientServiceInfoManager.getInstance().getClientServiceInfo(k);
				// The policy is trimmed so that surrounding spaces in the configured value do not
				// change the match; a null bean passes null on to getLBSType.
				String loadBalance = StringUtils.trim(srvInfo!=null?srvInfo.getBalancePolicy():null);
				Category.LBSType loadBalanceType = Category.LBSType.getLBSType(loadBalance);
				switch (loadBalanceType) {
				case ROUND:
					return new RoundLBS();
				case LEAST_CONNECTON:
					return new LeastConnectionsLBS();
				// Any type other than ROUND or LEAST_CONNECTON falls back to RandomLBS.
				default:
					return new RandomLBS();
				}
			}

		});
	}

	public static LBSFactory getInstance() {
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					LBSFactory current = new LBSFactory();
					current.init();
					INSTANCE = current;
				}
			}
		}
		return INSTANCE;
	}

	public ILoadBalanceStrategy getLBS(String serviceCode) throws CsfException {
		return lbsInstanceCache.get(serviceCode);
	}
}
