/*
 * Degrade callback that turns every degraded call into a CsfException with the SERVICE_DEGRADED
 * code, using the service code as the message argument. It never returns a value.
 */
package com.ai.aif.csf.client.service.callback;

import com.ai.aif.csf.api.client.degrade.callback.IDegradeCallback;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;

import java.util.Map;

/**
 * 降级回调：抛出服务已降级的异常
 */
public class ThrowExceptionCallback implements IDegradeCallback {

    @Override
    public Object callback(String serviceCode, Map busiParams, boolean forceNewThread, long timeoutByApi)
            throws Exception {
        throw new CsfException(CsfError.SERVICE_DEGRADED, new Object[] { serviceCode });
    }
}
