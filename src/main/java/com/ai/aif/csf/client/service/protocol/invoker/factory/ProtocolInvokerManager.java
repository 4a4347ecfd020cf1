/*
 * Maps each protocol type to a client invoker object created on demand. Lookups go through a
 * LazyLoadCacheMap whose value loader turns a type into a fixed implementation class name. The
 * loader loads that class through ClassTools, checks that it implements IProtocolClientInvoker and
 * creates it with its no-argument constructor. Because the classes are named only as strings,
 * there is no compile-time dependency on the protocol modules. A module has to be on the classpath
 * only when its type is actually requested.
 */
package com.ai.aif.csf.client.service.protocol.invoker.factory;

import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.container.LazyLoadCacheMap;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 客户端协议调用者管理容器
 */
public class ProtocolInvokerManager {
	
	private final static transient Log LOGGER = LogFactory.getLog(ProtocolInvokerManager.class);

	private ProtocolInvokerManager(){}

	private final static LazyLoadCacheMap<Category.ProtocolType, IProtocolClientInvoker> INSTANCE_MAP = new LazyLoadCacheMap<Category.ProtocolType, IProtocolClientInvoker>(
			new LazyLoadCacheMap.IValueLoader<Category.ProtocolType, IProtocolClientInvoker>() {
				@SuppressWarnings("unchecked")
				@Override
				public IProtocolClientInvoker loadByKey(Category.ProtocolType k)
						throws CsfException {
					Class<IProtocolClientInvoker> clazz = null;
					// Error code handed to every class load below, used when the implementation
					// class cannot be found.
					CsfError error = CsfError.CLASS_NOT_FOUND;
					String className = null;
					// A null key throws NullPointerException at this switch, as Java does for any
					// switch on a null enum.
					switch(k) {
					case LOCAL:
						className = "com.ai.aif.csf.protocol.local.client.invoker.LocalClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					case HTTP:
						className = "com.ai.aif.csf.protocol.http.client.invoker.HttpProtocolClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					case WEB_SERVICE:
						className = "com.ai.aif.csf.protocol.ws.client.invoker.WebServiceProtocolClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					case RESTFULL:
						className = "com.ai.aif.csf.protocol.restfull.client.invoker.RestfullProtocolClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					case REMOTE:
						className = "com.ai.aif.csf.protocol.remote.client.invoker.RemoteProtocolClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					case SOCKET:
						className = "com.ai.aif.csf.protocol.socket.client.invoker.SocketProtocolClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					case EJB:
						className = "com.ai.aif.csf.protocol.ejb.client.invoker.EJBClientInvoker";
						clazz = (Class<IProtocolClientInvoker>) ClassTools.loadClassWithExceptionInfo(className, error);
						break;
					// Any protocol type without a case above is logged and rejected with
					// INVALID_PROTOCOL_TYPE.
					default:
						LOGGER.error("unknown protocol:" + k);
						throw new CsfException(CsfError.INVALID_PROTOCOL_TYPE, new Object[] {k});
					}
					// The cast to Class<IProtocolClientInvoker> is unchecked and proves nothing at
					// run time, so this test is what rejects a loaded class that does not
					// implement the interface.
					if (!IProtocolClientInvoker.class.isAssignableFrom(clazz)) {
						throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE,
								new Object[] { clazz.getName(), IProtocolClientInvoker.class.getName() });
					}
					try {
						// newInstance needs an accessible no-argument constructor; its failures,
						// including exceptions thrown by the constructor, become
						// CLASS_INSTANCE_ERROR.
						return clazz.newInstance();
					} catch (Exception e) {
						throw new CsfException(CsfError.CLASS_INSTANCE_ERROR,
								new Object[] { clazz.getName() }, e);
					}
				}
			}
			);
	
	/**
	 * 根据协议类型获取IProtocolClientInvoker实例对象
	 * @param type
	 * @return
	 * @throws CsfException 
	 */
	public static IProtocolClientInvoker getInvoker(Category.ProtocolType type) throws CsfException {
		return INSTANCE_MAP.get(type);
	}
}
