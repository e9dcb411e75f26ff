package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * This class is the parent for any report bean; as such, it represents
 * sequential data collected from a thread, server-side long-running process.
 * A long-running process, such as that found in executing a dedupe or rule job, may not
 * accept input from the client-side - i.e., the interface must communicate to server side objects.  
 * 
 * It is a "read the latest" interface; the state of the server-side process is directly mapped to 
 * the interface, and the client interface is continually polling for updates to that state.  
 * Generally, the latest state of a process is reflected by the latest PollingBean; however, this 
 * is subject to interpretation by the specific interface employing this method.
 */
public abstract class PollingBean implements IsSerializable {
	/**
	 * Defaults to false, so polling continues. Only the second constructor can set it and there is
	 * no setter, so the value is fixed once the bean is built.
	 */
	protected boolean stopPolling = false;
	
	public PollingBean() {
    }

	public PollingBean( boolean isStopPolling ) {
		stopPolling = isStopPolling;
	}
	
	public boolean isStopPolling() {
    	return stopPolling;
    }
}
