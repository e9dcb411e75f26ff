/*
 * Holds the fixed settings of one report that ships with the client: its label, report path,
 * display flags, word and class keys, PDF export flag and the macros it needs. Every value is set
 * once by the constructor and is only read back, through the ReportDescriptor getters plus
 * getRequiredMacros.
 */
package com.qualabex.solutions.sdq.client.reports;

import com.qualabex.solutions.sdq.client.service.Macro;

public class BundledReportDescriptor implements ReportDescriptor {

	private String					label;
	private String					path;
	private boolean					showRuleWords;
	private boolean					showMatchRule;
	private boolean					unmatched;
	private boolean					isShowDrillThrough;
	private String					wordKey;
	private String					classKey;
	private Macro[]					requiredMacros;
	private boolean					isPDFExportEnabled;

	public BundledReportDescriptor(String label, String path, boolean showRuleWords,
								   boolean showMatchRule, boolean unmatched,
								   boolean isShowDrillThrough, String wordKey,
								   String classKey, boolean isPDFExportEnabled, Macro... requiredMacros)
	{
		this.label = label;
		this.path = path;
		this.showRuleWords = showRuleWords;
		this.showMatchRule = showMatchRule;
		this.unmatched = unmatched;
		this.isShowDrillThrough = isShowDrillThrough;
		this.wordKey = wordKey;
		this.classKey = classKey;
		// The varargs array is kept as passed, so omitting macros yields an empty array, and an
		// array passed explicitly stays shared with the caller.
		this.requiredMacros = requiredMacros;
		this.isPDFExportEnabled = isPDFExportEnabled;
	}

	@Override
	public boolean isShowRuleWords() {
		return showRuleWords;
	}

	@Override
	public boolean isShowMatchRule() {
		return showMatchRule;
	}

	@Override
	public boolean isUnmatched() {
		return unmatched;
	}

	@Override
	public String getWordKey() {
		return wordKey;
	}

	@Override
	public String getClassKey() {
		return classKey;
	}

	/**
	 * ReportDescriptor does not declare this method, so callers need this concrete type to reach
	 * it.
	 */
	public Macro[] getRequiredMacros() {
		return requiredMacros;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public boolean isShowDrillThrough() {
		return isShowDrillThrough;
	}

	@Override
	public boolean isPDFExportEnabled() {
		return isPDFExportEnabled;
	}
}
