package com.ai.aif.csf.common.attach.object.interfaces;

import java.io.Serializable;

/**
 * 可传输的请求对象标记接口
 */
public interface ITransportableObject extends Serializable {
}
