package com.qualabex.solutions.sdq.client.reports;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Report defined by a user, filled in through setters so that GWT RPC can transfer it. Only the
 * label, path and PDF export flag carry data.
 */
public class UserReportDescriptor implements ReportDescriptor, IsSerializable {

	private String			label;
	private String			path;
	/**
	 * Defaults to false until setPDFExportEnabled is called.
	 */
	private boolean			isPDFExportEnabled;

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	
	public void setPDFExportEnabled(boolean isPDFExportEnabled) {
		this.isPDFExportEnabled = isPDFExportEnabled;
	}

	public boolean isPDFExportEnabled() {
		return isPDFExportEnabled;
	}
	
	/** Always returns null. */
	public String getClassKey() {
		return null;
	}

	/** Always returns null. */
	public String getWordKey() {
		return null;
	}

	/** Always returns false. */
	public boolean isShowMatchRule() {
		return false;
	}

	/** Always returns false. */
	public boolean isShowRuleWords() {
		return false;
	}

	/** Always returns false. */
	public boolean isUnmatched() {
		return false;
	}

	/** Always returns false. */
	public boolean isShowDrillThrough() {
		return false;
	}
}
