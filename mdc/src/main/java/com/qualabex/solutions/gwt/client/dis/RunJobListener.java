/*
 * Callback that receives the id of a job that was just started.
 */
package com.qualabex.solutions.gwt.client.dis;

public interface RunJobListener {
	public void onJobStarted(String jobId);
}
