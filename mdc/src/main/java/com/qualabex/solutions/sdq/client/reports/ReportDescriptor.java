/*
 * Read-only description of a report: its label, path, display flags, word and class keys, and
 * whether PDF export is enabled.
 */
package com.qualabex.solutions.sdq.client.reports;

public interface ReportDescriptor {

	public abstract String getLabel();

	public abstract String getPath();

	public abstract boolean isShowDrillThrough();

	public abstract boolean isShowRuleWords();

	public abstract boolean isShowMatchRule();

	public abstract boolean isUnmatched();

	public abstract String getWordKey();

	public abstract String getClassKey();

	public abstract boolean isPDFExportEnabled();
}
