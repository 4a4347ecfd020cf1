/*
 * Runs one live host with three services and counts how many times each call reaches it under the
 * retry policy from retry.properties.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.stubs.StubServiceServer;

import java.net.SocketTimeoutException;

import org.junit.Test;

/** RetryNTimes(2) retries IO failures on a host chosen again, not a CsfException. */
public class RetryTest {

	@Test
	public void ioFailuresAreRetriedOnAnotherHostUpToNTimes() throws Exception {
		System.setProperty("csf.config", "src/test/resources/retry.properties");
		String services = CallerClasses.Services.class.getName();
		StubServiceServer host = new StubServiceServer(18122, "MAX=java.lang.Math#max", "FAIL=" + services + "#fail",
				"SLOW=" + services + "#sleep");
		try {
			// round robin sends every call to the refusing host first
			for (int i = 0; i < 3; i++) {
				assertEquals(7, CsfSimpleCaller.call("MAX", new Object[] { 3, 7 }));
			}
			assertThrows(CsfException.class, () -> CsfSimpleCaller.call("FAIL", new Object[] { "business error" }));
			// getAndSet(0) reads and clears the counter at once: 1 shows the CsfException was not
			// retried, and the reset gives the next count a zero start.
			assertEquals(1, CallerClasses.Services.CALLS.getAndSet(0));
			assertThrows(SocketTimeoutException.class, () -> CsfSimpleCaller.call("SLOW", new Object[] { 2000L }));
			// Three runs of the slow service are the first attempt plus two retries, each one
			// ended by the timeout.
			assertEquals(3, CallerClasses.Services.CALLS.get());
		} finally {
			host.stop();
		}
	}
}
