/*
 * Callback form of ReportService implemented by the GWT proxy; both calls take an AsyncCallback
 * typed by their synchronous return values.
 */
package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Set;

public interface ReportServiceAsync
{
	public void getUserReports(AsyncCallback<UserReportDescriptor[]> callback);

	public void getUserReportInputMacros(UserReportDescriptor report, AsyncCallback<Set<String>> callback);
}
