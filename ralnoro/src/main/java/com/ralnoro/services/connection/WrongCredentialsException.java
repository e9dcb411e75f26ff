package com.ralnoro.services.connection;

import java.util.Collections;
import java.util.List;

/**
 * Thrown to indicate that ConnectionFactory has detected a credential
 * whose domain does not match the current ConnectionFactory
 * configuration.
 *
 */

public class WrongCredentialsException
   extends CredentialsException
{
   private static final long serialVersionUID = -7912123310410679670L;

	/**     Constructs a WrongCredentialsException with specified parameters.
	 *
	 * @param message - Explanation of the failure.
	 * @param   invalidCredential - Indicates the invalid credential.
	 * @param   supportedDomains - List of the supported domains.
	 *       
	 */
	public WrongCredentialsException(String message,
                           		     Credential invalidCredential, List supportedDomains)
	{
		// No underlying cause is passed on; only the message and the rejected credential are
		// passed.
		super(message,(Object)null, invalidCredential);
		// The caller's list is wrapped, not copied, so changes the caller makes to it still show
		// through; a null list throws here.
		_supportedDomainLst = Collections.unmodifiableList(supportedDomains);
	}

	/**
	 *
	 * Return the list of supported domains specified by at least one of the configured servers
	 * supported by the ConnectionFactory.
	 *
	 * @return   list of domains.
	 *
	 */
   public List getSupportedDomains()
   {
      return _supportedDomainLst;
   }

	// Member fields.

    private List _supportedDomainLst;
}
