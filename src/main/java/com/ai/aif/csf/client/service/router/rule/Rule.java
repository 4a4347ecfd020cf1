/*
 * Parses and applies routing rules of the single form >host!=ip:port, each of which drops one host
 * from a candidate list.
 */
package com.ai.aif.csf.client.service.router.rule;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 路由规则，形如"&gt;host!=ip:port"：&gt;前为空表示对所有服务生效，排除该主机。
 */
public class Rule {

	/**
	 * Built from the category enums, giving the prefix >host!=.
	 */
	private static final String HOST_NOT_EQUAL = ">" + Category.ConditionType.HOST.getType()
			+ Category.OperatorType.NOT_EQUAL.getType();

	private final String expr;
	private final String excludedHost;

	private Rule(String expr, String excludedHost) {
		this.expr = expr;
		this.excludedHost = excludedHost;
	}

	public static Rule from(String expr) throws CsfException {
		String rule = StringUtils.deleteWhitespace(expr);
		String host = StringUtils.substringAfter(rule, HOST_NOT_EQUAL);
		// Rejects any text that does not start with the prefix, or that has nothing after it; for
		// example, >host!= on its own is invalid.
		if (!StringUtils.startsWith(rule, HOST_NOT_EQUAL) || StringUtils.isEmpty(host)) {
			throw new CsfException(CsfError.INVALID_ROUTE_RULE, new Object[] { expr });
		}
		return new Rule(rule, host);
	}

	/**
	 * @return 新的主机列表，不含被排除的ip:port
	 */
	public List<URL> route(List<URL> hosts, ClientServiceInfoBean serviceInfo) {
		List<URL> result = new ArrayList<URL>();
		for (URL host : hosts) {
			// Matching is exact string equality against the URL's ip:port; the service info is not
			// consulted.
			if (!excludedHost.equals(host.getIp() + ":" + host.getPort())) {
				result.add(host);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return expr;
	}
}
