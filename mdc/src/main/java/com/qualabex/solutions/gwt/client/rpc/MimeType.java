package com.qualabex.solutions.gwt.client.rpc;

/**
 * File extensions of the repository objects shown in the job tree; getType() is compared,
 * ignoring case, with the text after the dot of a job name.
 */
public enum MimeType {
	/**
	 * The values have no leading dot, so a job named "x.DDF" matches DATA_JOB.
	 */
	DATA_JOB("ddf"),
	PROCESS_JOB("djf"),
	ARCHITECT_JOB("dmc"),
	RPTDESIGN("rptdesign");

	private final String type;

	private MimeType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
