package com.ai.aif.csf.zookeeper.client.utils;

/**
 * 集合工具，同com.ai.aif.csf.common.utils.CollectionUtils
 */
public class CollectionUtils extends com.ai.aif.csf.common.utils.CollectionUtils {
}
