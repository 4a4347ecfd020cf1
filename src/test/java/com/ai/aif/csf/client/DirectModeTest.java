/*
 * Starts two local hosts and points the client at the direct-mode configuration. It then checks
 * which URL each call reaches, which call runs in process, and which fails because it has no
 * center.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.stubs.StubServiceServer;

import org.junit.Test;

/** Direct mode finds the URL by service code, then by center, else calls locally. */
public class DirectModeTest {

	@Test
	public void serviceUrlBeatsCenterUrlAndNoUrlMeansALocalCall() throws Exception {
		System.setProperty("csf.config", "src/test/resources/direct.properties");
		// The center host maps DEV_MIN to max and the service host maps it to min, so the result 3
		// for DEV_MIN proves the service URL won.
		StubServiceServer center = new StubServiceServer(18111, "DEV_MAX=java.lang.Math#max", "DEV_MIN=java.lang.Math#max");
		StubServiceServer service = new StubServiceServer(18112, "DEV_MIN=java.lang.Math#min");
		try {
			Object[] args = { 3, 7 };
			assertEquals(7, CsfSimpleCaller.call("DEV_MAX", args));
			assertEquals(3, CsfSimpleCaller.call("DEV_MIN", args));
			assertEquals(10, CsfSimpleCaller.call("LOC_SUM", args));
			assertEquals(CsfError.DEVELOP_NO_FOUND_CENTER.code(),
					assertThrows(CsfException.class, () -> CsfSimpleCaller.call("NOCENTER", args)).getCode());
		} finally {
			center.stop();
			service.stop();
		}
	}
}
