/*
 * Immutable pair naming the class and method that implement a service in develop mode, built from
 * a service code by a constructor.
 */
package com.ai.aif.csf.api.develop.serviceinfo.constructor;

import java.io.Serializable;

/**
 * 服务调用信息：实现类名和方法名
 */
public class DevelopServiceInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String implClassName;
	private final String methodName;

	public DevelopServiceInfoBean(String implClassName, String methodName) {
		this.implClassName = implClassName;
		this.methodName = methodName;
	}

	public String getImplClassName() {
		return implClassName;
	}

	public String getMethodName() {
		return methodName;
	}

	@Override
	public String toString() {
		// Prints as class#method, for example java.lang.Integer#sum.
		return implClassName + "#" + methodName;
	}
}
