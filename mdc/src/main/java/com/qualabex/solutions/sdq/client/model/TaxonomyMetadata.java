/*
 * Names a taxonomy and its levels in array order, so level i is named levels[i].
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class TaxonomyMetadata implements IsSerializable {

	private String name;
	private String[] levels;

	public TaxonomyMetadata() {
		// Used by GWT serialization
	}

	public TaxonomyMetadata(String name, String[] levels) {
		this.name = name;
		this.levels = levels;
	}

	/**
	 * The index is zero-based and must be below getNumLevels, or the array access throws.
	 */
	public String getLevelName(int levelIndex) {
		return levels[levelIndex];
	}

	public int getNumLevels() {
		return levels.length;
	}

	public String getName() {
		return name;
	}

}
