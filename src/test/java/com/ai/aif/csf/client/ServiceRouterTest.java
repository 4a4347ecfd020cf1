/*
 * Checks where the router finds hosts: a region narrows the cluster, and a backup cluster serves
 * BAK_MAX. Services without hosts or without catalog entries fail with distinct codes.
 */
package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;
import com.ai.aif.csf.common.exception.CsfError;

import org.junit.Test;

/** Service info and hosts from the service-router catalog. */
public class ServiceRouterTest extends RouterModeTestBase {

	@Test
	public void hostsComeFromTheCentersClusterNarrowedByRegionOrFromTheBackup() throws Exception {
		// Region r2 keeps only the min host, so MAX answers 3 twice rather than alternating.
		CallerClasses.ClientExtend.region = "r2";
		assertEquals(3, CsfSimpleCaller.call("MAX", THREE_SEVEN));
		assertEquals(3, CsfSimpleCaller.call("MAX", THREE_SEVEN));
		CallerClasses.ClientExtend.region = null;
		assertEquals(10, CsfSimpleCaller.call("BAK_MAX", THREE_SEVEN));
		assertEquals(CsfError.NO_USABLE_SERVICE_ADDRESSES.code(), codeOf(() -> CsfSimpleCaller.call("NOHOST", THREE_SEVEN)));
		assertEquals(CsfError.CLIENT_SERVICE_BASEINFO_EMPTY.code(), codeOf(() -> CsfSimpleCaller.call("NOPE", THREE_SEVEN)));
	}
}
