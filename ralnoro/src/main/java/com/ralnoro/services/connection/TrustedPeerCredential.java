package com.ralnoro.services.connection;

import java.util.Locale;

/**
 * The TrustedPeerCredential authenticates based on the identity of the local
 * process peer.
 *
 */
public final class TrustedPeerCredential
   extends Credential
{
	private static final long serialVersionUID = -1104057349272899563L;

    /**
     * Construct a <code>TrustedPeerCredential</code> instance.
     *
     */

    public TrustedPeerCredential()
    {
    	// "TRUST" is passed to Credential unchanged.
    	super("TRUST");
    }

	/**
     * Return a printable string of the object.
     *
     *   @return  String - 
     *      String which represents the object.
     *
     */
	public String toString()
	{
		Locale locale = getLocale();
		// A null locale is printed as an empty value rather than "null".
		String localeS = (locale != null) ? locale.toString() : "";

		String[][] nvPairArr =
		{
			{ "locale",		localeS }
		};
		
		String parm = ConnectionFactoryUtil.nvPairsToString(nvPairArr);
		String str
				= "trusted peer credential" + parm;
		return str;
	}

    /**
     * Return an instance of the <code>TrustedPeerCredential</code> class.
     *
     */

	public static TrustedPeerCredential getInstance()
	{
		// A new instance is returned on every call; this is not a singleton.
		TrustedPeerCredential cred = new TrustedPeerCredential();
		return cred;
	}

}
