/*
 * Drives calls through a scripted host and through the shared router hosts. It checks what the
 * client, router and log collection extensions record in the static fields and event list of
 * CallerClasses.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The client, router and log collection extensions. */
public class ExtensionTest extends RouterModeTestBase {

	@Test
	public void extensionsSeeEveryCall() throws Exception {
		ScriptedServer host = new ScriptedServer(18109);
		try {
			Map answer = new HashMap();
			answer.put("resultCode", "0");
			answer.put("response", "ok");
			answer.put("returnedUserInfo", "user-1");
			host.answer = answer;
			// The tenant entry set here must arrive inside the request's sysParams, as the next
			// assertion checks.
			CallerClasses.ClientExtend.custom = Collections.singletonMap("tenant", "t1");
			assertEquals("ok", CsfSimpleCaller.call("SCRIPT", THREE_SEVEN));
			assertEquals("t1", ((Map) host.lastRequest.get("sysParams")).get("tenant"));
			// The returnedUserInfo value from the answer is handed back to the client extension.
			assertEquals("user-1", CallerClasses.ClientExtend.userInfo);
			assertEquals(Arrays.asList("start SCRIPT", "host http://127.0.0.1:18109", "uniform", "finish true"),
					CallerClasses.EVENTS);
			// a breaker-tripping answer is a failed call for the log collection too
			host.answer = Collections.singletonMap("resultCode", CsfError.SERVER_THREAD_POOL_FULL.code());
			assertEquals(CsfError.SERVER_THREAD_POOL_FULL.code(), codeOf(() -> CsfSimpleCaller.call("SCRIPT_CB", THREE_SEVEN)));
			assertEquals("finish false", CallerClasses.EVENTS.get(CallerClasses.EVENTS.size() - 1));
		} finally {
			host.stop();
		}
		// With port 18101 dropped by the router extension, only the min host is left, so MAX
		// answers 3 twice instead of alternating.
		CallerClasses.RouterExtend.droppedPort = 18101;
		assertEquals(3, CsfSimpleCaller.call("MAX", THREE_SEVEN));
		assertEquals(3, CsfSimpleCaller.call("MAX", THREE_SEVEN));
	}
}
