/*
 * Holds the server URL and version plus the names of its real-time services, architect jobs,
 * profile jobs and process services, sent from server to client over GWT RPC.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Passed back from the server to provide configuration information.
 */
public class DISConfiguration implements IsSerializable {
	private String url, version;
	private String[] realTimeServices, architectJobs, profileJobs, processServices;
	
	public DISConfiguration() {
		
	}
	
	public DISConfiguration(String url, String version, String[] realTimeServices,
			String[] architectJobs, String[] profileJobs, String[] processServices) {
		this.url = url;
		this.version = version;
		this.realTimeServices = realTimeServices;
		this.architectJobs = architectJobs;
		this.profileJobs = profileJobs;
		this.processServices = processServices;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getVersion() {
		return version;
	}
	
	/**
	 * A null array comes back as a new empty array so callers can loop without a null check, while
	 * a non-null array is returned as stored. The three getters below behave the same way.
	 */
	public String[] getRealTimeServiceNames() {
		return realTimeServices == null? new String[0]: realTimeServices;
	}
	
	public String[] getArchitectJobNames() {
		return architectJobs == null? new String[0]: architectJobs;
	}
	
	public String[] getProfileJobNames() {
		return profileJobs == null? new String[0]: profileJobs;
	}
	
	public String[] getProcessServiceNames() {
		return processServices == null? new String[0]: processServices;
	}
	
	public String getHostAndPort() {
		return url == null? null: url.substring("http://".length());
	}
}
