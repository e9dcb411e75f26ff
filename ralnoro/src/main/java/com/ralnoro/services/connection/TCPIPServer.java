package com.ralnoro.services.connection;

import com.ralnoro.iom.orb.SASURI;

import java.util.Locale;

public abstract class TCPIPServer extends Server
{

	private static final long serialVersionUID = 4763548047827393826L;

	/**     Constructs a TCPIPServer composed of the arguments.
     *
     *   @param    classID - 
     *      Specifies the class identifier of the server.
     *
     *   @param    host - 
     *      Specifies the name or address of the host.
     *
     *   @param    port - 
     *      Specifies the server port for supported services.
     *
     */
    
    public TCPIPServer(String classID, String host, int port)
    {
    	// The Server constructor has run before the host is set, so normHost is null during it.
    	// Overridable calls made from the Server constructor must not rely on the host.
    	super(classID);
    	setHost(host);
    	setPort(port);
    }

    // host. Specifies the name or address of the host.

    /**     Set the name or address of the host.
     *
     *   @param    host - 
     *      Specifies the name or address of the host.
     *
     *   @throws   IllegalArgumentException  - 
     *      Thrown if the host argument has a null value.
     *              
     */
    
    // The host is locally represented in an original-case and a normalized-case form.

    public void setHost(String host)
    {
    	if (host == null)
    		throw new IllegalArgumentException("\"host\" cannot be null.");
    	origHost = host;
    	// Hosts compare without regard to case through the US-locale lower-case form. For example,
    	// "Node1" equals "node1".
    	normHost = host.toLowerCase(Locale.US);
    }

	/**     Return the name or address of the host in its original case form.
     *
     *              
     */

    public String getHost()
    {
    	return origHost;
    }

	/**     Return the name or address of the host in a normalized case form.
     *
     *              
     */

    public String getNormalizedHost()
    {
    	return normHost;
    }

    // port. Specifies the server port for supported services.

    // Setter

	/**     Set the server port for supported services.
     *
     *   @param    port - 
     *      Specifies the server port for supported services.
     *              
     */

    public void setPort(int port)
    {
    	// The port is not range-checked; any int is stored.
    	this.port = port;
    }

	// Getter

	/**     Return the server port for supported services.
     *
     *   @return   int - 
     *      The server port.
     *              
     */

    public int getPort()
    {
    	return port;
    }

	/**     Return whether the TCPIPServer equals another object.
     * 
     *   @param    that - 
     *      The object to be compared with this TCPIPServer.
     *              
     *   @return   boolean - 
     *      Whether the objects are equal.
     *              
     */

    public boolean equals(Object that)
    {
    	if (!super.equals(that))
    		return false;

		// The cast is safe because super.equals has already required the same class name.
		TCPIPServer thatServer = (TCPIPServer)that;

		String thatNormHost = thatServer.getNormalizedHost();
		// this.normHost cannot be null.
		if (!normHost.equals(thatNormHost))
		{
			return false;
		}

		int thatPort =thatServer.getPort();
		if (port != thatPort)
		{
			return false;
		}

		return true;
	}

    // hashCode.

	/**     Return the hash code for the object.
     *
     *   @return   int - 
     *      Value of the hash code for the object, which is gained by exclusive ORing
     *       the superclass hash code with the host and port values.
     *              
     */

	public int hashCode()
	{

		int hc = super.hashCode();

		// this.normHost cannot be null.
		hc ^= normHost.hashCode();

		// Because this is XOR, equal host and port hashes can cancel out; that is still consistent
		// with equals.
		hc ^= port;
		
		return hc;
	}

	/**	 	Returns a String representing the entry point of this server as "host:port".
    *
    *   @return  String - 
    *      String which represents the entry point.
    *              
    */

	protected String getEntryPoint()
	{

		String portS = Integer.toString(port);
		int portL = portS.length();
		int hostL = origHost.length();
		// This is the capacity for "host:port", for example "srv:8591" with 3+1+4 characters.
		int bufL = hostL + SASURI.colonL + portL;
		StringBuffer buf = new StringBuffer(bufL);
		buf.append(origHost).append(":").append(portS);
		String entryPoint = buf.toString();
		
		return entryPoint;
	}

    // "Private" members.

    private String origHost = null;
    private String normHost = null;
    private int port = 0;

}
