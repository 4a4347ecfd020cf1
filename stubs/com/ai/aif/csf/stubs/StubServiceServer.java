/*
 * STAND-IN for the service server. The real server is not part of this client module; this small
 * JDK HTTP server on 127.0.0.1 takes its place for the tests, the example and trying the client out.
 * It reads the Java-serialized request map {serviceCode, sysParams, busiParams}, runs the service
 * named by its "serviceCode=className#methodName" pairs through LocalClientInvoker, and writes the
 * answer map back; a CsfException becomes an answer whose resultCode is its code.
 * Start alone: java -cp ... com.ai.aif.csf.stubs.StubServiceServer <port> <serviceCode=className#methodName>...
 */
package com.ai.aif.csf.stubs;

import com.ai.aif.csf.api.client.service.info.fetcher.ClientServiceInfoBean;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.protocol.local.client.invoker.LocalClientInvoker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServiceServer implements HttpHandler {

	private final Map<String, DevelopServiceInfoBean> services = new HashMap<String, DevelopServiceInfoBean>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer server;

	/**
	 * @param port 127.0.0.1上的端口
	 * @param services serviceCode=className#methodName
	 */
	public StubServiceServer(int port, String... services) throws IOException {
		for (String service : services) {
			String[] parts = service.split("[=#]");
			this.services.put(parts[0], new DevelopServiceInfoBean(parts[1], parts[2]));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map answer;
		try {
			Map request = (Map) new ObjectInputStream(exchange.getRequestBody()).readObject();
			String serviceCode = (String) request.get("serviceCode");
			DevelopServiceInfoBean info = services.get(serviceCode);
			if (info == null) {
				throw new CsfException(CsfError.DEVELOP_NO_SERVICE_INVOKER_INFO, new Object[] { serviceCode });
			}
			Map sysParams = new HashMap();
			if (request.get("sysParams") != null) {
				sysParams.putAll((Map) request.get("sysParams"));
			}
			sysParams.put("developInfo", info);
			answer = new LocalClientInvoker().startRequest(new RequestControlBean(new ClientServiceInfoBean(
					serviceCode), false, null), sysParams, (Map) request.get("busiParams"));
		} catch (CsfException e) {
			answer = new HashMap();
			answer.put("resultCode", e.getCode());
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, 0);
		ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
		out.writeObject(answer);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		new StubServiceServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("stand-in service server on 127.0.0.1:" + args[0]);
	}
}
