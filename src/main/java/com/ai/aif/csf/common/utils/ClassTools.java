/*
 * Loads classes by name, trying the thread's context class loader before Class.forName, and can
 * turn a failed load into a CsfException carrying a given error code.
 */
package com.ai.aif.csf.common.utils;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

/**
 * 类加载工具
 */
public class ClassTools {

	private ClassTools() {
	}

	/**
	 * 先用线程上下文类加载器加载，失败时用Class.forName
	 */
	public static Class loadClass(String className) throws ClassNotFoundException {
		// A null name fails as not found instead of reaching either loader.
		if (className == null) {
			throw new ClassNotFoundException("null");
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			try {
				return loader.loadClass(className);
			} catch (ClassNotFoundException e) {
				// 交给Class.forName再试一次
			}
		}
		// Reached when no context loader is set or it could not find the class; a failure here
		// goes to the caller.
		return Class.forName(className);
	}

	/**
	 * 加载失败时抛出带指定错误码的CsfException
	 */
	public static Class loadClassWithExceptionInfo(String className, CsfError error) throws CsfException {
		try {
			return loadClass(className);
		} catch (ClassNotFoundException e) {
			throw new CsfException(error, new Object[] { className }, e);
		}
	}
}
