package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class User implements IsSerializable
{
	private String username;
	/**
	 * transient keeps GWT serialization from sending the password along with the User.
	 */
	private transient String password; // This field should never be persisted!
	private String domain;
	private boolean authenticated;
	private Set<String> roles;
	
	private Map<String, UserPrincipal> principles;

	public User()
	{
		this.roles = new HashSet<String>();
		this.principles = new HashMap<String, UserPrincipal>();
	}

	/**
	 * Creates a User object and sets the username and password.
	 * @param username the user ID
	 * @param password the password
	 */
	public User(String username, String password) 
	{
		this();
		
		setUsername(username);
		setPassword(password);
	}
	
	public String getDomain() {
		return domain;
	}

	/**
	 * Returns the value it was given, so the call can be chained in an expression.
	 */
	public String setDomain(String domain) {
		this.domain = domain;
		return domain;
	}

	/**
	 * Get the transient password of the user.
	 * @return the password
	 */
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * Sets the transient password of the user.
	 * @param password the transient password of the user
	 */
	public void setPassword(String password) 
	{
		this.password = password;
	}
	
	/**
	 * Get the username, including the domain (if any), of the user.  For 
	 * example, "SAMPLEDOMAIN\sampleuser".  If the domain is unknown, there would be no domain prefix, 
	 * for example, "sampleuser".
	 * @return the username
	 */
	public String getUsername()
	{
		return username;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	/**
	 * Get the username of the user, without the domain.
	 * @return the username without a "domain\" prefix or "@domain" suffix
	 */
	public String getUsernameWithoutDomain()
	{
		if (username == null) {
			return null;
		}
		
		int pos = username.lastIndexOf('\\');
		
		if (pos > -1) {
			return (pos + 1 < username.length() ? username.substring(pos+1) : "");
		}
		else 
		{
			// Only checked when there is no backslash: "user@dom" gives "user", and "@dom" gives
			// "".
			pos = username.indexOf('@');
			
			if (pos > -1) {
				return (pos > 0 ? username.substring(0, pos) : "");
			}
		}
		
		return username;
	}
	
	/**
	 * Check if this user has been marked as authenticated.
	 * @return true if we are logged in, false otherwise
	 */
	public boolean isLoggedIn() 
	{
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	}
	
	public Set<String> getRoles()
	{
		// A read-only view; change roles only through addRoles and clearRoles.
		return Collections.unmodifiableSet(roles);
	}
	
	public void clearRoles()
	{
		roles.clear();
	}
	
	public void addRoles(Set<String> roles)
	{
		this.roles.addAll(roles);
	}
	
	public void addRoles(String... roles) 
	{
		for (String role : roles)
			this.roles.add(role);
	}
	
	public boolean isInRole(String role)
	{
		return roles.contains(role);
	}
	
	/**
	 * True only if every role is held; with no arguments it is true.
	 */
	public boolean isInRoles(String... roles)
	{
		for (String role : roles)
		{
			if (!this.roles.contains(role))
				return false;
		}
		return true;
	}
	
	/**
	 * True if any one role is held; with no arguments it is false.
	 */
	public boolean isInAnyRole(String... roles)
	{
		for (String role : roles)
		{
			if (this.roles.contains(role))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the live map, so callers can change it directly.
	 */
	public Map<String, UserPrincipal> getPrincipals() {
		return principles;
	}
	
	public void addPrincipal(UserPrincipal principal) {
		// Keyed by domain, so a second principal for the same domain replaces the first.
		principles.put(principal.getDomain(), principal);
	}
	
	public boolean hasDomainPrincipal(String domain) {
		return principles.containsKey(domain);
	}
}
