/*
 * Degrade callback that logs the skipped call at warn level, with its service code and business
 * parameters, and returns null as the call's result.
 */
package com.ai.aif.csf.client.service.callback;

import com.ai.aif.csf.api.client.degrade.callback.IDegradeCallback;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 降级回调：记录日志，返回null
 */
public class LogCallback implements IDegradeCallback {
    private static final transient Log LOGGER = LogFactory.getLog(LogCallback.class);

    @Override
    public Object callback(String serviceCode, Map busiParams, boolean forceNewThread, long timeoutByApi)
            throws Exception {
        LOGGER.warn("服务" + serviceCode + "已降级，本次调用未执行，业务参数:" + busiParams);
        return null;
    }
}
