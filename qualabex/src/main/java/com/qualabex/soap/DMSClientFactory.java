package com.qualabex.soap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Provides the means for constructing a <code>DMSWebServiceClient</code>
 * onto which operations (e.g. execute job) can be performed.
 *
 */
public class DMSClientFactory 
{
	// The name of the entry in the context's environment (i.e. web.xml)
	// that is to contain the address to the Integration Server
	private static final String DIS_URL_KEY = "java:comp/env/integrationServerAddress";

	// The default address of the Integration Server if no value is specified in 
	// web.xml's DIS_URL_KEY environment value above
	private static final String DEFAULT_DIS_URL = "http://localhost:21036";

	/**
	 * Creates an instance of DMSWebServiceClient to allow access for the specified
	 * user. The web service client returned will be set to access the Integration Server supplied through
	 * the web.xml's key named by DIS_URL_KEY described above. If none is provided, the {@link #DEFAULT_DIS_URL}
	 * will be used.
	 * 
	 * @param username the username in which to invoke the service calls for
	 * @param password the password for the corresponding username for the service calls being invoked
	 * @return an instance of DMSWebServiceClient initialized with the specified credential
	 */
	public static DMSWebServiceClient create (String username, String password) 
	{
		// The address comes from the naming context on every call, so a change to the environment
		// entry takes effect for the next client created.
		return create (getUrl(), username, password);
	}
	
	/**
	 * Creates an instance of DMSWebServiceClient to allow access for the specified
	 * user. The client will be set to access DMS server as specified in the url.
	 *
	 * @param url a valid url to Data Management Studio server, for example {@code http://localhost:21080}
	 * @param username the username in which to invoke the service calls for
	 * @param password the password for the corresponding username for the service calls being invoked
	 * @return an instance of DMSWebServiceClient initialized with the specified credential
	 * 
	 */
	public static DMSWebServiceClient create (String url, String username, String password) 
	{
		DMSWebServiceClient client = new DMSWebServiceClient();
		
		// A bad address is only logged, so the returned client may have no service stub and its
		// first service call will fail instead of this method.
		try {
			client.setUrl (url);
		}
		catch (Throwable t) {
			Logger.getLogger (DMSClientFactory.class).
				error ("Unable to create DMS Client", t);
		}
		
		client.setUsername (username);
		client.setPassword (password);
		
		return client;
	}
	
	public static String getUrl ()
	{
		try {
			// A naming failure, including a missing entry, falls back to the default address; a
			// value of another type is not caught and fails the cast.
			return (String)(new InitialContext().lookup (DIS_URL_KEY));
		}
		catch (NamingException e) {
			return DEFAULT_DIS_URL;
		}
	}
}
