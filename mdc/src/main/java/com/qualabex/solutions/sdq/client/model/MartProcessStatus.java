/*
 * Records one load or match run on a data mart: its mart and CRL, job id, status, times, user and
 * counts, all as strings. Type and status are compared against the string constants below. The
 * is-methods compare by calling equals on the constant, so a null field gives false instead of
 * throwing. isActive is defined by exclusion from the three final states.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class MartProcessStatus implements IsSerializable {
    /**
     * Expected to hold TYPE_MATCH or TYPE_LOAD; other values make both isLoadProcess and
     * isMatchProcess false.
     */
    private String processType;
    private String martId;
    private String martName;
    private String martDescription;
    private String crlId;
    private String crlDescription;
    private String jobId;
    /**
     * Expected to hold one of the STATUS_ constants; matching is exact and case-sensitive.
     */
    private String processStatus;
    private String startTime;
    private String endTime;
    private String user;
    /**
     * Counts are held as text, as received, and are not parsed here.
     */
    private String recordCount;
    private String autoConfirmCount;

    /**
     * Failed, terminated and completed are final states; started, updating and matching count as
     * active.
     */
    public static final String STATUS_STARTED = "started";
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_TERMINATED = "terminated";
    public static final String STATUS_UPDATING = "updating";
    public static final String STATUS_MATCHING = "matching";
    public static final String STATUS_COMPLETED = "completed";

    /**
     * Lowercase process type names, compared exactly against processType.
     */
    public static final String TYPE_MATCH = "match";
    public static final String TYPE_LOAD = "load";
    
    public String getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(String recordCount) {
        this.recordCount = recordCount;
    }

    public String getAutoConfirmCount() {
        return autoConfirmCount;
    }

    public void setAutoConfirmCount(String autoConfirmCount) {
        this.autoConfirmCount = autoConfirmCount;
    }

    public String getCrlId() {
        return crlId;
    }

    public void setCrlId(String crlId) {
        this.crlId = crlId;
    }

    public String getCrlDescription() {
        return crlDescription;
    }

    public void setCrlDescription(String crlDescription) {
        this.crlDescription = crlDescription;
    }

    public boolean isCompleted() {
        return STATUS_COMPLETED.equals(this.processStatus);
    }
    
    public boolean isUpdating() {
        return STATUS_UPDATING.equals(this.processStatus);
    }

    public boolean isLoadProcess() {
        return TYPE_LOAD.equals(this.processType);
    }
    
    public boolean isMatchProcess() {
        return TYPE_MATCH.equals(this.processType);
    }
    
    public boolean isMatching() {
        return STATUS_MATCHING.equals(this.processStatus);
    }

    public boolean isFailed() {
        return STATUS_FAILED.equals(this.processStatus);
    }
    
    public boolean isTerminated() {
        return STATUS_TERMINATED.equals(this.processStatus);
    }

    /**
     * Anything not failed, terminated or completed counts as active, including "started",
     * "matching", a null status or an unrecognised string. For example, "Completed" with a capital
     * letter is still active.
     */
    public boolean isActive() {
        return !(isFailed() || isTerminated() || isCompleted());
    }
    
    public String getMartId() {
        return martId;
    }

    public void setMartId(String martId) {
        this.martId = martId;
    }

    public String getMartName() {
        return martName;
    }

    public void setMartName(String martName) {
        this.martName = martName;
    }

    public String getMartDescription() {
        return martDescription;
    }

    public void setMartDescription(String martDescription) {
        this.martDescription = martDescription;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    /**
     * A run with no mart id matches no mart; the mart passed in must not be null.
     */
    public boolean isForMart(DataMartDescriptor mart) {
        return martId != null && martId.equals(mart.getId());
    }
}
