/*
 * Picks a random entry from the list; an empty list makes nextInt throw IllegalArgumentException.
 */
package com.ai.aif.csf.client.service.loadbalance;

import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;
import java.util.Random;

public class RandomLBS implements ILoadBalanceStrategy{
	private Random random = new Random();

	@Override
	public URL loadBalance(List<URL> hostList) {
		return hostList.get(random.nextInt(hostList.size()));
	}
	
}
