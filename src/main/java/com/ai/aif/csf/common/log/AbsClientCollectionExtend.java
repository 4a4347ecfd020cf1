/*
 * Base log-collection extension whose start, uniform-log and finish hooks do nothing, so a
 * subclass only has to implement collectLog for the chosen host.
 */
package com.ai.aif.csf.common.log;

import com.ai.aif.csf.zookeeper.client.URL;

import java.util.Map;

/**
 * 日志收集扩展基类，只需实现collectLog
 */
public abstract class AbsClientCollectionExtend implements IClientCollectionExtend {

	@Override
	public void startCollect(String serviceCode, Map sysMap) {
	}

	@Override
	public abstract void collectLog(URL choseHost);

	@Override
	public void setUniformLog(Map sysMap) {
	}

	@Override
	public void finishCollect(boolean isSuccess, Map rtn) {
	}
}
