/*
 * Sends one service call to the chosen host over plain HTTP and returns the host's reply map as
 * the result. Each call opens its own connection, writes the whole request before reading, and
 * disconnects in the finally block whether or not reading succeeds.
 */
package com.ai.aif.csf.protocol.http.client.invoker;

import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.zookeeper.client.URL;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP协议调用：向选中主机POST Java序列化的{serviceCode, sysParams, busiParams}，读回Java序列化的响应Map。
 * 连接和读超时为客户端超时时间，IO异常原样抛出。
 */
public class HttpProtocolClientInvoker implements IProtocolClientInvoker {

	@Override
	public Map startRequest(RequestControlBean controlInfo, Map sysParams, Map busiParams) throws Exception {
		URL host = controlInfo.getChosenHost();
		// Only the host's ip and port are used; the URL path and parameters do not reach the
		// request.
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL("http://" + host.getIp() + ":"
				+ host.getPort() + "/").openConnection();
		try {
			conn.setConnectTimeout(controlInfo.getFrontendTimeout());
			conn.setReadTimeout(controlInfo.getFrontendTimeout());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			HashMap request = new HashMap();
			request.put("serviceCode", controlInfo.getServiceCode());
			request.put("sysParams", sysParams);
			request.put("busiParams", busiParams);
			ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
			out.writeObject(request);
			// Closing the output stream ends the request body; getInputStream is called only after
			// that, and it waits for the response.
			out.close();
			ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
			try {
				// Whatever object the server wrote is cast to Map; any other type fails with
				// ClassCastException.
				return (Map) in.readObject();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
