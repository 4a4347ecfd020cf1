/*
 * Calls MAX and ECHO through each CsfSimpleCaller overload and checks each returned value. The
 * timeout and cross-flag forms give different results for MAX. ECHO returns the text of a map or
 * an ITransportableObject. A null argument array fails as METHOD_NOT_FOUND.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.attach.object.interfaces.ITransportableObject;
import com.ai.aif.csf.common.exception.CsfError;

import java.util.Collections;

import org.junit.Test;

/** CsfSimpleCaller with each argument form. */
public class CsfSimpleCallerTest extends RouterModeTestBase {

	/**
	 * Its toString lets ECHO's reply be compared with a fixed string.
	 */
	static class Ticket implements ITransportableObject {
		public String toString() {
			return "ticket";
		}
	}

	@Test
	public void returnsWhatTheServiceReturnedForEveryArgumentForm() throws Exception {
		assertEquals(7, CsfSimpleCaller.call("MAX", THREE_SEVEN));
		assertEquals(3, CsfSimpleCaller.call("MAX", THREE_SEVEN, 5000L));
		assertEquals(10, CsfSimpleCaller.call("MAX", THREE_SEVEN, true));
		assertEquals("{a=1}", CsfSimpleCaller.call("ECHO", Collections.singletonMap("a", 1)));
		assertEquals("ticket", CsfSimpleCaller.call("ECHO", new Ticket(), true, 5000L));
		// no arguments for a two-argument service: the server finds no such method
		assertEquals(CsfError.METHOD_NOT_FOUND.code(), codeOf(() -> CsfSimpleCaller.call("MAX", (Object[]) null)));
	}
}
