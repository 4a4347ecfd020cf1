/*
 * Runs main in a child JVM so the shutdown hook fires at a real exit. It then reads the child's
 * whole output to check the call result, the client threads seen before exit, the hook's report
 * and the order of the custom shutdowns.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.client.warmup.ClientWarmupManager;
import com.ai.aif.csf.stubs.StubServiceServer;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;

/** At JVM exit the hook stops the client, then runs the configured ISafeShutdown classes in order. */
public class SafeShutdownTest {

	/** The child JVM: warms up, calls through a breaker (heartbeat and Hystrix threads start), exits. */
	public static void main(String[] args) throws Exception {
		StubServiceServer host = new StubServiceServer(18141, "MAX=java.lang.Math#max");
		new ClientWarmupManager().warmup();
		System.out.println("result " + CsfSimpleCaller.call("MAX", new Object[] { 3, 7 }));
		// Prints the client threads before exit so the parent can see they existed before the hook
		// ran.
		System.out.println("before " + CallerClasses.clientThreads(0));
		host.stop();
		System.exit(0);
	}

	@Test
	public void hookStopsTheClientThenRunsCustomShutdownsInOrder() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dcsf.config=src/test/resources/warmup.properties", getClass().getName()).redirectErrorStream(true).start();
		// The \A delimiter makes next() return the entire output as one token.
		String out = new Scanner(child.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The output is the assertion message, so a failing child shows what it printed.
		assertEquals(out, 0, child.waitFor());
		assertTrue(out, out.contains("result 7"));
		assertTrue(out, out.contains("csf-client-heartbeat") && out.contains("hystrix-MATH-1"));
		assertTrue(out, out.contains("after []"));
		assertTrue(out, out.indexOf("custom A") < out.indexOf("custom B"));
	}
}
