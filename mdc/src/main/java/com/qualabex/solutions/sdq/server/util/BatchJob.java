package com.qualabex.solutions.sdq.server.util;

import com.qualabex.solutions.gwt.server.util.ServiceLookupUtil;
import com.qualabex.solutions.sdq.client.service.Macro;

import java.util.Map;

/**
 * Helper class to provide easy access to batch job.
 * <br/><b>Note:</b> It maintains a list of required macros for each job
 * so before each batch job invocation is necessary to reduce the list of macros
 * using Macro.reduceToRequiredMacros(Map<String, String>, Macro[]) method.  
 */
public enum BatchJob {

	MATCH_PROCESS("MDC_MatchProcess.djf",
			Macro.MDC_MART_ID,
			Macro.MDC_USER_ID
	),
	LOAD_PROCESS("MDC_ReadMartData.djf",
			Macro.MDC_MART_ID,
			Macro.MDC_USER_ID
	),
	CREATE_DATA_MART("MDC_CreateDataMart.djf",
			Macro.MDC_MART,
			Macro.MDC_MART_DESC,
			Macro.MDC_CRL_ID,
			Macro.MDC_FILE_NAME,
			Macro.MDC_MATCH_COUNT,
			Macro.MDC_DIS_USER_NAME
	);

	private String jobName;
	private Macro[] requiredMacros;
	
	/**
	 * Varargs lets a job declare no macros at all, which leaves an empty array rather than null.
	 */
	private BatchJob(String jobName, Macro... requiredMacros){
		this.jobName = jobName;
		this.requiredMacros = requiredMacros;
	}

	public String getPath(){
		return ServiceLookupUtil.getServicePath(jobName);
	}

	/**
	 * This returns the enum's own array, so any write into it changes the macro list for every
	 * later caller of this constant.
	 */
	public Macro[] getRequiredMacros() {
		return requiredMacros;
	}
	
	public Map<String, String> reduceToRequiredMacros(Map<String, String> macroValues) {
		return Macro.reduceToRequiredMacros(macroValues, this.requiredMacros);
	}

	/**
	 * toString gives the resolved path rather than the constant name, so a string built from a
	 * constant carries the looked-up path.
	 */
	public String toString(){
		return getPath();
	}
}
