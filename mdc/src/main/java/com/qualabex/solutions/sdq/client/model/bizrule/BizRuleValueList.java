package com.qualabex.solutions.sdq.client.model.bizrule;

import com.qualabex.solutions.sdq.client.model.DataType;
import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A named list of values that business rule conditions can test against. Lists sort by name and
 * are equal when their ids are.
 */
public class BizRuleValueList implements IsSerializable, Comparable<BizRuleValueList>
{
	private int			id;
	private String		name;
	private DataType	dataType;

	public BizRuleValueList() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * Orders by name, ignoring case.
	 */
	public int compareTo(BizRuleValueList other) {
		// A null name on either side throws. Lists named Colors and colors compare as 0 even when
		// their ids differ, so this ordering does not agree with equals.
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public int hashCode() {
		// The id alone, matching equals, which also compares only the id.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((BizRuleValueList) obj).id;
	}
}
