/*
 * Calls through the service factory against a scripted host in direct mode and inspects the
 * sysParams the host received. It expects per-call values for SYS_A, their absence for OTHER_A,
 * and refusal of a business map that reuses a system key.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.client.service.factory.CsfServiceFactory;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The system parameters that reach the service, and a business key that repeats one. */
public class SystemParamsTest {

	@Test
	public void systemParamsReachTheServiceAndBusinessKeysMayNotRepeatThem() throws Exception {
		System.setProperty("csf.config", "src/test/resources/direct.properties");
		ScriptedServer host = new ScriptedServer(18113);
		try {
			Map answer = new HashMap();
			answer.put("resultCode", "0");
			host.answer = answer;
			Map busi = Collections.singletonMap("var_request", new Object[0]);
			// The 4000L argument is the API timeout and comes back as timeoutByApi.
			CsfServiceFactory.getService("SYS_A").service(busi, 4000L);
			Map sys = (Map) host.lastRequest.get("sysParams");
			// uuid must be 32 lowercase hex characters.
			assertTrue(((String) sys.get("uuid")).matches("[0-9a-f]{32}"));
			assertEquals("true", sys.get("readOnly"));
			assertEquals(4000L, sys.get("timeoutByApi"));
			assertEquals("java.lang.Integer#sum", String.valueOf(sys.get("developInfo")));
			// lastRequest is overwritten on each request, so sys is read again after this call.
			CsfServiceFactory.getService("OTHER_A").service(busi);
			sys = (Map) host.lastRequest.get("sysParams");
			assertFalse(sys.containsKey("readOnly") || sys.containsKey("timeoutByApi") || sys.containsKey("developInfo"));
			// A business key named uuid collides with a system parameter and is rejected.
			assertEquals(CsfError.PARAM_KEY_RESERVED.code(), assertThrows(CsfException.class,
					() -> CsfServiceFactory.getService("SYS_A").service(Collections.singletonMap("uuid", "mine"))).getCode());
		} finally {
			host.stop();
		}
	}
}
