/*
 * Holds one row of match results for GWT RPC: a scored code and description, confirmation details,
 * the method and language. It also keeps a map of extra client columns keyed by column name.
 * Confirmation status is derived from the confirmedBy field, not stored separately.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean class representing a single row in a MatchResult, with the corresponding java
 * setters, getters and constructors to be used as an RPC object.
 */
public class MatchResult implements IsSerializable {
    String id;
    String code;
    String description;
    String score;
    String confirmedDate;
    String confirmedBy;
    String method;
    String language;
    /**
     * Extra per-row values keyed by column name, filled one entry at a time through setClientData.
     */
    Map<String, String> clientData = new HashMap<String, String>();

    /**
     * Returns null for a column that was never set.
     */
    public String getClientData(String columnName) {
        return clientData.get(columnName);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getScore() {
        return score;
    }

    public String getId() {
        return id;
    }

    /**
     * Only the confirming user decides this: a blank or null confirmedBy means unconfirmed, even
     * when confirmedDate is set.
     */
    public boolean isConfirmed() {
        return confirmedBy != null && confirmedBy.trim().length() > 0;
    }

    public String getConfirmedDate() {
        return confirmedDate;
    }

    public String getConfirmedBy() {
        return confirmedBy;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A later value for the same column replaces the earlier one.
     */
    public void setClientData(String columnName, String value) {
        clientData.put(columnName, value);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setConfirmedDate(String confirmedDate) {
        this.confirmedDate = confirmedDate;
    }

    public void setConfirmedBy(String confirmedBy) {
        this.confirmedBy = confirmedBy;
    }

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
