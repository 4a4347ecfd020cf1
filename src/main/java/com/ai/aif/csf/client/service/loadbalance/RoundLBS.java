/*
 * Cycles through the list using a per-instance counter. For example, with three hosts successive
 * calls pick indexes 0, 1, 2, 0. An empty list throws ArithmeticException.
 */
package com.ai.aif.csf.client.service.loadbalance;

import com.ai.aif.csf.zookeeper.client.URL;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RoundLBS implements ILoadBalanceStrategy {
	private AtomicInteger currentIndex = new AtomicInteger(0);

	@Override
	public URL loadBalance(List<URL> hostList) {
		// 计数器溢出为负数后仍保持非负下标
		return hostList.get((currentIndex.getAndIncrement() & Integer.MAX_VALUE) % hostList.size());
	}

}
