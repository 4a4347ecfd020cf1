package com.ai.aif.csf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ai.aif.csf.client.service.factory.CsfSimpleCaller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The balance policy of each service. */
public class LoadBalanceTest extends RouterModeTestBase {

	@Test
	public void roundRobinAlternatesRandomReachesBothLeastConnectionsIsNotSupported() throws Exception {
		List<Object> round = new ArrayList<Object>();
		for (int i = 0; i < 4; i++) {
			round.add(CsfSimpleCaller.call("MAX", THREE_SEVEN));
		}
		assertEquals(Arrays.asList(7, 3, 7, 3), round);
		Set<Object> random = new HashSet<Object>();
		for (int i = 0; i < 60 && random.size() < 2; i++) {
			random.add(CsfSimpleCaller.call("RANDOM_MAX", THREE_SEVEN));
		}
		assertEquals(new HashSet<Object>(Arrays.asList(3, 7)), random);
		// least connections chooses no host (it logs that it is not supported), so the call fails
		assertThrows(Exception.class, () -> CsfSimpleCaller.call("LEAST_MAX", THREE_SEVEN));
	}
}
