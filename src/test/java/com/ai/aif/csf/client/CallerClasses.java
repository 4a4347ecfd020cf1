/*
 * Public static volatile fields act as switches that tests set before calling, so the switches are
 * shared by every test in the same JVM. EVENTS records in order the calls made into the
 * collection, interceptor and warm-up classes, so a test can check the sequence. The nested
 * classes cover client extensions, routing, logging, exception handling, degrade, direct mode,
 * local service lookup, warm-up and shutdown.
 */
package com.ai.aif.csf.client;

import com.ai.aif.csf.api.client.degrade.callback.IDegradeCallback;
import com.ai.aif.csf.api.client.direct.IDirect;
import com.ai.aif.csf.api.client.extend.IClientExtend;
import com.ai.aif.csf.api.common.safe.shutdown.ISafeShutdown;
import com.ai.aif.csf.api.common.warmup.IWarmUpper;
import com.ai.aif.csf.api.common.warmup.IWarmupInterceptor;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.DevelopServiceInfoBean;
import com.ai.aif.csf.api.develop.serviceinfo.constructor.IDeveplopServiceInfoConstructor;
import com.ai.aif.csf.client.service.exception.handler.DefaultClientExceptionHandler;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.log.AbsClientCollectionExtend;
import com.ai.aif.csf.servicerouter.client.router.IRouterExtend;
import com.ai.aif.csf.servicerouter.common.RouterInfo;
import com.ai.aif.csf.zookeeper.client.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The caller's classes that the test configurations name; static switches steer them. */
public class CallerClasses {
	/**
	 * A copy-on-write list lets callers append from any thread while a test iterates over a
	 * snapshot.
	 */
	public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	/** Service implementations run by the stand-in (in-process), counting their calls. */
	public static class Services {
		/**
		 * Counts every call to fail and sleep, including calls that throw.
		 */
		public static final AtomicInteger CALLS = new AtomicInteger();

		public static String fail(String reason) throws CsfException {
			CALLS.incrementAndGet();
			throw new CsfException(CsfError.BUSINESS_EXECUTE_EXCEPTION, new Object[] { reason });
		}

		/**
		 * Sleeps on the thread running the service, which lets tests hold a call open to exercise
		 * timeouts and pool limits.
		 */
		public static void sleep(Long millis) throws InterruptedException {
			CALLS.incrementAndGet();
			Thread.sleep(millis);
		}
	}

	public static class ClientExtend implements IClientExtend {
		/**
		 * Static so that every instance the framework creates reads the values the test set.
		 */
		public static volatile boolean cross;
		public static volatile String region;
		public static volatile Map custom;
		public static volatile Object userInfo;

		public Map customSystemParams() {
			return custom;
		}

		public String routeByRegion() {
			return region;
		}

		public boolean isCross() {
			return cross;
		}

		public void handleReturnedUserInfo(Object info) {
			// Keeps what came back so that a test can inspect it afterwards.
			userInfo = info;
		}
	}

	public static class RouterExtend implements IRouterExtend {
		/**
		 * Hosts on this port are removed by router; the default 0 removes only hosts parsed
		 * without a port.
		 */
		public static volatile int droppedPort;

		public RouterInfo buildRouterInfo() {
			// An empty RouterInfo: get returns null for REGION_ID and every other key.
			return new RouterInfo();
		}

		public List<URL> router(List<URL> hosts) {
			List<URL> kept = new ArrayList<URL>();
			for (URL host : hosts) {
				if (host.getPort() != droppedPort) {
					kept.add(host);
				}
			}
			return kept;
		}
	}

	public static class Collection extends AbsClientCollectionExtend {
		public void startCollect(String serviceCode, Map sysMap) {
			// Each callback appends one line to EVENTS, so a test can compare the recorded order
			// with the expected one.
			EVENTS.add("start " + serviceCode);
		}

		public void collectLog(URL host) {
			EVENTS.add("host " + host);
		}

		public void setUniformLog(Map sysMap) {
			EVENTS.add("uniform");
		}

		public void finishCollect(boolean isSuccess, Map rtn) {
			EVENTS.add("finish " + isSuccess);
		}
	}

	/** Configured exception handler: wraps business exceptions when asked, else the default. */
	public static class ExceptionHandler extends DefaultClientExceptionHandler {
		public static volatile boolean wrap;

		public void handleBusinessException(String serviceCode, Map rtn, Exception e) throws Exception {
			// When wrap is set, the business exception becomes the cause of an
			// IllegalStateException whose message names the service; otherwise the default
			// handling applies.
			if (wrap) {
				throw new IllegalStateException("handled " + serviceCode, e);
			}
			super.handleBusinessException(serviceCode, rtn, e);
		}
	}

	public static class DegradeCallback implements IDegradeCallback {
		public Object callback(String serviceCode, Map busiParams, boolean forceNewThread, long timeoutByApi) {
			// Ignores the arguments and returns a fixed text with the service code, so "fallback
			// X" shows the degrade path answered.
			return "fallback " + serviceCode;
		}
	}

	/** Direct mode: the center of a service is the part of its code before '_'. */
	public static class Direct implements IDirect {
		public String getCenterCodeByServiceCode(String serviceCode) {
			// Example: STORE_HELLO gives center STORE; a code without an underscore gives null.
			return serviceCode.contains("_") ? serviceCode.substring(0, serviceCode.indexOf('_')) : null;
		}
	}

	public static class Constructor implements IDeveplopServiceInfoConstructor {
		public DevelopServiceInfoBean constructor(String serviceCode) {
			// STORE_HELLO resolves to Shop.hello; every other code resolves to the static
			// Integer.sum, so arguments 3 and 7 give 10.
			if ("STORE_HELLO".equals(serviceCode)) {
				return new DevelopServiceInfoBean(Shop.class.getName(), "hello");
			}
			return new DevelopServiceInfoBean("java.lang.Integer", "sum");
		}
	}

	/** A LOCAL service whose method is inherited from an abstract base. */
	public abstract static class ShopBase {
		public String hello(String name) {
			return "hello " + name;
		}
	}

	/**
	 * Declares nothing itself; the hello it serves comes from ShopBase through Class.getMethods.
	 */
	public static class Shop extends ShopBase {
	}

	public static class Interceptor implements IWarmupInterceptor {
		public void beforeWarmup() {
			EVENTS.add("before");
		}

		public void afterWarmup() {
			EVENTS.add("after");
		}

		public void exceptionWarmup(Throwable e) {
			EVENTS.add("exception " + e.getMessage());
		}
	}

	public static class WarmUpper implements IWarmUpper {
		/**
		 * When set, warmup throws after recording its event; with Interceptor also configured, the
		 * manager's order gives before, warmup, then exception warm-up failed.
		 */
		public static volatile boolean failing;

		public void warmup() throws CsfException {
			EVENTS.add("warmup");
			if (failing) {
				throw new IllegalStateException("warm-up failed");
			}
		}
	}

	/** The live heartbeat and Hystrix threads, each given joinMillis to end first. */
	public static List<String> clientThreads(long joinMillis) throws InterruptedException {
		List<String> names = new ArrayList<String>();
		// Matches threads by name prefix; each match gets up to joinMillis to end, so the total
		// wait can reach joinMillis times the number of matches.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("csf-client-heartbeat") || t.getName().startsWith("hystrix-")) {
				// A value of zero or less skips waiting, since join(0) waits forever and a
				// negative value throws.
				if (joinMillis > 0) {
					t.join(joinMillis);
				}
				if (t.isAlive()) {
					names.add(t.getName());
				}
			}
		}
		return names;
	}

	public static class ShutdownA implements ISafeShutdown {
		public void safeShutdown() throws Exception {
			// Prints the client threads still alive after up to five seconds each, showing whether
			// they ended before this custom shutdown step.
			System.out.println("after " + clientThreads(5000));
			System.out.println("custom A");
		}
	}

	public static class ShutdownB implements ISafeShutdown {
		public void safeShutdown() {
			System.out.println("custom B");
		}
	}
}
