/*
 * Maps a configured degrade-callback name to an IDegradeCallback through the loader given to
 * INSTANCE_MAP, which getDegradeCallback queries with the raw name. Blank names and the words
 * "exception" or "null" give a ThrowExceptionCallback, and "log" gives a LogCallback. Any other
 * name is taken as a class name to load and instantiate. A missing class, a class that does not
 * implement IDegradeCallback, or a failed construction is logged and replaced by a
 * ThrowExceptionCallback, so a bad name never surfaces as an error from the lookup.
 */
package com.ai.aif.csf.client.service.callback;

import com.ai.aif.csf.api.client.degrade.callback.IDegradeCallback;
import com.ai.aif.csf.common.container.LazyLoadCacheMap;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.ClassTools;
import com.ai.aif.csf.common.utils.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 降级服务管理器
 *
 */
public class DegradedServiceManager {
    private static final transient Log LOGGER = LogFactory.getLog(DegradedServiceManager.class);

    private static final LazyLoadCacheMap<String, IDegradeCallback> INSTANCE_MAP = new LazyLoadCacheMap<String, IDegradeCallback>(
            new LazyLoadCacheMap.IValueLoader<String, IDegradeCallback>() {

                @Override
                public IDegradeCallback loadByKey(String key) throws CsfException {
                    // Keyword matches use the trimmed name and ignore case, so " LOG " and "Null"
                    // both select built-in callbacks.
                    String className = StringUtils.trim(key);
                    if (StringUtils.isBlank(key) || StringUtils.equalsIgnoreCase("exception", className)
                            || StringUtils.equalsIgnoreCase("null", className)) {
                        return new ThrowExceptionCallback();
                    }

                    if (StringUtils.equalsIgnoreCase("log", className)) {
                        return new LogCallback();
                    }

                    try {
                        return load(className);
                    }
                    catch (Throwable t) {
                        LOGGER.error("加载自定义降级回掉失败，将默认抛出异常", t);
                        return new ThrowExceptionCallback();
                    }
                }

                private IDegradeCallback load(String className) throws CsfException {
                    Class degradeClass = null;
                    try {
                        degradeClass = ClassTools.loadClass(className);
                    }
                    catch (ClassNotFoundException e) {
                        throw new CsfException(CsfError.CLASS_NOT_FOUND, new Object[] { className }, e);
                    }

                    // The raw Class is checked first so that a class of the wrong type is reported
                    // as CLASS_NOT_IMPL_INTERFACE, with the class name and interface name, instead
                    // of failing in the cast below.
                    if (!IDegradeCallback.class.isAssignableFrom(degradeClass)) {
                        throw new CsfException(CsfError.CLASS_NOT_IMPL_INTERFACE, new Object[] { className,
                                "IDegradeCallback" });
                    }

                    try {
                        // newInstance needs an accessible no-argument constructor; any exception
                        // it raises becomes CLASS_INSTANCE_ERROR, which the caller above turns
                        // into a ThrowExceptionCallback.
                        return (IDegradeCallback) degradeClass.newInstance();
                    }
                    catch (Exception e) {
                        throw new CsfException(CsfError.CLASS_INSTANCE_ERROR, new Object[] { className }, e);
                    }
                }
            });

    public static IDegradeCallback getDegradeCallback(String className) throws CsfException {
        return INSTANCE_MAP.get(className);
    }
}
