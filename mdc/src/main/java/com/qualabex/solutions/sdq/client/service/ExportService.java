package com.qualabex.solutions.sdq.client.service;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.util.UIUtils;
import com.qualabex.solutions.sdq.client.model.ExportType;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import java.util.Map;

/**
 * Service for exporting reports to external formats.
 */
public interface ExportService extends RemoteService {

	/** Name of the servlet path that services export requests. */
	public static final String	PATH_EXPORT_SERVLET		= "export";

	/** Parameter name for the export identifier. */
	public static final String	PARAM_EXPORT_ID			= "exportId";

	/** Parameter name for the export type. */
	public static final String	PARAM_EXPORT_TYPE		= "exportType";

	/**
	 * Exports the specified report.
	 * 
	 * @param exportId the export identifier.
	 * @param reportHref the relative path of the report.
	 * @param refParams the reference parameters.
	 * @param exportType the type of export.
	 * @param params a map of the parameters to use when running the report.
	 * @throws SerializableException if an error occurs.
	 */
	public String export(String exportId, String reportHref, String[] refParams, ExportType exportType, Map<String, String> params) throws SerializableException;

	/**
	 * Convenience class. Use ExportService.Util.getInstance() to obtain an
	 * instance of the export service and call its methods.
	 */
	public static class Util {

		private static ExportServiceAsync	instance;

		/**
		 * The proxy is created lazily and cached for later calls. Its entry point is fixed on
		 * first use.
		 */
		public static ExportServiceAsync getInstance() {
			if (instance == null) {
				instance = (ExportServiceAsync) GWT.create(ExportService.class);
				ServiceDefTarget target = (ServiceDefTarget) instance;
				target.setServiceEntryPoint(UIUtils.getServiceEntryPointURL("export_svc"));
			}
			return instance;
		}
	}

}
