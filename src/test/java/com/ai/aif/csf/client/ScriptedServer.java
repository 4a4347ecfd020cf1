/*
 * Serves every path on a local port. It deserializes each request map into lastRequest and writes
 * back whatever answer holds at that moment, including null.
 */
package com.ai.aif.csf.client;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

/** A host on 127.0.0.1 that answers each request map with what the test sets, for answers the stand-in never gives. */
public class ScriptedServer implements HttpHandler {
	/**
	 * Both fields are volatile because the server thread writes lastRequest and reads answer,
	 * while the test thread does the opposite.
	 */
	public volatile Map lastRequest;
	public volatile Object answer;
	private final HttpServer server;

	public ScriptedServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			lastRequest = (Map) new ObjectInputStream(exchange.getRequestBody()).readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		// Length 0 sends the body chunked, so it can be streamed without a known size.
		exchange.sendResponseHeaders(200, 0);
		ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
		out.writeObject(answer);
		out.close();
	}

	public void stop() {
		server.stop(0);
	}
}
