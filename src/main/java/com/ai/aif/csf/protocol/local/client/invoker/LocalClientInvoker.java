/*
 * Runs a service in this JVM by reflection and packages the outcome as a result map. startRequest
 * resolves the class and method name, turns the business parameters into an argument array, and
 * picks a public method with that name and argument count. It then invokes the method either on
 * the calling thread or, when localForceNewThread is Boolean.TRUE, on a new thread whose result it
 * waits for. A normal return gives resultCode "0" with response; an exception thrown by the method
 * gives the business error code, with the exception under businessException.
 */
package com.ai.aif.csf.protocol.local.client.invoker;

import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.client.service.develop.pattern.DevelopServiceInfoConstructorAdapter;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.exception.ExceptionUtils;
import com.ai.aif.csf.common.utils.ClassTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang.ClassUtils;

/**
 * 本地协议调用：在本JVM内调用服务的实现方法。<br>
 * 实现类和方法取系统参数developInfo，没有时由开发模式服务调用信息构造器提供；
 * 参数取业务参数var_request数组，其次request的值，都没有时无参数。
 */
public class LocalClientInvoker implements IProtocolClientInvoker {

	@Override
	public Map startRequest(RequestControlBean controlInfo, Map sysParams, Map busiParams) throws Exception {
		final String serviceCode = controlInfo.getServiceCode();
		// A developInfo entry in the system parameters takes precedence over the constructor
		// lookup; a value of another type fails here with ClassCastException.
		DevelopServiceInfoBean info = sysParams == null ? null : (DevelopServiceInfoBean) sysParams.get("developInfo");
		if (info == null) {
			info = DevelopServiceInfoConstructorAdapter.getInstance().constructor(serviceCode);
		}
		if (info == null) {
			throw new CsfException(CsfError.DEVELOP_NO_SERVICE_INVOKER_INFO, new Object[] { serviceCode });
		}
		final Object[] args = arguments(busiParams);
		final Class clazz = ClassTools.loadClassWithExceptionInfo(info.getImplClassName(), CsfError.CLASS_NOT_FOUND);
		final Method method = findMethod(clazz, info, args);
		// Only the Boolean TRUE object counts, so a string "true" keeps the call on the current
		// thread.
		if (sysParams == null || !Boolean.TRUE.equals(sysParams.get("localForceNewThread"))) {
			return invoke(serviceCode, clazz, method, args);
		}
		FutureTask<Map> task = new FutureTask<Map>(new Callable<Map>() {
			@Override
			public Map call() throws Exception {
				return invoke(serviceCode, clazz, method, args);
			}
		});
		// task.get below waits with no time limit for this thread to finish.
		new Thread(task, "csf-local-" + serviceCode).start();
		try {
			return task.get();
		} catch (ExecutionException e) {
			// The worker's failure goes to ExceptionUtils.rethrow with the service code; the null
			// return runs only if rethrow comes back without throwing.
			ExceptionUtils.rethrow(e.getCause(), serviceCode);
			return null;
		}
	}

	private Object[] arguments(Map busiParams) {
		if (busiParams == null) {
			return new Object[0];
		}
		// An Object[] under var_request becomes the whole argument list, so {var_request=[3, 7]}
		// calls a two-argument method with 3 and 7; a non-array value is ignored.
		if (busiParams.get("var_request") instanceof Object[]) {
			return (Object[]) busiParams.get("var_request");
		}
		// containsKey is used, so {request=null} still gives one null argument.
		if (busiParams.containsKey("request")) {
			return new Object[] { busiParams.get("request") };
		}
		return new Object[0];
	}

	/**
	 * 同名同参数个数的公共方法，优先参数类型匹配的
	 */
	private Method findMethod(Class clazz, DevelopServiceInfoBean info, Object[] args) throws CsfException {
		Method found = null;
		// getMethods includes inherited public methods, so an implementation class can take its
		// method from a superclass.
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(info.getMethodName()) && method.getParameterTypes().length == args.length) {
				// The first candidate whose parameter types accept every argument wins; if none
				// does, the first name-and-count match is returned anyway.
				if (accepts(method.getParameterTypes(), args)) {
					return method;
				}
				found = found == null ? method : found;
			}
		}
		if (found == null) {
			throw new CsfException(CsfError.METHOD_NOT_FOUND, new Object[] { info.getImplClassName(),
					info.getMethodName(), args.length });
		}
		return found;
	}

	private boolean accepts(Class[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any reference type but no primitive; otherwise primitives are
			// mapped to wrappers, so an Integer matches an int parameter but not a long one.
			if (args[i] == null ? types[i].isPrimitive() : !ClassUtils.primitiveToWrapper(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private Map invoke(String serviceCode, Class clazz, Method method, Object[] args) throws Exception {
		// Static methods run with no target; otherwise a new instance is made for every call
		// through the no-argument constructor.
		Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
		Map rtn = new HashMap();
		try {
			// A void method stores null as response.
			rtn.put("response", method.invoke(target, args));
			rtn.put("resultCode", "0");
		} catch (InvocationTargetException e) {
			// Errors and other non-Exception throwables go to ExceptionUtils.rethrow; exceptions
			// are returned inside the map instead of being thrown.
			if (!(e.getCause() instanceof Exception)) {
				ExceptionUtils.rethrow(e.getCause(), serviceCode);
			}
			rtn.put("resultCode", CsfError.BUSINESS_EXECUTE_EXCEPTION.code());
			rtn.put("businessException", e.getCause());
		}
		return rtn;
	}
}
