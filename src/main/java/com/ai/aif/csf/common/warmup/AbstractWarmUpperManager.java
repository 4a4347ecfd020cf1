/*
 * Runs warm-up with built-in warm-uppers and interceptors from the subclass, plus custom ones
 * named in semicolon-separated class lists. Custom classes are created through
 * CsfUtils.instanceObject and must implement the requested interface.
 */
package com.ai.aif.csf.common.warmup;

import com.ai.aif.csf.api.common.warmup.IWarmUpper;
import com.ai.aif.csf.api.common.warmup.IWarmupInterceptor;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.CsfUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 预热管理器：先执行各拦截器的beforeWarmup，再依次预热，最后执行afterWarmup；
 * 失败时各拦截器的exceptionWarmup被调用，异常抛出。
 */
public abstract class AbstractWarmUpperManager {

	protected abstract List<IWarmUpper> loadSystemWarmUpper();

	/**
	 * @return 自定义预热类，以;分隔
	 */
	protected abstract String customWarmUpperConfig() throws CsfException;

	protected abstract List<IWarmupInterceptor> loadSystemWarmupInterceptor();

	/**
	 * @return 自定义预热拦截器类，以;分隔
	 */
	protected abstract String customWarmupInterceptorConfig() throws CsfException;

	public void warmup() throws CsfException {
		// Built before the try so that the catch block can call exceptionWarmup on whatever
		// interceptors were collected; if loading custom interceptors fails, only the system ones
		// are notified.
		List<IWarmupInterceptor> interceptors = new ArrayList<IWarmupInterceptor>(loadSystemWarmupInterceptor());
		try {
			interceptors.addAll(instances(customWarmupInterceptorConfig(), IWarmupInterceptor.class));
			for (IWarmupInterceptor interceptor : interceptors) {
				interceptor.beforeWarmup();
			}
			List<IWarmUpper> uppers = new ArrayList<IWarmUpper>(loadSystemWarmUpper());
			// Custom warm-uppers are loaded only after every beforeWarmup call, so a bad class
			// name here still reaches exceptionWarmup on all interceptors.
			uppers.addAll(instances(customWarmUpperConfig(), IWarmUpper.class));
			for (IWarmUpper upper : uppers) {
				upper.warmup();
			}
			for (IWarmupInterceptor interceptor : interceptors) {
				interceptor.afterWarmup();
			}
		} catch (Throwable t) {
			for (IWarmupInterceptor interceptor : interceptors) {
				interceptor.exceptionWarmup(t);
			}
			// A CsfException passes through unchanged; any other Throwable, errors included, is
			// wrapped as WARMUP_ERROR with the original as cause.
			if (t instanceof CsfException) {
				throw (CsfException) t;
			}
			throw new CsfException(CsfError.WARMUP_ERROR, new Object[0], t);
		}
	}

	private <T> List<T> instances(String classNames, Class<T> type) throws CsfException {
		List<T> list = new ArrayList<T>();
		// StringUtils.split drops empty tokens and returns null for a null config, so "a;;b" gives
		// two classes and null gives an empty list; each name is trimmed.
		String[] names = StringUtils.split(classNames, ";");
		if (names != null) {
			for (String name : names) {
				list.add(type.cast(CsfUtils.instanceObject(StringUtils.trim(name), type)));
			}
		}
		return list;
	}
}
