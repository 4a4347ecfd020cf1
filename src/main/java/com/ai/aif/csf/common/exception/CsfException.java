/*
 * Checked exception that carries a framework or server error code alongside its message.
 */
package com.ai.aif.csf.common.exception;

import java.text.MessageFormat;

/**
 * 框架异常，携带错误编码
 */
public class CsfException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String code;

	public CsfException(CsfError error, Object[] args) {
		this(error, args, null);
	}

	public CsfException(CsfError error, Object[] args, Throwable cause) {
		// Formats the error's pattern with args, and takes the enum's code as this exception's
		// code.
		super(MessageFormat.format(error.desc(), args), cause);
		this.code = error.code();
	}

	/**
	 * 按响应中携带的错误编码构造
	 * @param code 错误编码
	 * @param message 错误描述
	 */
	public CsfException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Shows the code in brackets before the message.
		return getClass().getName() + ": [" + code + "] " + getMessage();
	}
}
