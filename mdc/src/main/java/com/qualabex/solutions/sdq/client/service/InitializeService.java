package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.InitClassManagerBean;
import com.qualabex.solutions.sdq.client.model.InitDataMartEditorBean;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

/**
 * Provides initialization services for the MDC interface.
 */
public interface InitializeService extends RemoteService {

	/**
	 * Returns initialization data for the Data Mart editor.
	 * 
	 * @param martId the unique ID of the mart.
	 * @param token the token.
	 * @return the InitDataMartEditorBean containing initialization data.
	 * @throws SerializableException if an unexpected error occurs.
	 */
	public InitDataMartEditorBean initializeDataMartEditor(String martId, String token) throws SerializableException;

	/**
	 * Returns initialization data for the Classification manager.
	 * 
	 * @param martId the unique ID of the mart.
	 * @param token the token.
	 * @return the InitClassManagerBean containing initialization data.
	 * @throws SerializableException if an unexpected error occurs.
	 */
	public InitClassManagerBean initializeClassificationManager(String martId, String token) throws SerializableException;

	/**
	 * Convenience class.
	 */
	public static class Util {

		private static InitializeServiceAsync	instance;

		/**
		 * The proxy is created once and reused, with its entry point set before the first request.
		 */
		public static InitializeServiceAsync getInstance() {
			if (instance == null) {
				instance = (InitializeServiceAsync) GWT.create(InitializeService.class);
				ServiceDefTarget target = (ServiceDefTarget) instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("init_svc"));
			}
			return instance;
		}
	}
}
