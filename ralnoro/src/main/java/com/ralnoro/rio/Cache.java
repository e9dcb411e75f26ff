package com.ralnoro.rio;

import java.util.ArrayList;

/**
 * An instance of the class Cache is a list of limited size. When the cache is
 * full, adding an object removes the oldest one.
 * 
 * It implements the interface List and hence add and remove functionality
 * 
 */
public class Cache extends ArrayList {
	int m_maxSize = 0;

	/**
	 * Initialize the cache based on the maximum size given
	 * 
	 * @param size : the cachesize you need the cache to have.
	 */
	public Cache(int size) {
		// The size serves both as the initial capacity and as the limit. A negative size makes
		// ArrayList throw an IllegalArgumentException.
		super(size);
		m_maxSize = size;
	}

	/**
	 * Adds an object to the cache. 
	 * 
	 * @param data: the object to be cached
	 * @return boolean : always true
	 */
	public boolean add(Object data) {
		int _size = size();
		// If the list has grown past the limit through other ArrayList methods such as addAll,
		// neither branch runs. The object is then dropped, yet true is still returned.
		if (_size < m_maxSize) {
			super.add(data);
		} else if (_size == m_maxSize && _size > 0) {
			// The oldest entry is always at index 0. Removing it shifts every remaining element,
			// so each eviction costs time in proportion to the size.
			super.remove(0);
			super.add(data);
		}
		return true;
	}

	/**
	 * Sets the maximum size of the cache. 
	 * If the new maximum size is less than the current 
	 * cache size then as many objects are removed from the 
	 * in-memory cache as necessary to set the size to 
	 * new max.size
	 * 
	 * @param s The new max.size of the cache
	 */
	public void setSize(int s) {
		// Trimming removes the oldest entries first. For example, with 5 entries and s = 3, the
		// first two are removed.
		if (s < super.size()) {
			while (super.size() > s) {
				super.remove(0);
			}
		}
		m_maxSize = s;
	}
}
