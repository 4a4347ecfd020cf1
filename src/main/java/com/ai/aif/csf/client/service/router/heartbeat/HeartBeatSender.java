/*
 * Decides whether a host is reachable by opening a TCP connection within one second. It also keeps
 * the protocol name that failure logs show; that holder ignores LOCAL, so it keeps the last remote
 * protocol set.
 */
package com.ai.aif.csf.client.service.router.heartbeat;

import com.ai.aif.csf.common.category.Category;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 心跳发送：在短超时内能建立TCP连接即认为主机可用
 */
public class HeartBeatSender {
	private static final transient Log LOGGER = LogFactory.getLog(HeartBeatSender.class);

	private static final int CONNECT_TIMEOUT = 1000;

	private HeartBeatSender() {
	}

	/**
	 * @return 主机应答时为true
	 */
	public static boolean send(String host, int port) {
		Socket socket = new Socket();
		try {
			// Success means only that the port accepted a connection; no data is sent.
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			return true;
		} catch (IOException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("心跳(" + HeartBeatProtocolDecider.protocol + ")未应答:" + host + ":" + port);
			}
			return false;
		} finally {
			try {
				// Runs after both success and failure. An error while closing is logged at debug
				// level and does not change the result.
				socket.close();
			} catch (IOException e) {
				LOGGER.debug("关闭心跳连接失败", e);
			}
		}
	}

	/**
	 * 心跳协议：远程调用的协议；本地调用没有主机，不改变心跳协议
	 */
	public static class HeartBeatProtocolDecider {
		private static volatile Category.ProtocolType protocol = null;

		private HeartBeatProtocolDecider() {
		}

		public static void setHeartBeatProtocol(Category.ProtocolType type) {
			// LOCAL calls have no host to probe, so setting LOCAL after HTTP leaves HTTP in place.
			if (type != Category.ProtocolType.LOCAL) {
				protocol = type;
			}
		}
	}
}
