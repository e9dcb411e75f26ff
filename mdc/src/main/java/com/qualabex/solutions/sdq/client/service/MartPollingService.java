package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.MartProcessStatusPollingBean;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * Polls for data mart process status data.
 */
public interface MartPollingService extends RemoteService {

	/** The number of milliseconds between status polling requests. */
	public static final int	POLLING_INTERVAL	= 1000 * 10;

	/**
	 * Returns the current status of the data mart processing activities.
	 */
	public MartProcessStatusPollingBean getMartProcessStatus(String martId) throws SerializableException;

	/**
	 * Resets the session timeout counter.
	 */
	public void resetSessionTimeoutCounter() throws SerializableException;

	/**
	 * Utility/Convenience class. Use MartPollingService.Util.getInstance() to
	 * obtain an instance of the data mart status polling service and call
	 * methods.
	 */
	public static class Util {

		private static MartPollingServiceAsync	instance;

		/**
		 * The proxy is created lazily and cached. Its entry point is set before the first poll.
		 */
		public static MartPollingServiceAsync getInstance() {
			if (instance == null) {
				instance = (MartPollingServiceAsync) GWT.create(MartPollingService.class);
				ServiceDefTarget target = (ServiceDefTarget) instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("martpoll_svc"));
			}
			return instance;
		}
	}
}
