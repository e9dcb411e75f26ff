/*
 * A code and description pair that GWT can serialize, where equality, hashing and ordering all use
 * the code alone, so entries with equal codes but different descriptions are equal and sort
 * together.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class TaxonomyEntry implements IsSerializable, Comparable<TaxonomyEntry> {

	private String code;
	private String description;

	public TaxonomyEntry() {
		// Used by GWT serialization
	}

	/**
	 * Rejecting nulls here means equals, hashCode and compareTo always have a code on entries
	 * built by this constructor; the no-argument constructor leaves both fields null.
	 */
	public TaxonomyEntry(String code, String description) {
		if ( code == null || description == null ) {
			throw new IllegalArgumentException("Code and description must not be null.");
		}
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return code + ": " + description;
	}

	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof TaxonomyEntry) ) return false;
		return code.equals(((TaxonomyEntry) obj).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public int compareTo(TaxonomyEntry o) {
		if ( !(o instanceof TaxonomyEntry) ) return -1;
		return code.compareTo(o.code);
	}
	
}
