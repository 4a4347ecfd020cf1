/*
 * Makes real calls through CsfSimpleCaller against in-process service servers configured by
 * cb.properties. It checks that a host refusing connections is excluded and readmitted once it
 * answers, that a failing service opens its own breaker, and that per-request timeouts and the
 * center's pool limit hold. Each test sets csf.config first and stops its servers in finally,
 * because the ports are fixed.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.stubs.StubServiceServer;
import com.netflix.hystrix.exception.HystrixRuntimeException;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/** Breakers per host and per service, host exclusion and heartbeat recovery. */
public class CircuitBreakerTest {
	/**
	 * The arguments 3 and 7 tell the hosts apart: second serves max and returns 7, first serves
	 * min and returns 3.
	 */
	private static final Object[] ARGS = { 3, 7 };

	private static String codeOf(String serviceCode, Object[] args) {
		// Returns the CsfException error code of a call that must fail; any other outcome fails
		// the test.
		return assertThrows(CsfException.class, () -> CsfSimpleCaller.call(serviceCode, args)).getCode();
	}

	@Test
	public void failingHostIsExcludedUntilItAnswersAndAFailingServiceOpensItsBreaker() throws Exception {
		System.setProperty("csf.config", "src/test/resources/cb.properties");
		String fail = "FAIL=" + CallerClasses.Services.class.getName() + "#fail";
		StubServiceServer second = new StubServiceServer(18132, "MAX=java.lang.Math#max", fail);
		StubServiceServer first = null;
		try {
			// With only 18132 running, the first call is expected to meet the down host and report
			// APPLICATION_CIRCUIT_OPEN; the next two reach 18132 and get 7 from max.
			assertEquals(CsfError.APPLICATION_CIRCUIT_OPEN.code(), codeOf("MAX", ARGS));
			assertEquals(7, CsfSimpleCaller.call("MAX", ARGS));
			assertEquals(7, CsfSimpleCaller.call("MAX", ARGS));
			// the service's own setting turns its breaker off: the raw failure, no exclusion
			assertThrows(ConnectException.class, () -> CsfSimpleCaller.call("OFF", ARGS));
			// Starting first with min lets the loop detect readmission: a result of 3 proves a
			// call went to 18131.
			first = new StubServiceServer(18131, "MAX=java.lang.Math#min", fail);
			Object result = 7;
			// Polls every 200 ms for up to 15 seconds, leaving time for the excluded host to be
			// readmitted.
			for (long end = System.currentTimeMillis() + 15000; result.equals(7) && System.currentTimeMillis() < end;) {
				Thread.sleep(200);
				result = CsfSimpleCaller.call("MAX", ARGS);
			}
			assertEquals(3, result);
			String code = null;
			// Repeats the failing business call up to 20 times, 300 ms apart, until the breaker
			// reports SERVICE_CIRCUIT_OPEN instead of the business error.
			for (int i = 0; i < 20 && !CsfError.SERVICE_CIRCUIT_OPEN.code().equals(code); i++) {
				code = codeOf("FAIL", new Object[] { "business error" });
				Thread.sleep(300);
			}
			assertEquals(CsfError.SERVICE_CIRCUIT_OPEN.code(), code);
		} finally {
			second.stop();
			if (first != null) {
				first.stop();
			}
		}
	}

	@Test
	public void eachRequestKeepsItsTimeoutOnAHostAndARejectedOneFails() throws Exception {
		System.setProperty("csf.config", "src/test/resources/cb.properties");
		String sleep = CallerClasses.Services.class.getName() + "#sleep";
		// Both services run Services.sleep, so each argument is a sleep in milliseconds.
		StubServiceServer host = new StubServiceServer(18134, "NAP=" + sleep, "LONG_NAP=" + sleep);
		// Eleven concurrent callers, all submitted before any result is read.
		ExecutorService callers = Executors.newFixedThreadPool(11);
		try {
			// NAP's timeout of 1000 ms must not cut LONG_NAP's 6000 short on the same host
			assertNull(CsfSimpleCaller.call("NAP", new Object[] { 0L }));
			List<Future<Object>> calls = new ArrayList<Future<Object>>();
			for (int i = 0; i < 11; i++) {
				// Each 3200 ms sleep keeps a pool thread busy long enough that all eleven calls
				// overlap.
				calls.add(callers.submit(() -> CsfSimpleCaller.call("LONG_NAP", new Object[] { 3200L })));
			}
			int rejected = 0;
			for (Future<Object> call : calls) {
				try {
					assertNull(call.get());
				} catch (ExecutionException e) {
					// the center's pool runs ten: the eleventh fails with its rejection
					assertEquals(HystrixRuntimeException.class, e.getCause().getClass());
					rejected++;
				}
			}
			assertEquals(1, rejected);
		} finally {
			// Stops the pool without waiting; every future has already been read.
			callers.shutdown();
			host.stop();
		}
	}
}
