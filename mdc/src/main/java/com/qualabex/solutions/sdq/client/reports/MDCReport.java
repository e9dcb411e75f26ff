/*
 * Lists the standard reports, each pairing a .ddf report file name with a localized display label.
 * getName returns the bare file name, getPath prefixes that name with a directory given by the
 * caller, and getLabel returns the label captured when the enum was initialized.
 */
package com.qualabex.solutions.sdq.client.reports;

import com.qualabex.solutions.sdq.client.i18n.Constants;

/**
 * Encodes all standard MDC Reports.
 */
public enum MDCReport {
	/**
	 * Each label is fetched from the Constants singleton while the enum class initializes, so
	 * Constants.Util must be usable by then, and the text stays fixed after that.
	 */
	TOP_LEVEL_MATCH_STATS("MDC_MatchStatsReport.ddf", Constants.Util
			.getInstance().topLevelMatchStatisticsReport()), MATCHES_BY_METHOD(
			"MDC_MatchMethodReport.ddf", Constants.Util.getInstance()
					.matchesByMethodReport()), MATCHES_BY_USER(
			"MDC_MatchesbyUser.ddf", Constants.Util.getInstance()
					.matchesByUserReport()), MATCHES_PER_LEVEL(
			"MDC_MatchesPerLevel.ddf", Constants.Util.getInstance()
					.matchesByTaxonomyLevelReport()), UNMATCHED_ITEMS(
			"MDC_UnmatchedItemFreq.ddf", Constants.Util.getInstance()
					.unmatchedItemsReport()), INCOMING_SINGLE_WORD_FREQUENCY(
			"MDC_IncomingSingleWordFreq.ddf", Constants.Util.getInstance()
					.incomingSingleWordFreqReport()), INCOMING_TWO_WORD_FREQUENCY(
			"MDC_IncomingTwoWordFreq.ddf", Constants.Util.getInstance()
					.incomingTwoWordFreqReport()), INCOMING_THREE_WORD_FREQUENCY(
			"MDC_IncomingThreeWordFreq.ddf", Constants.Util.getInstance()
					.incomingThreeWordFreqReport()), UNMATCHED_SINGLE_WORD_FREQUENCY(
			"MDC_UnmatchedSingleWordFreq.ddf", Constants.Util.getInstance()
					.unmatchedSingleWordFrequencyReport()), UNMATCHED_TWO_WORD_FREQUENCY(
			"MDC_UnmatchedTwoWordFreq.ddf", Constants.Util.getInstance()
					.unmatchedTwoWordFrequencyReport()), UNMATCHED_THREE_WORD_FREQUENCY(
			"MDC_UnmatchedThreeWordFreq.ddf", Constants.Util.getInstance()
					.unmatchedThreeWordFrequencyReport()), UNMATCHED_WORDS_FREQUENCY(
			"MDC_UnqUnmatchedWords.ddf", Constants.Util.getInstance()
					.unmatchedWordsFrequencyReport()), UNKNOWN_WORDS_REPORT(
			"MDC_UnknownWordsFreq.ddf", Constants.Util.getInstance()
					.unknownWordsReport()), ALL_MARTS_STATUS_REPORT(
			"MDC_AllMartStatusReport.ddf", Constants.Util.getInstance()
					.allMartsStatusReport()), ALL_MARTS_PROCESS_HISTORY(
			"MDC_AllMartsProcessHistory.ddf", Constants.Util.getInstance()
					.allMartsProcessHistoryReport()), CURRENT_MART_PROCESS_HISTORY(
			"MDC_MartProcessHistory.ddf", Constants.Util.getInstance()
					.martProcessHistoryReport());

	/**
	 * The report file name, as opposed to the label shown to users.
	 */
	private String			name;
	private String			label;

	private MDCReport(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	/**
	 * No separator is added, so the directory must end with one: for TOP_LEVEL_MATCH_STATS,
	 * "reports/" gives "reports/MDC_MatchStatsReport.ddf" but "reports" gives
	 * "reportsMDC_MatchStatsReport.ddf", and a null directory throws NullPointerException.
	 */
	public String getPath(String directory) {
		StringBuilder path = new StringBuilder(directory);
		path.append(this.getName());
		return path.toString();
	}

	public String getLabel() {
		return label;
	}
}
