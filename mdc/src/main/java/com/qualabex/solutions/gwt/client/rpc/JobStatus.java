/*
 * Holds one job's id, status text and name as returned over GWT RPC. It also splits the id into
 * the short id and the user name through the static parse methods.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Holds information about a single job's status.
 */
public class JobStatus implements IsSerializable {
	private String jobId;
	private String status;
	private String jobName;

	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_COMPLETE = 1;
	public static final int STATUS_ERROR_UNSPECIFIED = 2;
	public static final int STATUS_CRASHED = 3;
	public static final int STATUS_TERMINATED = 4;
	
	public JobStatus() {
		
	}
	
	public JobStatus(String jobId, String status, String jobName) {
		this.jobId = jobId;
		this.status = status;
		this.jobName = jobName;
	}

	public String getJobId() {
		return jobId;
	}

	public String getStatus() {
		return status;
	}


	public String getJobName() {
		return jobName;
	}
	
	public String getShortId() {
		return parseJobId(jobId);
	}
	
	public String getUsername() {
		return parseUsername(jobId);
	}
	
	/**
	 * Takes the text between the first and last colon, so "run:42:user1" gives "42". The id needs
	 * at least two colons, or substring throws.
	 */
	public static String parseJobId(String baseFileName) {
		return baseFileName.substring(baseFileName.indexOf(':') + 1, baseFileName.lastIndexOf(':'));
	}
	
	/**
	 * Returns everything after the last colon, so "run:42:user1" gives "user1". An id with no
	 * colon is returned whole.
	 */
	public static String parseUsername(String baseFileName) {
		return baseFileName.substring(baseFileName.lastIndexOf(':') + 1);
	}

}
