/*
 * Extends the generic results page with confirmed and unconfirmed counts and a separate item
 * count. Its total is derived from the two confirmation counts.
 */
package com.qualabex.solutions.sdq.client.model;

import com.qualabex.solutions.gwt.client.rpc.ResultsPage;

/**
 * Abstraction around a single page of MatchResults.
 */
public class MatchResultsPage extends ResultsPage<MatchResult> {
    private int unconfirmedItemsCount;
    private int confirmedItemsCount;
    /**
     * Passed in independently of the two confirmation counts, so it may differ from
     * getTotalItemsCount.
     */
    private int itemCount;

    /**
     * Required by GWT.
     */
    protected MatchResultsPage() {
        // No-argument constructor for GWT serialization; the counts stay zero until the fields are
        // filled in.
        super();
    }

    public MatchResultsPage(int currentPage,
                            int itemsPerPage,
                            int itemCount,
                            int unconfirmedItemsCount,
                            int confirmedItemsCount,
                            MatchResult[] itemsOnPage) {
        super(currentPage, itemsPerPage, itemsOnPage);
        this.itemCount = itemCount;
        this.unconfirmedItemsCount = unconfirmedItemsCount;
        this.confirmedItemsCount = confirmedItemsCount;
    }

    public int getUnconfirmedItemsCount() {
        return unconfirmedItemsCount;
    }

    public int getConfirmedItemsCount() {
        return confirmedItemsCount;
    }

    /**
     * Sums the two counts, so 30 unconfirmed and 12 confirmed give 42, whatever itemCount holds.
     */
    public int getTotalItemsCount() {
        return unconfirmedItemsCount + confirmedItemsCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
