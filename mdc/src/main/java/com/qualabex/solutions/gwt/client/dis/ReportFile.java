/*
 * Serializable value object for a report file, holding its short name, its full name and an
 * optional last-modified date string. The names are set only through constructors, while the date
 * also has a setter.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Represents a report file. The full file name and short file name (file name
 * without any directory) name
 *
 */
public class ReportFile implements IsSerializable {
    private String shortName;
    private String fullName;
    private String lastModifiedDate;

    /**
     * GWT RPC needs a no-argument constructor to deserialize IsSerializable types.
     */
    public ReportFile() { }

    public ReportFile(String shortName, String fullName) {
        this.shortName = shortName;
        this.fullName = fullName;
    }

    public ReportFile(String shortName, String fullName, String lastModifiedDate) {
        this.shortName = shortName;
        this.fullName = fullName;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }
}
