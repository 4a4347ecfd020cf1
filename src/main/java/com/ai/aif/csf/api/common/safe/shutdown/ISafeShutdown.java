/*
 * Contract for releasing resources when the process stops.
 */
package com.ai.aif.csf.api.common.safe.shutdown;

/**
 * 安全停机
 */
public interface ISafeShutdown {
	void safeShutdown() throws Exception;
}
