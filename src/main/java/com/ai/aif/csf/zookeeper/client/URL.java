/*
 * Parses an address string once into protocol, host, port and query parameters, and keeps the
 * trimmed original text for toString. valueOf takes the string apart from the right: first the
 * query, then the scheme, then the path, then the port, and whatever is left is the host.
 */
package com.ai.aif.csf.zookeeper.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 服务地址：protocol://host:port/path?k=v&amp;...，主机、端口和路径都可省略
 */
public class URL implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String text;
	private final String protocol;
	private final String ip;
	private final int port;
	private final Map<String, String> parameters;

	private URL(String text, String protocol, String ip, int port, Map<String, String> parameters) {
		this.text = text;
		this.protocol = protocol;
		this.ip = ip;
		this.port = port;
		this.parameters = parameters;
	}

	public static URL valueOf(String url) {
		// A null input fails with NullPointerException at indexOf, since trim returns null.
		String text = StringUtils.trim(url);
		String rest = text;
		Map<String, String> parameters = new HashMap<String, String>();
		int i = rest.indexOf('?');
		if (i >= 0) {
			// Example: "?a=1&b&&c=" gives a=1, b="" and c=""; split skips the empty pair between
			// the two ampersands, and only the first = separates key from value.
			for (String pair : StringUtils.split(rest.substring(i + 1), "&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					parameters.put(pair, "");
				} else {
					parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			rest = rest.substring(0, i);
		}
		String protocol = null;
		i = rest.indexOf("://");
		if (i >= 0) {
			protocol = rest.substring(0, i);
			rest = rest.substring(i + 3);
		}
		i = rest.indexOf('/');
		if (i >= 0) {
			// Everything from the first slash is path; it is dropped, not stored.
			rest = rest.substring(0, i);
		}
		int port = 0;
		i = rest.lastIndexOf(':');
		if (i >= 0) {
			port = Integer.parseInt(rest.substring(i + 1));
			rest = rest.substring(0, i);
		}
		return new URL(text, protocol, rest, port, parameters);
	}

	public String getProtocol() {
		return protocol;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * @return 端口，没有时为0
	 */
	public int getPort() {
		return port;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public boolean getParameter(String key, boolean defaultValue) {
		String value = getParameter(key);
		// An empty or missing value gives the default; any other value is true only when it equals
		// true ignoring case.
		return StringUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public String toString() {
		return text;
	}
}
