/*
 * Checks how answers become results or errors. A business exception from the service reaches the
 * caller either raw or wrapped by the handler. An unknown service yields the host's code, and a
 * null or code-less answer from a scripted host fails.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;

import java.util.HashMap;

import org.junit.Test;

/** The resultCode, business exceptions through the handler, and broken answers. */
public class ResponseTest extends RouterModeTestBase {

	@Test
	public void businessExceptionsReachTheCallerThroughTheHandlerOtherAnswersFail() throws Exception {
		Object[] bad = { "x" };
		assertThrows(NumberFormatException.class, () -> CsfSimpleCaller.call("PARSE", bad));
		CallerClasses.ExceptionHandler.wrap = true;
		assertTrue(assertThrows(IllegalStateException.class, () -> CsfSimpleCaller.call("PARSE", bad)).getCause() instanceof NumberFormatException);
		// The handler flag is static and shared, so it is reset right after use to keep later
		// calls unwrapped.
		CallerClasses.ExceptionHandler.wrap = false;
		// no host knows MISSING: its answer carries another code
		assertEquals(CsfError.DEVELOP_NO_SERVICE_INVOKER_INFO.code(), codeOf(() -> CsfSimpleCaller.call("MISSING", bad)));
		ScriptedServer host = new ScriptedServer(18109);
		try {
			// A null answer and an empty map produce different client codes.
			host.answer = null;
			assertEquals(CsfError.CLIENT_NO_RESPONSE.code(), codeOf(() -> CsfSimpleCaller.call("SCRIPT", bad)));
			host.answer = new HashMap();
			assertEquals(CsfError.CLIENT_NO_RESULTCODE.code(), codeOf(() -> CsfSimpleCaller.call("SCRIPT", bad)));
		} finally {
			host.stop();
		}
	}
}
