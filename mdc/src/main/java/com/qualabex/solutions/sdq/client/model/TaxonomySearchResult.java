/*
 * Groups search hits by level number: addEntry appends to a per-level list created on first use,
 * getLevel copies that list into an array, and size totals the entries over all levels.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxonomySearchResult implements IsSerializable {

	private Map<Integer, List<TaxonomyEntry>> levels = new HashMap<Integer, List<TaxonomyEntry>>();

	public TaxonomySearchResult() {
		// Used by GWT serialization
	}
	
	/**
	 * Duplicates are kept, and entries within a level stay in insertion order.
	 */
	public void addEntry(TaxonomyEntry entry, int level) {
		List<TaxonomyEntry> entriesAtLevel = levels.get(level);
		if ( entriesAtLevel == null ) {
			entriesAtLevel = new ArrayList<TaxonomyEntry>();
			levels.put(level, entriesAtLevel);
		}
		entriesAtLevel.add(entry);
	}

	public TaxonomyEntry[] getLevel(int level) {
		List<TaxonomyEntry> entriesAtLevel = levels.get(level);
		// A level that was never added to gives an empty array rather than null.
		if ( entriesAtLevel == null ) {
			return new TaxonomyEntry[0];
		}
		return entriesAtLevel.toArray(new TaxonomyEntry[0]);
	}

	public int size() {
		int size = 0;
		for ( List<TaxonomyEntry> entries : levels.values() ) {
			size += entries.size();
		}
		return size;
	}
}
