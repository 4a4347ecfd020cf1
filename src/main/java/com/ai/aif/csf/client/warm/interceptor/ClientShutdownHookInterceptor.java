/*
 * Registers, once warm-up finishes, a thread with ShutdownHook that performs the client's safe
 * shutdown. It then runs any extra ISafeShutdown classes named, separated by semicolons, in the
 * client configuration. Each step logs its own failure, so one failing handler does not stop the
 * next. A configuration read error, however, ends the thread before any custom handler runs.
 */
package com.ai.aif.csf.client.warm.interceptor;

import com.ai.aif.csf.api.common.safe.shutdown.ISafeShutdown;
import com.ai.aif.csf.api.common.warmup.IWarmupInterceptor;
import com.ai.aif.csf.client.safe.shutdown.ClientSafeShutdown;
import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.shutdown.ShutdownHook;
import com.ai.aif.csf.common.utils.CsfUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientShutdownHookInterceptor implements IWarmupInterceptor {
    private static final transient Log LOGGER = LogFactory.getLog(ClientShutdownHookInterceptor.class);
    
    public void beforeWarmup() throws CsfException {
    }

    public void afterWarmup() throws CsfException {
        // The thread is only created and handed to ShutdownHook here; none of its body runs while
        // afterWarmup executes.
        ShutdownHook.addShutdownHook(new Thread() {
            public void run() {
                ISafeShutdown shutdown = new ClientSafeShutdown();
                // The built-in client shutdown always goes first, and its exception is caught so
                // custom handlers still get their turn.
                try {
                    shutdown.safeShutdown();
                }
                catch (Exception e1) {
                    LOGGER.error("安全停机失败", e1);
                }

                String[] customs = null;
                try {
                    customs = StringUtils.split(ClientConfig.getInstance().getShutdownCustom(), ";");
                }
                catch (CsfException e) {
                    LOGGER.error("加载自定义安全停机选项异常", e);
                    // Returning here skips every custom handler, since their class names could not
                    // be read.
                    return;
                }

                // A null or blank setting leaves nothing to run; a setting such as "a;b" yields
                // two class names, run in that order.
                if (customs == null || customs.length == 0) {
                    return;
                }
                for (String custom : customs) {
                    ISafeShutdown customIns = null;
                    // Each name is instantiated through CsfUtils as an ISafeShutdown; a failure to
                    // create or run one is logged and the loop moves on.
                    try {
                        customIns = (ISafeShutdown) CsfUtils.instanceObject(custom, ISafeShutdown.class);
                        customIns.safeShutdown();
                    }
                    catch (Exception e) {
                        LOGGER.error("安全停机选项失败", e);
                    }
                }
            }
        });
    }

    public void exceptionWarmup(Throwable e) {
    }
}
