/*
 * Thread-safe memoizing map: the supplied loader loads each key once, and the result is cached
 * even when the value is null.
 */
package com.ai.aif.csf.common.container;

import com.ai.aif.csf.common.exception.CsfException;

import java.util.HashMap;
import java.util.Map;

/**
 * 延迟加载缓存：每个key(包括null)第一次get时由loader加载，之后返回缓存值。
 */
public class LazyLoadCacheMap<K, V> {

	private final Map<K, V> cache = new HashMap<K, V>();
	private final IValueLoader<K, V> loader;

	public LazyLoadCacheMap(IValueLoader<K, V> loader) {
		this.loader = loader;
	}

	public V get(K key) throws CsfException {
		synchronized (cache) {
			if (cache.containsKey(key)) {
				return cache.get(key);
			}
			// Loading happens inside the lock, so concurrent gets wait for it. If the loader
			// throws, nothing is cached and the next get tries again.
			V value = loader.loadByKey(key);
			cache.put(key, value);
			return value;
		}
	}

	/**
	 * 值加载器
	 */
	public static interface IValueLoader<K, V> {
		V loadByKey(K key) throws CsfException;
	}
}
