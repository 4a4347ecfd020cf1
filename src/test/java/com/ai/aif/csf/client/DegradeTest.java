/*
 * Calls five degraded services and checks each outcome: three must fail with the SERVICE_DEGRADED
 * code, one returns null and one returns a fallback string built from its own code.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;

import org.junit.Test;

/** A service with degradeStatus D answers through its callback. */
public class DegradeTest extends RouterModeTestBase {

	@Test
	public void degradedServiceCallsItsCallback() throws Exception {
		for (String code : new String[] { "DEG_DEFAULT", "DEG_EXCEPTION", "DEG_BAD" }) {
			assertEquals(CsfError.SERVICE_DEGRADED.code(), codeOf(() -> CsfSimpleCaller.call(code, THREE_SEVEN)));
		}
		// DEG_LOG answers null instead of throwing.
		assertNull(CsfSimpleCaller.call("DEG_LOG", THREE_SEVEN));
		assertEquals("fallback DEG_CUSTOM", CsfSimpleCaller.call("DEG_CUSTOM", THREE_SEVEN));
	}
}
