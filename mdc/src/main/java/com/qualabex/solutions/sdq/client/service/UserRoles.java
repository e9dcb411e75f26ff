/*
 * Holds three role-name strings as constants, read as UserRoles.ROLE_USER and so on.
 */
package com.qualabex.solutions.sdq.client.service;

public interface UserRoles
{
	public static final String ROLE_USER = "MDCUsers";
	public static final String ROLE_ADMIN = "MDCAdmins";
	public static final String ROLE_RULE_ADMIN = "MDCRuleAdmins";
}
