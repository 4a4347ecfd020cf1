/*
 * Runs warm-up twice with the same configuration, checking the event order first for a success and
 * then for a failing warm-upper.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.client.warmup.ClientWarmupManager;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Arrays;

import org.junit.Test;

/** Warm-up runs the interceptors around the warm-uppers; a failure reaches exceptionWarmup. */
public class WarmupTest {

	@Test
	public void warmupRunsInterceptorsAndWarmUppersAndThrowsAFailure() throws Exception {
		System.setProperty("csf.config", "src/test/resources/warmup.properties");
		new ClientWarmupManager().warmup();
		assertEquals(Arrays.asList("before", "warmup", "after"), CallerClasses.EVENTS);
		// EVENTS is a shared static list, so it is cleared before the second run is recorded.
		CallerClasses.EVENTS.clear();
		CallerClasses.WarmUpper.failing = true;
		CsfException e = assertThrows(CsfException.class, () -> new ClientWarmupManager().warmup());
		assertEquals(CsfError.WARMUP_ERROR.code(), e.getCode());
		// On failure, the exception hook takes the place of the after hook and receives the
		// failure's message.
		assertEquals(Arrays.asList("before", "warmup", "exception warm-up failed"), CallerClasses.EVENTS);
	}
}
