package com.ai.aif.csf.client;

import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.stubs.StubServiceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;

/**
 * router.properties with three stand-in hosts: MAX answers max on 18101 (region r1), min on 18102
 * (region r2) and the sum on 18103 (cross group and backup cluster), so a result shows the host.
 */
public abstract class RouterModeTestBase {
	protected static final Object[] THREE_SEVEN = { 3, 7 };
	private static StubServiceServer[] hosts;

	@BeforeClass
	public static void startHosts() throws Exception {
		System.setProperty("csf.config", "src/test/resources/router.properties");
		String common = "ECHO=java.lang.String#valueOf,PARSE=java.lang.Integer#parseInt";
		hosts = new StubServiceServer[] {
				new StubServiceServer(18101, (common + ",MAX=java.lang.Math#max,RANDOM_MAX=java.lang.Math#max").split(",")),
				new StubServiceServer(18102, (common + ",MAX=java.lang.Math#min,RANDOM_MAX=java.lang.Math#min").split(",")),
				new StubServiceServer(18103, (common + ",MAX=java.lang.Integer#sum,BAK_MAX=java.lang.Integer#sum").split(",")) };
	}

	@AfterClass
	public static void stopHosts() {
		for (StubServiceServer host : hosts) {
			host.stop();
		}
	}

	protected static String codeOf(ThrowingRunnable call) {
		return assertThrows(CsfException.class, call).getCode();
	}
}
