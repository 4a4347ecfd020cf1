/*
 * Stops the client's background work on shutdown: it stops the heartbeat thread first, then resets
 * Hystrix, then logs completion.
 */
package com.ai.aif.csf.client.safe.shutdown;

import com.ai.aif.csf.api.common.safe.shutdown.ISafeShutdown;
import com.ai.aif.csf.client.service.router.heartbeat.ClientHeartBeatThread;
import com.netflix.hystrix.Hystrix;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 客户端安全停机：停止心跳线程和Hystrix的线程
 */
public class ClientSafeShutdown implements ISafeShutdown {
	private static final transient Log LOGGER = LogFactory.getLog(ClientSafeShutdown.class);

	@Override
	public void safeShutdown() throws Exception {
		// Sets the static stop flag and interrupts the heartbeat thread if one has started.
		ClientHeartBeatThread.stopHeartBeat();
		Hystrix.reset();
		LOGGER.info("客户端安全停机完成");
	}
}
