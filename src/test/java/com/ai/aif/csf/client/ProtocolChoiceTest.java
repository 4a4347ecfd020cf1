package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.client.service.factory.CsfServiceCaller;
import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;

import org.junit.Test;

/** LOCAL for an integrated center, else the service's protocol. */
public class ProtocolChoiceTest extends RouterModeTestBase {

	@Test
	public void integratedCenterIsLocalOtherwiseTheServiceProtocol() throws Exception {
		// SUM's center CALC has no host: only a LOCAL call (Integer#sum) can answer
		assertEquals(10, CsfSimpleCaller.call("SUM", THREE_SEVEN));
		assertEquals("hello gus", CsfServiceCaller.call("STORE_HELLO", "gus"));
		assertEquals(7, CsfSimpleCaller.call("MAX", THREE_SEVEN));
		assertEquals(CsfError.INVALID_PROTOCOL_TYPE.code(), codeOf(() -> CsfSimpleCaller.call("ODD", THREE_SEVEN)));
		assertEquals(CsfError.CLASS_NOT_FOUND.code(), codeOf(() -> CsfSimpleCaller.call("WS", THREE_SEVEN)));
	}
}
