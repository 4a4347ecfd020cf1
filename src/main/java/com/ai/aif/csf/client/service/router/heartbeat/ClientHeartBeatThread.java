/*
 * Daemon thread that, every three seconds, probes each host the dynamic router has excluded and
 * restores the ones that accept a connection. The static stop flag and the current-thread
 * reference let stopHeartBeat end the thread from another thread.
 */
package com.ai.aif.csf.client.service.router.heartbeat;

import com.ai.aif.csf.client.service.router.rule.dynamic.DynamicRouterRuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 心跳线程(守护线程)：定时向被排除的主机发送心跳，应答的主机恢复路由
 */
public class ClientHeartBeatThread extends Thread {

	private static final long INTERVAL = 3000L;

	private static volatile boolean stopped = false;
	private static volatile ClientHeartBeatThread current = null;

	public ClientHeartBeatThread() {
		super("csf-client-heartbeat");
		setDaemon(true);
	}

	@Override
	public void run() {
		// Recorded so that stopHeartBeat can interrupt the sleep instead of waiting up to 3000 ms.
		current = this;
		while (!stopped) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			DynamicRouterRuleManager manager = DynamicRouterRuleManager.getInstance();
			// Iterates over a copy, so recoverApplication can change the manager's excluded
			// collection while the loop runs.
			List<DynamicRouterRuleManager.Application> apps = new ArrayList<DynamicRouterRuleManager.Application>(
					manager.getExcludedApplications());
			for (DynamicRouterRuleManager.Application app : apps) {
				if (HeartBeatSender.send(app.host, Integer.parseInt(app.port))) {
					manager.recoverApplication(app);
				}
			}
		}
	}

	/**
	 * 停止心跳线程
	 */
	public static void stopHeartBeat() {
		stopped = true;
		ClientHeartBeatThread t = current;
		if (t != null) {
			t.interrupt();
		}
	}
}
