/*
 * Gets IClientSV proxies from CsfServiceFactory and calls MAX with THREE_SEVEN in var_request. The
 * normal path expects 7, and the cross-center path expects 10, chosen either by the extension's
 * cross flag or by getCrossCenterService. An unknown code fails when the proxy is requested.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.client.service.factory.CsfServiceFactory;
import com.ai.aif.csf.client.service.interfaces.IClientSV;
import com.ai.aif.csf.common.exception.CsfError;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** A proxy from CsfServiceFactory, cross or not as the client extension says. */
public class CsfServiceFactoryTest extends RouterModeTestBase {

	@Test
	public void proxyCallsTheServiceCrossWhenTheExtensionSaysSo() throws Exception {
		Map busi = Collections.singletonMap("var_request", THREE_SEVEN);
		IClientSV sv = CsfServiceFactory.getService("MAX");
		assertEquals(7, sv.service(busi));
		assertEquals(7, sv.service(busi, true, 5000L));
		CallerClasses.ClientExtend.cross = true;
		assertEquals(10, CsfServiceFactory.getService("MAX").service(busi));
		// Resets the static switch so that later tests start non-cross.
		CallerClasses.ClientExtend.cross = false;
		assertEquals(10, CsfServiceFactory.getCrossCenterService("MAX").service(busi, 5000L));
		assertEquals(CsfError.CLIENT_SERVICE_BASEINFO_EMPTY.code(), codeOf(() -> CsfServiceFactory.getService("NOPE")));
	}
}
