/*
 * Synchronous GWT RPC contract for listing user reports and reading the input macro names of one
 * report. The nested Util lazily creates a single asynchronous proxy and binds it to the report
 * service endpoint.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Set;

public interface ReportService extends RemoteService
{
	public UserReportDescriptor[] getUserReports() throws SerializableException;

	/**
	 * Returns a Set, so each macro name appears at most once.
	 */
	public Set<String> getUserReportInputMacros(UserReportDescriptor report) throws SerializableException;

	public static class Util
	{
		/**
		 * Cached proxy that stays null until the first getInstance call.
		 */
		private static ReportServiceAsync instance;

		public static ReportServiceAsync getInstance()
		{
			if (instance == null)
			{
				instance = (ReportServiceAsync)GWT.create(ReportService.class);
				ServiceDefTarget target = (ServiceDefTarget)instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("report_svc"));
			}

			return instance;
		}
	}
}
