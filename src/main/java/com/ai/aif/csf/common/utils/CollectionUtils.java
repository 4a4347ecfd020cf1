/*
 * Null-tolerant emptiness check for collections.
 */
package com.ai.aif.csf.common.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtils {

	/**
	 * Protected so that a subclass can exist; the zookeeper client's CollectionUtils extends this
	 * class.
	 */
	protected CollectionUtils() {
	}

	public static boolean isEmpty(Collection collection) {
		return collection == null || collection.isEmpty();
	}
}
