/*
 * Tests the parsing that calls depend on, without any live host. It covers a warm-up that cannot
 * load its configuration, URL reading, host exclusion route rules, protocol and balance words, and
 * the per-service breaker setting string.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.client.service.command.ServiceCbConfig;
import com.ai.aif.csf.client.service.router.rule.Rule;
import com.ai.aif.csf.client.warmup.ClientWarmupManager;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The parsing rules that calls rest on; the configuration file here does not exist. */
public class RulesTest {
	static {
		// Set in a static block so the property is in place before any test here runs.
		System.setProperty("csf.config", "src/test/resources/missing.properties");
	}

	@Test
	public void warmupFailsWithoutConfiguration() {
		assertEquals(CsfError.CONFIG_LOAD_ERROR.code(),
				assertThrows(CsfException.class, () -> new ClientWarmupManager().warmup()).getCode());
	}

	@Test
	public void urlsAreReadWithOrWithoutHostPortAndPath() {
		// getParameter with a default turns develop=true into true and gives the default false for
		// the absent readOnly.
		URL url = URL.valueOf("http://10.0.0.1:8080/svc?centerCode=ORDER&develop=true");
		assertEquals(Arrays.asList("http", "10.0.0.1", 8080, "ORDER", true, false), Arrays.<Object> asList(url.getProtocol(),
				url.getIp(), url.getPort(), url.getParameter("centerCode"), url.getParameter("develop", false),
				url.getParameter("readOnly", false)));
		// With no host or port, the ip comes back empty and the port 0, while the query still
		// parses.
		URL bare = URL.valueOf("ws://?balancePolicy=round");
		assertEquals(Arrays.<Object> asList("ws", "", 0, "round"),
				Arrays.<Object> asList(bare.getProtocol(), bare.getIp(), bare.getPort(), bare.getParameter("balancePolicy")));
	}

	@Test
	public void exclusionRuleDropsOnlyItsHostAndUnreadableRulesAreRefused() throws Exception {
		URL a = URL.valueOf("http://127.0.0.1:1"), b = URL.valueOf("http://127.0.0.1:2");
		assertEquals(Collections.singletonList(b), Rule.from(">host!=127.0.0.1:1").route(Arrays.asList(a, b), null));
		// Each bad form fails: no leading '>', '=' instead of '!=', an empty host, and null.
		for (String bad : new String[] { "host!=127.0.0.1:1", ">host=127.0.0.1:1", ">host!=", null }) {
			assertEquals(CsfError.INVALID_ROUTE_RULE.code(), assertThrows(CsfException.class, () -> Rule.from(bad)).getCode());
		}
	}

	@Test
	public void protocolAndBalanceWordsAndServiceBreakerSettingsAreParsed() {
		assertEquals(Category.ProtocolType.WEB_SERVICE, Category.ProtocolType.getProtocolType("WS"));
		assertEquals(Category.ProtocolType.UNKNOWN, Category.ProtocolType.getProtocolType(null));
		assertEquals(Category.LBSType.LEAST_CONNECTON, Category.LBSType.getLBSType("LeastConnection"));
		// An unknown word such as fastest falls back to RANDOM rather than failing.
		assertEquals(Category.LBSType.RANDOM, Category.LBSType.getLBSType("fastest"));
		// TRUE-50-20 reads as enabled, an error threshold of 50 and a request volume threshold of
		// 20.
		ServiceCbConfig cb = ServiceCbConfig.fromConfig("TRUE-50-20");
		assertTrue(cb.cbEnable());
		assertEquals(Arrays.asList(50, 20), Arrays.asList(cb.serviceErrorThreshold(), cb.serviceRequestVolumeThreshold()));
		// With only two parts, the string leaves the breaker disabled.
		assertFalse(ServiceCbConfig.fromConfig("true-50").cbEnable());
	}
}
