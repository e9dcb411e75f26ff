package com.qualabex.solutions.gwt.client.util;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StoreQueryFunction;

/**
 * Extends the Store functionality of Ext
 */
public class ExtStoreUtils {
	
	/**
	 * Finds the index of the first Record in the Store that matches the specified property value.
	 * 
	 * @param propname The property  name to check.
	 * @param value The value to match
	 * @param store The store to search
	 * @return The matched index or -1
	 */
	public static int find(final String propname, final String value, Store store) {
		return find(propname, value, 0, store);
	}
	
	/**
	 * Finds the index of the first Record in the Store that matches the specified property value.
	 * 
	 * @param propname The property  name to check.
	 * @param value The value to match
	 * @param startIndex The index to the start searching at 
	 * @param store The store to search
	 * @return The matched index or -1
	 */
	public static int find(final String propname, final String value, int startIndex, Store store) {
		return find(new StoreQueryFunction() {
			@Override
			public boolean test(Record record, String id) {
				// A null value throws here instead of matching.
				return value.equals(record.getAsString(propname));
			}
		}, startIndex, store);
	}
	
	/**
	 * Finds the index of the first Record in the Store where the specified predicate is true.
	 * 
	 * @param queryFunction The test to perform, return true if the Record meets the criteria
	 * @param startIndex The index to the start searching at 
	 * @param store The store to search
	 * @return The matched index or -1
	 */
	public static int find(StoreQueryFunction queryFunction, int startIndex, Store store) {
		for (int i = startIndex; i < store.getCount(); i++) {
			Record record = store.getAt(i);
			if (queryFunction.test(record, record.getId())) {
				return i;
			}
		}
		return -1;
	}
	

}
