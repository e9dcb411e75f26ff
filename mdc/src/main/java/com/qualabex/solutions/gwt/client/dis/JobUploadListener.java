package com.qualabex.solutions.gwt.client.dis;

/**
 * Listener interface to receive notifications when new jobs have been uploaded
 *
 */
public interface JobUploadListener {	
	/**
	 * Callback when job(s) are created
	 * @param count number of jobs created
	 */
	public void onJobsUploaded(int count);
}
