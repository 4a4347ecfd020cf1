/*
 * Shared checks and reflection helpers. validateParams rejects business parameter names that clash
 * with reserved names or with keys already in the system parameters. instanceObject loads,
 * type-checks and instantiates a configured class, and turns each kind of failure into a
 * CsfException with its own error code.
 */
package com.ai.aif.csf.common.utils;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 框架通用工具
 */
public class CsfUtils {

	/**
	 * 框架保留的系统参数名
	 */
	private static final Set<String> SYSTEM_KEYS = new HashSet<String>(Arrays.asList("uuid", "readOnly",
			"timeoutByApi", "localForceNewThread", "developInfo"));

	private CsfUtils() {
	}

	/**
	 * 业务参数不能使用系统参数名
	 */
	public static void validateParams(String serviceCode, Map sysParams, Map busiParams) throws CsfException {
		if (busiParams == null) {
			return;
		}
		for (Object key : busiParams.keySet()) {
			// Example: busiParams {uuid=1} fails because uuid is reserved, and busiParams {a=1}
			// fails when sysParams also holds a.
			if (SYSTEM_KEYS.contains(key) || (sysParams != null && sysParams.containsKey(key))) {
				throw new CsfException(CsfError.PARAM_KEY_RESERVED, new Object[] { serviceCode, key });
			}
		}
	}

	/**
	 * 加载类，检查类型并实例化
	 */
	public static Object instanceObject(String className, Class type) throws CsfException {
		Class clazz = ClassTools.loadClassWithExceptionInfo(className, CsfError.CLASS_NOT_FOUND);
		if (!type.isAssignableFrom(clazz)) {
			throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { className, type.getName() });
		}
		try {
			// Needs an accessible no-argument constructor; any reflection failure becomes
			// CLASS_INSTANCE_ERROR.
			return clazz.newInstance();
		} catch (Exception e) {
			throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] { className }, e);
		}
	}
}
