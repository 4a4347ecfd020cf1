/*
 * Warms client configuration by calling getInstance on CommonConfig and then ClientConfig, so a
 * loading failure surfaces as a CsfException during warm-up.
 */
package com.ai.aif.csf.client.warm.upper;

import com.ai.aif.csf.api.common.warmup.IWarmUpper;
import com.ai.aif.csf.common.config.ClientConfig;
import com.ai.aif.csf.common.config.CommonConfig;
import com.ai.aif.csf.common.exception.CsfException;

public class ClientConfigWarmUpper implements IWarmUpper {
	public void warmup() throws CsfException {
		CommonConfig.getInstance();
		ClientConfig.getInstance();
	}
}
