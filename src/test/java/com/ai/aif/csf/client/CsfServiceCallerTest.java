/*
 * Calls MAX through CsfServiceCaller and checks that an argument list without a leading String
 * code fails, with the CALLER_PARAM_NUM_INVALID description as message.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.client.service.factory.CsfServiceCaller;
import com.ai.aif.csf.common.exception.CsfError;

import org.junit.Test;

/** CsfServiceCaller takes the service code, then the arguments. */
public class CsfServiceCallerTest extends RouterModeTestBase {

	@Test
	public void callsWithArgumentsAndRefusesAMissingOrNonStringCode() throws Exception {
		assertEquals(7, CsfServiceCaller.call("MAX", 3, 7));
		// Cases: no arguments, an Integer first, and a single null.
		for (Object[] bad : new Object[][] { {}, { 42, 1 }, { null } }) {
			Exception e = assertThrows(Exception.class, () -> CsfServiceCaller.call(bad));
			assertEquals(CsfError.CALLER_PARAM_NUM_INVALID.desc(), e.getMessage());
		}
	}
}
