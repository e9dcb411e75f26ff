package com.qualabex.solutions.sdq.server.util;

import com.qualabex.solutions.gwt.server.util.ServiceLookupUtil;

/**
 * Helper class to provide easy access to process services.
 * For now there is only one but still we need consistency with {@link DataService}
 */
public enum ProcessService {
	/**
	 * This entry names a .djf file, as the BatchJob entries do, yet it carries no macro list and
	 * offers no reduce step.
	 */
	UPDATE_SCHEME_FILE("MDC_UpdateSchemeFile.djf"),
	;
	
	private String serviceName;
	
	private ProcessService(String serviceName){
		this.serviceName = serviceName;
	}

	/**
	 * The path is looked up afresh on every call, the same way DataService and BatchJob do it.
	 */
	public String getPath(){
		return ServiceLookupUtil.getServicePath(serviceName);
	}

	public String getName(){
		return serviceName;
	}

	public String toString(){
		return getPath();
	}
}
