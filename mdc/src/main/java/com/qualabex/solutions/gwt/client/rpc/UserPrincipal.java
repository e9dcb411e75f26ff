package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A principal of a user in one authentication domain; User keys its principals by domain.
 */
public class UserPrincipal implements IsSerializable {
	
	/**
	 * Nothing in this class sets it, so a new instance has a null domain.
	 */
	private String domain;
	
	public UserPrincipal() {
	}
	
	public String getDomain() {
		return domain;
	}
}
