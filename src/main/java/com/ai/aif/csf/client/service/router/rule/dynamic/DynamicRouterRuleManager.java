/*
 * Keeps a process-wide set of excluded host:port applications, each mapped to a routing rule that
 * filters that address out of candidate URL lists. A lazily built singleton starts a heartbeat
 * thread when it is created. excludeApplication and recoverApplication add and drop rules. route
 * runs every current rule over the destination list in turn, and each rule receives the previous
 * rule's output, so host selection can drop excluded addresses before load balancing.
 */
package com.ai.aif.csf.client.service.router.rule.dynamic;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.client.service.router.heartbeat.ClientHeartBeatThread;
import com.ai.aif.csf.client.service.router.rule.Rule;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.CollectionUtils;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicRouterRuleManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(DynamicRouterRuleManager.class);
	/**
	 * Volatile, so the unlocked first check in getInstance sees a fully initialized manager or
	 * null, never a half-built one.
	 */
	private static volatile DynamicRouterRuleManager INSTANCE = null;
	private static final Object LOCKER = new Object();

	private ConcurrentHashMap<Application, Rule> dynamicRules = new ConcurrentHashMap<Application, Rule>();

	private DynamicRouterRuleManager() {

	}

	public static DynamicRouterRuleManager getInstance() {

		if (INSTANCE == null) {
			synchronized (LOCKER) {
				if (INSTANCE == null) {
					DynamicRouterRuleManager t = new DynamicRouterRuleManager();
					// The heartbeat thread starts before the instance is published, so no caller
					// gets a manager whose init has not run, and the lock keeps the thread from
					// being started twice.
					t.init();
					INSTANCE = t;
				}
			}
		}

		return INSTANCE;
	}

	private void init() {
		new ClientHeartBeatThread().start();
	}

	public void excludeApplication(Application app) {
		String rule = toExcludeExpr(app);
		try {
			// Excluding the same host and port again replaces its rule. If Rule.from rejects the
			// expression, the error is logged and the application is not added.
			dynamicRules.put(app, Rule.from(rule));
		} catch (CsfException e) {
			LOGGER.error("动态添加的路由规则无效:" + rule, e);
		}
	}

	public void recoverApplication(Application app) {
		dynamicRules.remove(app);
	}

	public Set<Application> getExcludedApplications() {
		// This is a read-only view of the live key set, so later exclusions and recoveries show
		// through it.
		return Collections.unmodifiableSet(dynamicRules.keySet());
	}

	private String toExcludeExpr(Application app) {

		StringBuilder sb = new StringBuilder();
		sb.append(">").append(Category.ConditionType.HOST.getType()).append(Category.OperatorType.NOT_EQUAL.getType())
				.append(app.host + ":" + app.port);

		return sb.toString();
	}

	public List<URL> route(List<URL> dests, ClientServiceInfoBean serviceInfo) {

		Collection<Rule> routers = dynamicRules.values();

		// With no rules or no destinations, the input list is returned unchanged, even when it is
		// null or empty.
		if (CollectionUtils.isEmpty(routers) || CollectionUtils.isEmpty(dests)) {
			return dests;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("当前动态路由规则:" + routers);
		}

		List<URL> toHandle = dests;
		for (Rule rule : routers) {
			toHandle = rule.route(toHandle, serviceInfo);
		}

		return toHandle;
	}

	/**
	 * Key of the rule map. Equality and hashing use host and port, null-safe on both, so the
	 * public fields must not change while an instance is a key.
	 */
	public static class Application {
		public String host;
		public String port;

		public Application(String host, String port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public String toString() {
			return host + ":" + port;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((host == null) ? 0 : host.hashCode());
			result = prime * result + ((port == null) ? 0 : port.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Application other = (Application) obj;
			if (host == null) {
				if (other.host != null)
					return false;
			} else if (!host.equals(other.host))
				return false;
			if (port == null) {
				if (other.port != null)
					return false;
			} else if (!port.equals(other.port))
				return false;
			return true;
		}
	}

}
