/*
 * Argument check that throws IllegalArgumentException naming the argument when it is null.
 */
package com.ai.aif.csf.common.utils;

/**
 * 参数校验工具
 */
public class Args {

	private Args() {
	}

	public static void notNull(Object arg, String name) {
		if (arg == null) {
			throw new IllegalArgumentException(name + " may not be null");
		}
	}
}
