package com.ralnoro.iom.orb;

import com.ralnoro.security.sspi.SSPIAuth;
import com.ralnoro.text.Message;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SASURI encapsulates the details of all valid IOM and BRG URIs. A SASURI
 * represents a SAS client's desire to contact a SAS-based object. The SASURI
 * identifies the SAS server(s) where the object factory capable of creating
 * the desired object should be contacted, it identifies the particular SAS
 * server on which the desired object should be created and it provides
 * authentication processing details, locale preferences and other useful
 * contact-related information to be used in the contact transaction.
 * <p>
 * The attributes represented by a SASURI may be captured from a text-based IOM
 * or BRG URI <b>or</b> they may be collected by using an Attribute Map
 * paradigm thus avoiding the need to express the URI textually.
 * <p>
 * Programmatic methods to access each of the known attributes are provided. In
 * addition, the SASURI can be used as a key in a java.util.Map since the
 * equals() and hashCode() methods of the SASURI class provide value-base
 * equivalence.
 * <p>
 * Two modes of URI construction are provided: parsing a textual representation
 * of an IOM or BRG URI or forming a SASURI from attribute values expressed via
 * the Java Map interface. Both require that the URI scheme (IOM or BRG) be
 * identified.
 * <p>
 * Internally, the SASURI consists of a scheme and a collection of attributes.
 * <p>
 * Note:
 * <ul>
 * <li>The brg classfactory format element is represented as an attribute.
 * </ul>
 * <p>
 * URI forms supported:<br>
 * <pre>
 * scheme://host<b>:</b>port<b>;</b>protocol<b>;</b>nvPair<b>,</b>nvPair<b>/</b><br>
 * <i>Or</i>:<br>
 * scheme://host<b>:</b>port<b>;</b>protocol<b>;</b><b>/</b><br>
 * <i>Or</i>:<br>
 * scheme://host<b>:</b>port<b>;</b><br>
 * <i>Or</i>:<br>
 * scheme://host<br>
 * <br>
 * <i>OR</i>:<br>
 * <br>
 * scheme://host<b>:</b>port<b>/</b>classID<b>?</b>nvPair<b>&</b>nvPair<br>
 * <i>Or</i>:<br>
 * scheme://host<b>:</b>port<b>/</b>classID<br>
 * <i>Or</i>:<br>
 * scheme://host<b>/</b><br>
 * </pre>
 * <p>
 * An example IOM URI which exercises the core attributes might be:
 * <pre>
 * IOM://someAppServer:8570;INTERNAL;user=someuser,pass=-/
 * </pre>
 * <p>
 * An example BRG URI which exercises the core attributes might be:
 * <pre>
 * BRIDGE://someAppServer:8570/extension.classfactory?username=someuser&password=-
 * </pre>
 * <p>
 * Attribute names and values are URL-encoded using UTF-8, with spaces
 * encoded as <code>%20</code>.
 */
public final class SASURI
{
	// Scheme constants
	/** Constant string identifying a SASURI of form <b><i>IOM</i></b> */
	public static final String schemeIOM = "IOM";
	/** Constant string identifying a SASURI of form <b><i>SAS-OMA</b></i> */
	public static final String schemeOMA = "SAS-OMA";
	/** Constant string identifying a SASURI of form <b><i>BRIDGE</b></i> */
	public static final String schemeBRG = "BRIDGE";
	
	// Protocol constants
	/** Constant string identifying a SASURI whose IOM protocol is <b><i>BRIDGE</b></i> */
	public static final String protocolBRG = "BRIDGE";
	/** Constant string identifying a SASURI whose IOM protocol is <b><i>INTERNAL</b></i> */
	public static final String protocolINT = "INTERNAL";
	/** Constant string identifying a SASURI whose IOM protocol is <b><i>COM</b></i> */
	public static final String protocolCOM = "COM";

	// Encryption level constants
	/** Constant string indicating an encryption level of <b><i>Everything</b></i> */
	public static final String encrLevelEverything = "everything";
	/** Constant string indicating an encryption level of <b><i>Credentials</b></i> */
	public static final String encrLevelCredentials = "credentials";
	/** Constant string indicating an encryption level of <b><i>None</b></i> */
	public static final String encrLevelNone = "none";
	
	// Encryption Content constants
	/** Constant string indicating an encryption content of <b><i>All Traffic</b></i> */
	public static final String encryptionContentAll = "all";
	/** Constant string indicating an encryption content of <b><i>Authentication Credentials</b></i> */
	public static final String encryptionContentAuthentication = "authentication";
	
	// Encryption Policy constants
	/** Constant string indicating an encryption policy of <b><i>Required</b></i> */
	public static final String encryptionPolicyRequired = "required";
	/** Constant string indicating an encryption policy of <b><i>Optional</b></i> */
	public static final String encryptionPolicyOptional = "optional";
	/** Constant string indicating an encryption policy of <b><i>None</b></i> */
	public static final String encryptionPolicyNone = "none";
	
	// Transcoding Preference constants
	/** Constant string indicating a transcoding preference by the <b><i>Client</b></i> */
	public static final String transcodingPreferenceClient = "client";
	/** Constant string indicating a transcoding preference by the <b><i>Server</b></i> */
	public static final String transcodingPreferenceServer = "server";

	// URI attribute (parameter) name constants
	/** Constant string identifying a parameter of the name <b><i>host</b></i> */
	public static final String hostKey = "host";
	/** Constant string identifying a parameter of the name <b><i>port</b></i> */
	public static final String portKey = "port";
	/** Constant string identifying a parameter of the name <b><i>protocol</b></i> */
	public static final String protocolKey = "protocol";
	/** Constant string identifying a parameter of the name <b><i>major</b></i> */
	public static final String majorKey = "major";
	/** Constant string identifying a parameter of the name <b><i>minor</b></i> */
	public static final String minorKey = "minor";
	/** Constant string identifying a parameter of the name <b><i>locale</b></i> */
	public static final String localeKey = "locale";
	/** Constant string identifying a parameter of the name <b><i>encr</b></i> */
	public static final String encrKey = "encr";
	/** Constant string identifying a parameter of the name <b><i>encrlvl</b></i> */
	public static final String encrLevelKey = "encrlvl";
	/** Constant string identifying a parameter of the name <b><i>debuglevel</b></i> */
	public static final String debugLevelKey = "debuglevel";
	/** Constant string identifying a parameter of the name <b><i>logfile</b></i> */
	public static final String logFileKey = "logfile";
	/** Constant string identifying a parameter of the name <b><i>encryptionalgorithms</b></i> */
	public static final String encryptionAlgorithmsKey = "encryptionalgorithms";
	/** Constant string identifying a parameter of the name <b><i>encryptioncontent</b></i> */
	public static final String encryptionContentKey = "encryptioncontent";
	/** Constant string identifying a parameter of the name <b><i>encryptionpolicy</b></i> */
	public static final String encryptionPolicyKey = "encryptionpolicy";
	/** Constant string identifying a parameter of the name <b><i>username<b></i> */
	public static final String userNameKey = "username";
	/** Constant string identifying a parameter of the name <b><i>password<b></i> */
	public static final String passwordKey = "password";
	/** Constant string identifying a parameter of the name <b><i>user</b></i> */
	public static final String userKey = "user";
	/** Constant string identifying a parameter of the name <b><i>pass</b></i> */
	public static final String passKey = "pass";
	/** Constant string identifying a parameter of the name <b><i>classfactory</b></i> */
	public static final String classFactoryKey = "classfactory";
	/** Constant string identifying a parameter of the name <b><i>clsid</b></i> */
	public static final String clsidKey = "clsid";
	/** Constant string identifying a parameter of the name <b><i>transcodingpreference</b></i> */
	public static final String transcodingPreferenceKey = "transcodingpreference";
	/** Constant string identifying a parameter of the name <b><i>servername</b></i> */
	public static final String serverNameKey = "servername";
	/** Constant string identifying a parameter of the name <b><i>interfaceiid</b></i> */
	public static final String interfaceIIDKey = "interfaceiid";
	/** Constant string identifying a parameter of the name <b><i>timeout</b></i> */
	public static final String timeoutKey = "timeout";
	/** Constant string identifying a parameter of the name <b><i>trustedsas</b></i> */
	public static final String trustedSASKey = "trustedsas";
	/** Constant string identifying a parameter of the name <b><i>iid</b></i> */
	public static final String iidKey = "iid";
	/** Constant string identifying a parameter of the name <b><i>classname</b></i> */
	public static final String classNameKey = "classname";
	/** Constant string identifying a parameter of the name <b><i>domain</b></i> */
	public static final String domainKey = "domain";
	/** Constant string identifying a parameter of the name <b><i>securitypackage</b></i> */
	public static final String securityPackageKey = "securitypackage";
	/** Constant string identifying a parameter of the name <b><i>securitypackagelist</b></i> */
	public static final String securityPackageListKey = "securitypackagelist";
	/** Constant string identifying a parameter of the name <b><i>spn</b></i> */
	public static final String spnKey = "spn";
	/** Constant string identifying a parameter of the name <b><i>connectionid</b></i> */
	public static final String connectionIDKey = "connectionid";
	/** Constant string identifying a parameter of the name <b><i>svid</b></i> */
	public static final String svidKey = "svid";
	/** Constant string identifying a parameter of the name <b><i>noredirect</b></i> */
	public static final String noRedirectKey = "noredirect";
	
	// Convenience string constants
	public static final String blot = "xxxxxxxx";
	public static final String amper = "&";
	public static final String eql = "=";
	public static final String hook = "?";
	public static final String semi = ";";
	public static final String colon = ":";
	public static final String slash = "/";
	public static final String comma = ",";
	public static final String css = "://";
	public static final String empty = "";
	public static final String space = " ";
	public static final String ubar = "_";
	public static final String dot = ".";
	public static final String lParen = "(";
	public static final String rParen = ")";
	public static final String lSquare = "[";
	public static final String rSquare = "]";
	//
	public static final int blotL = blot.length();
	public static final int amperL = amper.length();
	public static final int eqlL = eql.length();
	public static final int hookL = hook.length();
	public static final int semiL = semi.length();
	public static final int colonL = colon.length();
	public static final int slashL = slash.length();
	public static final int commaL = comma.length();
	public static final int cssL = css.length();
	public static final int emptyL = empty.length();
	public static final int spaceL = space.length();
	public static final int ubarL = ubar.length();
	public static final int dotL = dot.length();
	public static final int lParenL = lParen.length();
	public static final int rParenL = rParen.length();
	public static final int lSquareL = lSquare.length();
	public static final int rSquareL = rSquare.length();
	//
	public static final int iidKeyL = iidKey.length();
	public static final int classNameKeyL = classNameKey.length();
	
	// URL encoding type
	private static final String _urlEncoding = "UTF8";

	// Attribute names for the BRG and IOM scheme (lower-case); names in the
	// same inner array are synonyms
	private static final String[][] _brgAttrNameArr =
	{
		{ hostKey }, { portKey }, { protocolKey },
		{ classFactoryKey, clsidKey },
		{ majorKey }, { minorKey }, { localeKey },
		{ debugLevelKey }, { logFileKey }, 
		{ encryptionAlgorithmsKey }, { encryptionContentKey }, { encryptionPolicyKey },
		{ userNameKey }, { passwordKey }, { transcodingPreferenceKey }, { serverNameKey }, { trustedSASKey },
		{ domainKey }, { securityPackageKey }, { securityPackageListKey },
		{ spnKey }, { connectionIDKey }, { svidKey }, { noRedirectKey }
	};
	//
	private static final String[][] _iomAttrNameArr =
	{
		{ hostKey }, { portKey }, { protocolKey },
		{ majorKey }, { minorKey }, { localeKey },
		{ encrKey }, { encrLevelKey },
		{ userKey }, { passKey },
		{ serverNameKey }, { classFactoryKey, clsidKey },
		{ interfaceIIDKey, iidKey }, { timeoutKey },
		{ trustedSASKey },
		{ classNameKey },
		{ domainKey }, { securityPackageKey }, { securityPackageListKey },
		{ spnKey }, { svidKey }, { noRedirectKey }
	};

	// Scheme names
	private static final String[] _schemeEnumArr =
		{ schemeBRG, schemeIOM, schemeOMA };

	// Protocol values
	private static final String[] _protocolEnumArr =
		{ protocolBRG, protocolINT, protocolCOM };
	
	// Encryption policy values
	private static final String[] _encryptionPolicyEnumArr =
		{ encryptionPolicyNone, encryptionPolicyOptional, encryptionPolicyRequired };
	
	// Encryption Content values
	private static final String[] _encryptionContentEnumArr =
		{ encryptionContentAll, encryptionContentAuthentication };
	
	// Encryption level values
	private static final String[] _encrLevelEnumArr =
		{ encrLevelEverything, encrLevelCredentials, encrLevelNone };
	
	// Transcoding preference values
	private static final String[] _transcodingPreferenceEnumArr =
		{ transcodingPreferenceClient, transcodingPreferenceServer };
	
	// Locale delimiter
	private static Pattern _localeDelim = null;
	
	// Attribute list delimiter
	private static Pattern _listDelim = null;

	// Pattern for string replacement
	private static Pattern  _plusPattern = null;

	// Pattern for string replacement
	private static Pattern  _p20Pattern = null;

	private String _orig = null;
	
	private Map _attributes = new HashMap(0x20);
	
	// Read-only view of the _attributes Map
	private Map _roAttrs = Collections.unmodifiableMap(_attributes);

	private String _scheme;

	private boolean _brgURI;

	/**
	 * Constructs a <code>SASURI</code> from a textual URI string.
	 * @param str the string-based URI
	 * @throws URISyntaxException indicating the detected URI syntactic error
	 * @exception NullPointerException if <code>str</code> is <code>null</code>
	 */
	public SASURI(String str)
	throws URISyntaxException
	{
		this();
		// Only leading and trailing whitespace is removed; toString() returns this trimmed text
		// unchanged rather than a recomposed URI.
		_orig = str.trim();
		parse();
	}

	/**
	 * Constructs a <code>SASURI</code> from a <code>Map</code> of
	 * attributes.
	 * @param scheme the scheme to apply to this <code>SASURI</code>
	 * @param attrMap the collection of attributes to apply
	 * @exception NullPointerException if <code>attrMap</code> is
	 * <code>null</code>
	 */
	public SASURI(String scheme, Map attrMap)
	{
		this();
		validateScheme(scheme);
		setScheme(scheme);
		//
		attrMap = selectAttributes(_brgURI, attrMap);
		Set attrEntrySet = attrMap.entrySet();
		Iterator attrEntryItr = attrEntrySet.iterator();
		while ( attrEntryItr.hasNext() )
		{
			Map.Entry attrEntry = (Map.Entry)attrEntryItr.next();
			String name = (String)attrEntry.getKey();
			Object val = attrEntry.getValue();
			// Values from the map are not validated against the enumerations here, unlike values
			// parsed from text, and addParm also stores each synonym.
			addParm(name, val);
		}
	}
	
	private SASURI()
	{
	}

	/**
	 * Determines whether the specified <code>Object</code> is equal to this
	 * <code>SASURI</code>. Only the set of attributes is considered in the
	 * comparison. Synonymous attributes such as "classfactory" and "clsid"
	 * are stored under both names.
	 * @param that the <code>Object</code> to compare with
	 * @return <code>true</code> if <code>that</code> is a
	 * <code>SASURI</code> and if the attributes are equal,
	 * <code>false</code> otherwise.
	 */
	public boolean equals(Object that)
	{
		// Equality ignores the scheme and the original text; two URIs with equal attribute maps
		// are equal even if spelled differently.
		if ( this == that )
			return true;
		
		if ( that == null || !getClass().equals(that.getClass()) )
			return false;
		//
		SASURI thatURI = (SASURI)that;
		Map thatAttrMap = thatURI.getAttributes();
		boolean result = _attributes.equals(thatAttrMap);
		return result;
	}

	/**
	 * Returns a hash code for this <code>SASURI</code> that is consistent
	 * with the <code>equals()</code> method.
	 * @return a <code>hashCode</code> value for this object
	 * @see #equals
	 */
	public int hashCode()
	{
		// XOR with the class hash keeps hashCode consistent with equals, which compares only the
		// attribute maps.
		int hc = getClass().hashCode();
		hc ^= _attributes.hashCode();
		return hc;
	}

	/**
	 * Obtain the SASURI's string representation. If the <code>SASURI</code>
	 * was created using the textual string constructor, the resulting string
	 * is the same as the original with leading and trailing whitespace
	 * deleted. Otherwise, a legal URI string is composed from the attributes.
	 * Note that if the <code>SASURI</code> was constructed around a 
	 * java.util.Map of attributes, the resulting string is a legal textual
	 * URI representation but the order of attributes is arbitrary.
	 * @return the URI represented by the <code>SASURI</code>
	 */
	public String toString()
	{
		// A parsed URI keeps its original text; a map-built URI is composed on each call, with
		// attribute order following HashMap iteration.
		String str = ( _orig != null ) ? _orig : compose(_scheme, _attributes);
		return str;
	}
	
	/**
	 * Obtain the SASURI's string representation but with debug-blotted security data.
	 * @return the debug-blotted URI represented by the <code>SASURI</code>
	 */
	public String toBlottedString()
	{
		String str = toString();
		String key = null;
		String delim = null;
		if ( !_brgURI )
		{
			key = passKey;
			delim = comma;
		}
		else
		{
			key = passwordKey;
			delim = amper;
		}
		//
		boolean done = false;
		int passStrt = 0;
		int passStop = 0;
		do
		{
			int keyx = str.indexOf(key, passStrt);
			if ( keyx < 0 )
				return str;
			else
				passStrt = keyx + key.length();
			// An occurrence not followed by "=" just moves the search start past the key and loops
			// again.
			if ( str.indexOf(eql, passStrt) == passStrt )
			{
				passStrt += eqlL;
				// A missing delimiter gives -1, meaning the password runs to the end and nothing
				// after it is appended.
				passStop = str.indexOf(delim, passStrt);
				done = true;
			}
		} while ( !done );
		//
		int l = str.length() + blotL;
		StringBuffer blotBuf = new StringBuffer(l);
		//
		String blotStrt = str.substring(0, passStrt);
		blotBuf.append(blotStrt);
		//
		blotBuf.append(blot);
		//
		if ( passStop >= 0 )
		{
			String blotStop = str.substring(passStop);
			blotBuf.append(blotStop);
		}
		//
		String blot = blotBuf.toString();
		return blot;
	}
	
	/**
	 * Obtain the scheme represented by this SASURI.
	 * @return the SASURI's scheme
	 */
	public String getScheme()
	{
		return _scheme;
	}
	
	/**
	 * Obtain the host represented by this SASURI.
	 * @return the SASURI's host
	 */
	public String getHost()
	{
		String h = (String)_attributes.get(hostKey);
		return h;
	}
	
	/**
	 * Obtain the port represented by this SASURI as an int.
	 * @return the SASURI's port (integer) or -1 if no port attribute is present
	 */
	public int getPort()
	{
		// The cast relies on the port always being stored as an Integer, which decodeParm
		// guarantees for parsed text; a map-built URI keeps whatever object the caller gave.
		Integer _port = (Integer)_attributes.get(portKey);
		int port = ( _port != null ) ? _port.intValue() : -1;
		return port;
	}
	
	/**
	 * Obtain the port represented by this SASURI as an Integer.
	 * @return the SASURI's port (Integer) or <code>null</code> if no port attribute was present
	 */
	public Integer getPortNumber()
	{
		Integer portNumber = (Integer)_attributes.get(portKey);
		return portNumber;
	}
	
	/**
	 * Obtain the protocol moniker represented by this SASURI.
	 * @return the SASURI's protocol moniker
	 */
	public String getProtocol()
	{
		String protocol = (String)_attributes.get(protocolKey);
		return protocol;
	}
	
	/**
	 * Obtain the major IOM protocol number represented by this SASURI.
	 * @return the SASURI's major IOM protocol number or -1 if no attribute value is present
	 */
	public byte getMajor()
	{
		Byte _major = (Byte)_attributes.get(majorKey);
		// An absent major version maps to -1; a stored value of -1 cannot be told apart from
		// absence.
		byte major = ( _major != null ) ? _major.byteValue() : (byte)-1; 
		return major;
	}

	/**
	 * Obtain the minor IOM protocol number represented by this SASURI.
	 * @return the SASURI's minor IOM protocol number or -1 if no attribute value is present
	 */ 
	public byte getMinor()
	{
		Byte _minor = (Byte)_attributes.get(minorKey);
		byte minor = ( _minor != null ) ? _minor.byteValue() : (byte)-1; 
		return minor;
	}
	
	/**
	 * Obtain the locale represented by this SASURI.
	 * @return the SASURI's locale or <code>null</code> if no locale attribute is present
	 */
	public Locale getLocale()
	{
		Locale locale = (Locale)_attributes.get(localeKey);
		return locale;
	}
	
	/**
	 * Obtain the encryption level represented by this SASURI.
	 * <p>
	 * Methods {@link #getEncryptionAlgorithms() getEncryptionAlgorithms()},
	 * {@link #getEncryptionContent() getEncryptionContent()}, and
	 * {@link #getEncryptionPolicy() getEncryptionPolicy()} provide a finer
	 * level of detail on the encryption options.
	 * @return the SASURI's encryption level or <code>null</code> if the attribute is
	 * not present
	 */
	public String getEncrLevel()
	{
		String encrLevel = (String)_attributes.get(encrLevelKey);
		return encrLevel;
	}
	
	public String getEncryptionContent()
	{
		String encryptionContent = (String)_attributes.get(encryptionContentKey);
		return encryptionContent;
	}
	
	/**
	 * Obtain the encryption algorithms represented by this SASURI; see also
	 * {@link #getEncryptionAlgorithms() getEncryptionAlgorithms()}.
	 * @return the SASURI's encryption algorithms or <code>null</code> if the attribute is
	 * not present
	 */
	public String getEncr()
	{
		String encr = (String)_attributes.get(encrKey);
		return encr;
	}
	
	public String getEncryptionAlgorithms()
	{
		String encryptionAlgorithms = (String)_attributes.get(encryptionAlgorithmsKey);
		return encryptionAlgorithms;
	}
	
	public String getEncryptionPolicy()
	{
		String encryptionPolicy = (String)_attributes.get(encryptionPolicyKey);
		return encryptionPolicy;
	}
	
	/**
	 * Obtain the debug level used by the server represented by this SASURI.
	 * @return the SASURI's debug level or 0 if no attribute value is present
	 */
	public int getDebugLevel()
	{
		Integer _dl = (Integer)_attributes.get(debugLevelKey);
		// Absence maps to 0, the same as an explicit debug level of 0.
		int dl = ( _dl != null ) ? _dl.intValue() : 0; 
		return dl;
	}
	
	/**
	 * Obtain the log file name used by the server represented by this SASURI.
	 * @return the SASURI's log file name or <code>null</code> if no log file
	 * attribute was present
	 */
	public String getLogFileName()
	{
		String logFileName = (String)_attributes.get(logFileKey);
		return logFileName;
	}
	
	/**
	 * Obtain the user name represented by this SASURI.
	 * @return the SASURI's user name or <code>null</code> if no attribute is
	 * present
	 */
	public String getUser()
	{
		String user = (String)_attributes.get(userKey);
		return user;
	}

	/**
	 * Obtain the user name represented by this SASURI.
	 * @return the SASURI's user name or <code>null</code> if no attribute is
	 * present
	 */
	public String getUserName()
	{
		String userName = (String)_attributes.get(userNameKey);
		return userName;
	}
	
	/**
	 * Obtain the password represented by this SASURI, as given in the URI
	 * (after URL decoding).
	 * @return the password text or <code>null</code> if no attribute is present
	 */
	public String getPass()
	{
		String pass = (String)_attributes.get(passKey);
		return pass;
	}

	/**
	 * Obtain the password represented by this SASURI, as given in the URI
	 * (after URL decoding).
	 * @return the password text or <code>null</code> if no attribute is present
	 */
	public String getPassword()
	{
		String password = (String)_attributes.get(passwordKey);
		return password;
	}
	
	/**
	 * Obtain the class factory represented by this SASURI. The class factory may be
	 * expressed as a name or as a GUID.
	 * @return the SASURI's class factory name or <code>null</code> if no class factory
	 * attribute is present
	 */
	public String getClassFactory()
	{
		String classFactory = (String)_attributes.get(classFactoryKey);
		return classFactory;
	}
	
	/**
	 * Obtain the CLSID represented by this SASURI. The CLSID may be expressed as a
	 * name or as a GUID.
	 * @return the SASURI's CLSID or <code>null</code> if no CLSID
	 * attribute is present
	 */
	public String getClsid()
	{
		String clsid = (String)_attributes.get(clsidKey);
		return clsid;
	}
	
	/**
	 * Obtain the transcoding preference represented by this SASURI. The transcoding
	 * preference indicates whether transcoding should be performed on the server or
	 * on the client. The transcoding preference must be one of
	 * <ul>
	 * <li>Client</li>
	 * <li>Server</li>
	 * </ul>
	 * @return the string representing the transcoding preference:
	 * <code>client</code> or <code>server</code> or <code>null</code> if no
	 * transcoding preference was indicated
	 */
	public String getTranscodingPreference()
	{
		String transcodingPreference = (String)_attributes.get(transcodingPreferenceKey);
		return transcodingPreference;
	}
	
	/**
	 * Obtain the server name represented by this SASURI.
	 * @return the SASURI's server name or <code>null</code> if no server name
	 * attribute is present
	 */
	public String getServerName()
	{
		String serverName = (String)_attributes.get(serverNameKey);
		return serverName;
	}
	
	/**
	 * Obtain the interface pointer type represented by this SASURI. The interface
	 * pointer type identifies the particular flavor of IUnknown-derived interface
	 * pointer requested of the server by the client. The interface pointer type
	 * may be expressed as a name or as a GUID.
	 * @return the SASURI's interface pointer type or <code>null</code> if no attribute
	 * is present
	 */
	public String getInterfaceIID()
	{
		String interfaceIID = (String)_attributes.get(interfaceIIDKey);
		return interfaceIID;
	}
	
	/**
	 * Obtain the interface pointer type represented by this SASURI; a synonym of
	 * {@link #getInterfaceIID() getInterfaceIID()}.
	 * @return the SASURI's interface pointer type or <code>null</code> if no attribute
	 * is present
	 */
	public String getIID()
	{
		String iid = (String)_attributes.get(iidKey);
		return iid;
	}
	
	/**
	 * Obtain the timeout value represented by this SASURI.
	 * @return the SASURI's timeout, or -1 if there is no timeout value specified
	 */
	public int getTimeout()
	{
		Integer _to = (Integer)_attributes.get(timeoutKey);
		int to = ( _to != null ) ? _to.intValue() : -1; 
		return to;
	}
	
	/**
	 * Obtain the trusted SAS indicator represented by this SASURI.
	 * <p>
	 * @return <code>true</code> if the trusted SAS indicator was specified in the SAS URI.
	 * <code>false</code> if this indicator was not present in the SAS URI.
	 */
	public boolean isTrustedSAS()
	{
		Boolean _ts = (Boolean)_attributes.get(trustedSASKey);
		// The attribute stores Boolean.TRUE whenever the name appears in parsed text, so absence
		// is the only way to get false from a parsed URI.
		boolean ts = ( _ts != null ) ? _ts.booleanValue() : false; 
		return ts;
	}
	
	/**
	 * Obtain the class name represented by this SASURI. The class name may be
	 * expressed as a name or as a GUID.
	 * @return the SASURI's class name or <code>null</code> if no class name
	 * attribute is present
	 */
	public String getClassName()
	{
		String className = (String)_attributes.get(classNameKey);
		return className;
	}
	
	/**
	 * Obtain the domain represented by the specified <code>SASURI</code>.
	 * @return the SASURI's domain or <code>null</code> if no attribute was present
	 */
	public String getDomain()
	{
		String domain = (String)_attributes.get(domainKey);
		return domain;
	}
	
	/**
	 * Obtain the security package represented by the specified <code>SASURI</code>.
	 * If a specific security package was indicated in the URI, the return value is the
	 * security package. Null is returned if no attribute was present.
	 * @return The security package name or <code>null</code> if no security
	 * package was specified.
	 * @see com.ralnoro.security.sspi.SSPIAuth
	 */
	public String getSecurityPackage()
	{
		String securityPackage = (String)_attributes.get(securityPackageKey);
		return securityPackage;
	}
	
	/**
	 * Obtain the security package list represented by the specified <code>SASURI</code>.
	 * If a specific list of security packages was indicated in the URI, the return
	 * value reflects the normalized list of security packages. Null is returned if
	 * no attribute was present.
	 * @return The security package list or <code>null</code> if no security
	 * package list was specified.
	 * @see com.ralnoro.security.sspi.SSPIAuth
	 */
	public String getSecurityPackageList()
	{
		String securityPackageList = (String)_attributes.get(securityPackageListKey);
		return securityPackageList;
	}
	
	/**
	 * Obtain the SPN represented by the specified <code>SASURI</code>  and intended
	 * for use with Kerberos.
	 * @return The SPN to be used in Kerberos authentication or <code>null</code>
	 * if no SPN was specified.
	 * @see com.ralnoro.security.sspi.SSPIAuth
	 */
	public String getSPN()
	{
		String spn = (String)_attributes.get(spnKey);
		return spn;
	}
	
	/**
	 * Obtain the connection ID represented by this SASURI.
	 * @return the SASURI's connection ID or <code>null</code> if no connection ID
	 * attribute is present
	 */
	public String getConnectionID()
	{
		String connectionID = (String)_attributes.get(connectionIDKey);
		return connectionID;
	}
	
	/**
	 * Obtain the SVID represented by the specified <code>SASURI</code>.
	 * @return The SVID or <code>null</code> if the SVID attribute is
	 * not in the URI.
	 */
	public String getSVID()
	{
		String svid = (String)_attributes.get(svidKey);
		return svid;
	}
	
	/**
	 * Obtains a flag indicating whether the client wants to suppress server redirects.
	 * @return <code>true</code> if the server redirection attribute was specified in the
	 * SAS URI. <code>false</code> if this attribute was not present in the SAS URI.
	 */
	public boolean isNoRedirect()
	{
		Boolean _noredirect = (Boolean)_attributes.get(noRedirectKey);
		boolean noredirect = ( _noredirect != null ) ? _noredirect.booleanValue() : false;
		return noredirect;
	}

	/**
	 * Returns the set of name/value pairs (attributes) defined in this SASURI.
	 * <p>
	 * The returned java.util.Map is unmodifiable. The order of
	 * iteration of the returned Map is arbitrary.
	 * @return an unmodifiable Map presenting all parameters of this SASURI
	 */
	public Map getAttributes()
	{
		return _roAttrs;
	}
	
	/**
	 * Creates a canonicalized value for the specified attribute for the
	 * purpose of constructing a cross-platform SASURI string.
	 * <p>
	 * Depending on the attribute, string values are converted to lower case,
	 * converted to upper case, normalized as security packages or left
	 * in their original case.
	 * @param name the (lower-case) name of the attribute
	 * @param value the Object value associated with the specified attribute
	 * name
	 * @return a value for the specified attribute. If the attribute value is
	 * not directly represented by a String, the original value is returned.
	 */
	public static Object normalizeAttribute(String name, Object value)
	{
		// Non-string values such as Integer ports, Byte versions, Locales and Booleans pass
		// through unchanged.
		if ( !(value instanceof String) )
			return value;
		//
		String valS = (String)value;
		String nrm = null;
		if ( classFactoryKey.equals(name) || clsidKey.equals(name)
			|| interfaceIIDKey.equals(name) || iidKey.equals(name)
			|| transcodingPreferenceKey.equals(name)
			|| encryptionPolicyKey.equals(name)
			|| encrLevelKey.equals(name) )
		{
			// Locale.US keeps lower-casing independent of the default locale, so e.g. "REQUIRED"
			// always becomes "required" even where the default locale maps "I" differently.
			nrm = valS.toLowerCase(Locale.US);
		}
		else
		if ( encryptionContentKey.equals(name) )
		{
			nrm = valS.toLowerCase(Locale.US);
			// Special handling: Convert encryption level values to encryption content values
			if ( encrLevelEverything.equals(nrm) )	// everything
				nrm = encryptionContentAll;	// all
			else if ( encrLevelCredentials.equals(nrm) )	// credentials
				nrm = encryptionContentAuthentication;	// authentication
		}
		else
		if ( encrKey.equals(name) || encryptionAlgorithmsKey.equals(name) )
		{
			// Upper-case each list element and rejoin with commas
			Pattern delim = getListDelim();
			// Splits on runs of commas with surrounding whitespace, so " aes , ,des" yields
			// elements "aes" and "des" after an empty leading element is skipped, giving
			// "AES,DES".
			String[] encrArr = delim.split(valS);
			//
			int valSL = valS.length();
			StringBuffer buf = new StringBuffer(valSL);
			for ( int i=0; i<encrArr.length; i++ )
			{
				//
				String rawEncr = encrArr[i];
				// Empty elements from leading delimiters are dropped so no empty entries or
				// doubled commas appear.
				if ( rawEncr == null || rawEncr.length() <= 0 )
					continue;
				//
				String nrmEncr = rawEncr.toUpperCase(Locale.US);
				buf.append(nrmEncr)
					.append(comma);
			}
			//
			int bufL = buf.length();
			// Strips the trailing comma; an input with no non-empty elements normalises to the
			// empty string.
			if ( bufL > 0 )
				buf.setLength(bufL - commaL);
			//
			nrm = buf.toString();
		}
		else
		if ( securityPackageKey.equals(name) )
			nrm = SSPIAuth.normalizeSecurityPackage(valS);
		else
		if ( securityPackageListKey.equals(name) )
			nrm = SSPIAuth.normalizeSecurityPackageList(valS);
		else
		if ( protocolKey.equals(name) )		// protocol
			nrm = valS.toUpperCase(Locale.US);
		else
			nrm = valS;
		return nrm;
	}

	/**
	 * Encodes the specified string as required for transmission on HTTP URIs
	 * and IOM URIs.
	 * @param plain the string to encode as HTTP-URI-alpha-numeric
	 * @return HTTP-URI-alpha-numeric characters and the encoded string
	 * @exception NullPointerException if <code>plain</code> is <code>null</code>
	 * @exception UnsupportedCharsetException if UTF-8 encoding fails
	 */
	public static String urlEncode(String plain)
	{
		String post = null;
		try
		{
			// URLEncoder uses form encoding, so spaces become "+" and a literal "+" becomes "%2B";
			// only the former remain as "+" for the replacement below.
			String pre = URLEncoder.encode(plain, _urlEncoding);
			// URLEncoder encodes spaces as plus signs (and plus signs as %2B);
			// replace the plus signs with %20
			Pattern plusPattern = getPlusPattern();
			Matcher plusMatcher = plusPattern.matcher(pre);
			// Example: "a b+c" encodes to "a+b%2Bc" and then to "a%20b%2Bc".
			post = plusMatcher.replaceAll("%20");	// plus->%20
		}
		catch (UnsupportedEncodingException uee)
		{
			// Checked encoding failure is rethrown unchecked so callers need no handler; the name
			// is the one actually passed to URLEncoder.
			UnsupportedCharsetException uce = new UnsupportedCharsetException(_urlEncoding);
			uce.initCause(uee);
			throw uce;
		}
		return post;
	}
	
	/**
	 * Decodes the specified encoded string.
	 * @param enc the string to decode
	 * @return the decoded string
	 * @exception NullPointerException if <code>enc</code> is <code>null</code>
	 * @exception UnsupportedCharsetException if UTF-8 decoding fails
	 */
	public static String urlDecode(String enc)
	{
		String plain = null;
		try
		{
			Pattern p20Pattern = getP20Pattern();
			Matcher p20Matcher = p20Pattern.matcher(enc);
			// Turning "%20" into "+" before decoding is redundant for URLDecoder, which already
			// decodes both, but it keeps the decode symmetric with urlEncode.
			String pre = p20Matcher.replaceAll("+");	// %20->plus, decoded as a space below
			// A literal "+" in the input also decodes to a space, since URLDecoder treats it as
			// form encoding.
			plain = URLDecoder.decode(pre, _urlEncoding);
		}
		catch (UnsupportedEncodingException uee)
		{
			UnsupportedCharsetException uce = new UnsupportedCharsetException(_urlEncoding);
			uce.initCause(uee);
			throw uce;
		}
		return plain;
	}
	
	/**
	 * Creates a Locale from a locale name of the form
	 * language[_country[_variant]].
	 *  
	 * @param localeName the locale name, delimited by underscores ("_")
	 * @return the Locale instance for this locale name
	 * @exception NullPointerException if <code>localeName</code> is
	 * <code>null</code>
	 */
	public static Locale parseLocaleName(String localeName)
	{
		Locale locale = null;
		Pattern delim = getLocaleDelim();
		// A limit of 3 keeps everything after the second underscore in the variant, e.g.
		// "en_US_a_b" gives language "en", country "US", variant "a_b".
		String[] localeArray = delim.split(localeName, 0x03);
		// An empty name splits to one empty element, giving a Locale with an empty language.
		if ( localeArray.length == 0x01 )
			locale = new Locale(localeArray[0x00]);
		else if ( localeArray.length == 0x02 )
			locale = new Locale(localeArray[0x00], localeArray[0x01]);
		else
			locale = new Locale(localeArray[0x00], localeArray[0x01], localeArray[0x02]);
		return locale;
	}
	
	/**
	 * Creates a SASURI from a String expression
	 * @param str the expression to parse
	 * @return the parsed SASURI
	 * @throws IllegalArgumentException if URL syntax is flawed
	 */
	public static SASURI create(String str)
	{
		SASURI uri = null;
		try {
			uri = new SASURI(str);
		} catch (URISyntaxException use) {
			// Converts the checked parse failure into an unchecked one, keeping the original as
			// the cause.
			IllegalArgumentException iae = new IllegalArgumentException(use);
			throw iae;
		}
		return uri;
	}
	
	/**
	 * Returns a legal IOM or BRG URL with the attributes as
	 * provided in attrMap
	 * @param scheme the scheme; must be one of the supported schemes
	 * @param attrMap the Map expected to contain the attributes to reflect
	 * the pertinent values per URL syntax.
	 * @return the textual representation of a likely URL
	 * @exception NullPointerException if <code>attrMap</code> is <code>null</code>
	 * @exception IllegalArgumentException if <code>scheme</code> is not supported
	 */
	public static String compose(String scheme, Map attrMap)
	{
		String schemeU = scheme.toUpperCase(Locale.US);
		// Validation uses the caller's spelling while the BRIDGE test uses the upper-cased form,
		// so a lower-case scheme is rejected here before brgURI matters.
		validateScheme(scheme);
		boolean brgURI = schemeBRG.equals(schemeU);
		//
		attrMap = selectAttributes(brgURI, attrMap);
		//
		int bufL = scheme.length();
		bufL += cssL;
		//
		String host = (String)attrMap.remove(hostKey);
		if ( host != null )
		{
			bufL += host.length();
			// Room for the brackets around an IPv6 literal
			bufL += (lSquareL+rSquareL);
		}
		//
		Integer port = null;
		String portS = null;
		port = (Integer)attrMap.remove(portKey);
		if ( port != null )
		{
			portS = port.toString();
			bufL += colonL;
			bufL += portS.length();
		}
		//
		bufL += slashL;
		//
		String classID = null;
		String protocol = null;
		String attrDelim = null;
		if ( brgURI )
		{
			attrDelim = amper;
			bufL += hookL;
			//
			classID = (String)attrMap.remove(classFactoryKey);
			String altClassID = (String)attrMap.remove(clsidKey);
			if ( classID == null )
				classID = altClassID;
			//
			if ( classID != null )
				bufL += classID.length();
		}
		else
		{
			attrDelim = comma;
			// Reserves room for the two semicolons that surround the IOM protocol, which are
			// always written even if the protocol is empty.
			bufL += (semiL*0x02);
			//
			protocol = (String)attrMap.remove(protocolKey);
			if ( protocol != null )
				bufL += protocol.length();
		}

		int attrMapL = attrMap.size();

		Map encodedAttrMap = new HashMap(attrMapL);
		//
		Set attrEntrySet = attrMap.entrySet();
		Iterator attrEntryItr = attrEntrySet.iterator();
		while ( attrEntryItr.hasNext() )
		{
			Map.Entry attrEntry = (Map.Entry)attrEntryItr.next();
			String key = (String)attrEntry.getKey();
			Object val = attrEntry.getValue();
			String valE = null;
			if ( val instanceof Boolean )
			{
				// A true Boolean is written as a bare name with no "=value"; a false one is
				// omitted entirely, so flags like "noredirect" round-trip as present or absent.
				if ( (Boolean)val == true )
				{
					; // do nothing - key will be added to URL below
				}
				else
				{
					continue; // force key to be ignored completely
				}
			}
			else
			{
				String valS = val.toString();
				valE = urlEncode(valS);
			}
			// Names are encoded too, so a name containing a delimiter cannot split the pair list.
			String keyE = urlEncode(key);
			encodedAttrMap.put(keyE, valE);
			//
			bufL += attrDelim.length();
			bufL += keyE.length();
			if ( valE != null )
			{
				bufL += eqlL;
				bufL += valE.length();
			}
		}
		StringBuffer buf = new StringBuffer(bufL);
		// scheme
		buf.append(scheme)
			.append(css);
		//
		// host
		if ( host != null )
		{
			// Any colon in the host is taken to mean an IPv6 literal, which must be bracketed so
			// it is not read as a port separator.
			boolean ipv6Literal = (host.indexOf(colon) >= 0);
			if ( ipv6Literal )
				buf.append(lSquare);
			buf.append(host);
			if ( ipv6Literal )
				buf.append(rSquare);
		}
		if ( portS != null )
			buf.append(colon).append(portS);
		//
		int encodedAttrMapL = encodedAttrMap.size();
		if ( brgURI )
		{
			buf.append(slash);
			if ( classID != null )
				buf.append(classID);
			if ( encodedAttrMapL > 0x00 )
				buf.append(hook);
		}
		else
		{
			// For IOM the protocol may be null
			buf.append(semi);
			if ( protocol != null )
				buf.append(protocol);
			buf.append(semi);
		}
		//
		if ( encodedAttrMapL > 0x00 )
		{
			Set encodedAttrEntrySet = encodedAttrMap.entrySet();
			Iterator encodedAttrEntryItr = encodedAttrEntrySet.iterator();
			while ( encodedAttrEntryItr.hasNext() )
			{
				Map.Entry encodedAttrEntry = (Map.Entry)encodedAttrEntryItr.next();
				String keyE = (String)encodedAttrEntry.getKey();
				buf.append(keyE);
				String valE = (String)encodedAttrEntry.getValue();
				if ( valE != null )
					buf.append(eql).append(valE);
				buf.append(attrDelim);
			}
			// Remove the last 'delim'
			int strL = buf.length();
			// Removes the trailing delimiter; this uses commaL for both "," and "&", which works
			// because both are one character long.
			buf.setLength(strL-commaL);
		}
		if ( !brgURI )
			buf.append(slash);	// unconditional trailing slash
		String str = buf.toString();
		return str;
	}
	
	private void setScheme(String scheme)
	{
		_scheme = scheme;
		// Only the upper-case constant matches; the constructor taking a map passes the caller's
		// spelling, so a lower-case "bridge" is rejected by validateScheme first.
		if ( schemeBRG.equals(scheme) )			// "BRIDGE".equals(scheme)
		{
			_brgURI = true;
			// BRIDGE URIs carry their protocol implicitly, so it is recorded as an attribute for
			// getProtocol().
			addParm(protocolKey, protocolBRG);
		}
	}

	private void parse()
	throws URISyntaxException
	{
		// Without "://" the whole trimmed text is taken as the scheme; if that validates, ndx is
		// -1 and the spec starts at offset cssL-1, so "IOM" alone leaves a spec of "M".
		int ndx = _orig.indexOf(css);	// scheme terminator
		String rawScheme = ( ndx >= 0 ) ? _orig.substring(0, ndx) : _orig;
		String scheme = rawScheme.toUpperCase(Locale.US);
		//
		// Validate scheme
		try
		{
			validateScheme(scheme);
		}
		catch (IllegalArgumentException iae)
		{
			String msgIndex = "SASURI.007.ex.fmt";	// @NLS@
			String msgPattern = RB.getStringResource(msgIndex);
			String msg = Message.format(msgPattern, rawScheme, Integer.toString(0));
			throw new LocalizableURISyntaxException(_orig, msg, 0);
		}
		//
		setScheme(scheme);
		//
		int off = ndx + cssL;
		String spec = _orig.substring(off);
		//
		if ( _brgURI )
		{
			parseBRG(spec, off);
		}
		else
		{
			parseIOM(spec, off);
		}
	}
	
	private void parseIOM(String spec, int off)
	throws URISyntaxException
	{
		int semi1Ndx = spec.indexOf(semi);
		String hostPort = ( semi1Ndx >= 0 ) ? spec.substring(0, semi1Ndx) : spec;
		parseHostPort(hostPort, off);
		//
		int protocolNdx = semi1Ndx + semiL;
		int specL = spec.length();
		if ( semi1Ndx < 0 || protocolNdx >= specL )
			return;
		//
		int semi2Ndx = spec.indexOf(semi, protocolNdx);
		String protocolVal = ( semi2Ndx >= 0 )
			? spec.substring(protocolNdx, semi2Ndx) : spec.substring(protocolNdx);
		off += protocolNdx;
		//
		if ( protocolVal.length() > 0 )
			addEncodedParm(protocolKey, protocolVal, off);
		//
		int nvPairsNdx = semi2Ndx + semiL;
		// Everything after the second ";" up to the first "/" is the pair list; text after that
		// "/" is ignored.
		if ( semi2Ndx < 0 || nvPairsNdx >= specL )
			return;
		//
		int slashNdx = spec.indexOf(slash, nvPairsNdx);
		String nvPairs = ( slashNdx >= 0 )
			? spec.substring(nvPairsNdx, slashNdx) : spec.substring(nvPairsNdx);
		// Offset arithmetic keeps error indexes absolute: off already includes protocolNdx, so
		// only the distance to the pairs is added.
		off += (nvPairsNdx-protocolNdx);
		//
		parseNameValuePairs(nvPairs, off);
	}
	
	private void parseBRG(String spec, int off)
	throws URISyntaxException
	{
		int slashNdx = spec.indexOf(slash);
		String hostPort = ( slashNdx >= 0 ) ? spec.substring(0, slashNdx) : spec;
		parseHostPort(hostPort, off);
		//
		int classIDNdx = slashNdx + slashL;
		int specL = spec.length();
		if ( slashNdx < 0 || classIDNdx >= specL )
			return;
		//
		int hookNdx = spec.indexOf(hook, classIDNdx);
		String classIDVal = ( hookNdx >= 0 )
			? spec.substring(classIDNdx, hookNdx) : spec.substring(classIDNdx);
		off += classIDNdx;
		//
		// The path element is the class factory
		if ( classIDVal.length() > 0 )
			addEncodedParm(classFactoryKey, classIDVal, off);
		//
		int nvPairsNdx = hookNdx + hookL;
		if ( hookNdx < 0 || nvPairsNdx >= specL )
			return;
		// Unlike IOM, the BRIDGE pair list runs to the end of the text, so a "/" inside it is part
		// of a value.
		String nvPairs = spec.substring(nvPairsNdx);
		off += (nvPairsNdx-classIDNdx);
		//
		parseNameValuePairs(nvPairs, off);
	}

	private void parseHostPort(String hostPort, int off)
	throws URISyntaxException
	{
		int hostStrt = 0;
		int hostStop = 0;
		//
		int hostPortL = hostPort.length();
		// A bracketed host is an IPv6 literal, so colons inside it are not port separators.
		if ( hostPort.startsWith(lSquare) )
		{
			// IPv6 literal
			hostStop = hostPort.indexOf(rSquare);
			// Without a closing bracket the literal is unterminated and is
			// reported as a URISyntaxException.
			if ( hostStop < 0 )
				throw syntaxException(_orig, off + hostPortL, empty, rSquare, null);
			hostStrt = lSquareL;
		}
		else
		{
			// For a plain host the first colon ends the host, e.g. "h:8570" gives host "h".
			hostStop= hostPort.indexOf(colon);
			if ( hostStop < 0 )
				hostStop = hostPortL;
		}
		off += hostStrt;
		//
		String host = hostPort.substring(hostStrt, hostStop);
		int hostL = host.length();
		if ( hostL > 0 )
		{
			addEncodedParm(hostKey, host, off);
		}
		//
		int colonNdx = hostPort.indexOf(colon, hostStop);
		if ( colonNdx >= 0 )
		{
			int portNdx = colonNdx + colonL;
			if ( portNdx < hostPortL )
			{
				String port = hostPort.substring(portNdx);
				off += portNdx;
				addEncodedParm(portKey, port, off);
			}
			else
			{
				String port = null;
				off += portNdx;
				// A colon with nothing after it stores a port decoded from an empty string, which
				// fails Integer parsing and raises a numeric syntax error.
				addEncodedParm(portKey, port, off);
			}
		}
	}

	private void parseNameValuePairs(String nvPairs, int off)
	throws URISyntaxException
	{
		String nvSep   = eql;
		String pairSep = ( _brgURI ) ? amper : comma;
		//
		String delim = nvSep + pairSep;
		// Delimiters are returned as tokens so the state machine can tell "a=,b" from "a,b" and
		// track offsets exactly.
		StringTokenizer izr = new StringTokenizer(nvPairs, delim, true);	// return pairSep&nvSep
		// Parser states: 0 = expecting name, 1 = after name,
		// 2 = after nvSep, 3 = after value
		int state = 0;
		String name = null;
		String val = null;
		int ndx = off;
		int nameIndex = 0;
		String tok;
		while ( izr.hasMoreTokens() )
		{
			tok = izr.nextToken();
			switch (state)
			{
			case 0:
				// A pair is committed only when the next name starts or input ends, because its
				// value may still be arriving.
				if ( name != null )
				{
					addEncodedParm(name, val, nameIndex);
					//
					val = null;
				}
				if ( nvSep.equals(tok) )
				{
					// A leading "=" yields an empty name, which then fails name validation for IOM
					// and is dropped for BRIDGE.
					name = empty;
					state = 2;
				}
				else if ( pairSep.equals(tok) )
				{
					// Two pair separators in a row, or a leading separator, are rejected.
					throw nvPairSyntaxException(ndx, tok, nvSep);
				}
				else
				{
					name = tok;
					state = 1;
				}
				nameIndex = ndx;
				break;
			case 1:
				if ( nvSep.equals(tok) )
				{
					state = 2;
				}
				else
				{
					// A bare name followed by a separator is a flag with a null value, e.g.
					// "trustedsas,user=u".
					state = 0;
				}
				break;
			case 2:
				if ( pairSep.equals(tok) )
				{
					// "name=" followed by a separator gives a null value, which decodeParm treats
					// as the empty string.
					state = 0;
				}
				else if ( nvSep.equals(tok) )
				{
					// A second "=" inside a value is rejected; the index reported is that of the
					// extra "=".
					throw syntaxException(_orig, ndx, tok, eql, name);
				}
				else
				{
					val = tok;
					state = 3;
				}
				break;
			case 3:
				if ( pairSep.equals(tok) )
				{
					state = 0;
				}
				else
				{
					throw syntaxException(_orig, ndx, tok, pairSep, null);
				}
				break;
			}
			// Every token, delimiter or not, advances the position so error indexes stay exact.
			ndx += tok.length();
		}
		// Commits the final pair, which has no trailing separator.
		if ( name != null )
			addEncodedParm(name, val, nameIndex);
	}
	
	private void addEncodedParm(String nameE, String valE, int nameIndex)
	throws URISyntaxException
	{
		// Names are case-insensitive: decoded and lower-cased with Locale.US before lookup.
		String name = urlDecode(nameE).toLowerCase(Locale.US);
		if ( !_brgURI )
		{
			validateAttrName(name, _iomAttrNameArr, nameIndex);
		}
		else
		{
			// Unknown attribute names in BRIDGE URIs are silently ignored
			try
			{
				validateAttrName(name, _brgAttrNameArr, nameIndex);
			}
			catch (URISyntaxException use)
			{
				return;
			}
		}
		// Order matters: values are typed first, then canonicalised, then checked against
		// enumerations, so "Required" passes as "required".
		Object val = decodeParm(name, valE, nameIndex);
		Object nrm = normalizeAttribute(name, val);
		validateParm(name, nrm, nameIndex);
		addParm(name, nrm);
	}
	
	private Object decodeParm(String name, String valE, int nameIndex)
	throws URISyntaxException
	{
		// A missing value is treated as empty, so a numeric name with no value fails parsing and a
		// flag name becomes true.
		String valS = ( valE != null ) ? urlDecode(valE) : empty;
		Object val = null;
		if ( majorKey.equals(name) || minorKey.equals(name) )
		{
			try
			{
				// Byte.valueOf limits versions to -128..127; "200" fails with a numeric syntax
				// error.
				val = Byte.valueOf(valS);
			}
			catch (NumberFormatException nfe)
			{
				throw numericSyntaxException(nameIndex, name, valS, nfe);
			}
		}
		else
		if ( portKey.equals(name) || timeoutKey.equals(name) || debugLevelKey.equals(name) )
		{
			try
			{
				val = Integer.valueOf(valS);
			}
			catch (NumberFormatException nfe)
			{
				throw numericSyntaxException(nameIndex, name, valS, nfe);
			}
		}
		else if ( localeKey.equals(name) )
		{
			val = parseLocaleName(valS);
		}
		else if ( trustedSASKey.equals(name) || noRedirectKey.equals(name) )
		{
			// Any value here counts as true.
			val = Boolean.TRUE;
		}
		else
		{
			val = valS;
		}
		return val;
	}
	
	private void validateParm(String name, Object val, int nameIndex)
	throws URISyntaxException
	{
		if ( transcodingPreferenceKey.equals(name) )
		{
			validateEnumValue(name, val, _transcodingPreferenceEnumArr, nameIndex);
		}
		else if ( encryptionPolicyKey.equals(name) )
		{
			validateEnumValue(name, val, _encryptionPolicyEnumArr, nameIndex);
		}
		else if ( encryptionContentKey.equals(name) )
		{
			validateEnumValue(name, val, _encryptionContentEnumArr, nameIndex);
		}
		else if ( encrLevelKey.equals(name) )
		{
			validateEnumValue(name, val, _encrLevelEnumArr, nameIndex);
		}
		else if ( protocolKey.equals(name) )
		{
			validateEnumValue(name, val, _protocolEnumArr, nameIndex);
		}
	}
	
	private void addParm(String name, Object val)
	{
		// Later occurrences overwrite earlier ones, including values set through synonyms.
		_attributes.put(name, val);
		//
		// Synonyms of *key
		// Special handling: Storing classfactory also as clsid (synonymous internally)
		if ( classFactoryKey.equals(name) )
			_attributes.put(clsidKey, val);
		else if ( clsidKey.equals(name) )
			_attributes.put(classFactoryKey, val);
		//
		// Special handling: Storing userKey also as userNameKey (synonymous internally)
		else if ( userKey.equals(name) )
			_attributes.put(userNameKey, val);
		// Special handling: Storing passKey also as passwordKey (synonymous internally)
		else if ( passKey.equals(name) )
			_attributes.put(passwordKey, val);
		//
		// Special handling: Storing encrKey also as encryptionAlgorithmsKey (synonymous internally)
		else if ( encrKey.equals(name) )
			_attributes.put(encryptionAlgorithmsKey, val);
		// Special handlings: Storing encrLevelKey also as encryptionContentKey and encryptionPolicyKey (synonymous internally)
		else if ( encrLevelKey.equals(name) )
		{
			// Unrecognised values here come only from the map constructor, since parsed levels
			// were already validated; anything other than the two levels is treated as none.
			if ( encrLevelEverything.equals(val) )
			{
				_attributes.put(encryptionPolicyKey, encryptionPolicyRequired);	//required
				_attributes.put(encryptionContentKey, encryptionContentAll);	//all
			}
			else if ( encrLevelCredentials.equals(val) )
			{
				_attributes.put(encryptionPolicyKey, encryptionPolicyRequired);	//required
				_attributes.put(encryptionContentKey, encryptionContentAuthentication);	//authentication
			}
			else
			{
				//None
				_attributes.put(encryptionPolicyKey, encryptionPolicyNone);	// none
			}
		}
		//
		// Synonyms of iidKey
		// Special handling: Storing interfaceiid also as iid (synonymous internally)
		else if ( interfaceIIDKey.equals(name) )
			_attributes.put(iidKey, val);
		else if ( iidKey.equals(name) )
			_attributes.put(interfaceIIDKey, val);
		//
		// Synonyms of encryptionAlgorithmsKey
		// Special handling: storing encryptionalgorithms also as encr (synonymous internally)
		else if ( encryptionAlgorithmsKey.equals(name) )
			_attributes.put(encrKey, val);
		// Special handling: storing encryptioncontent also as encrlvl (synonymous internally)
		else if ( encryptionContentKey.equals(name) )
		{
			// The derived level depends on a policy set earlier; if content arrives first with no
			// policy, the level is "none" until a later policy recomputes it.
			String policy = getEncryptionPolicy();
			//
			boolean policyNone = ( policy == null || encryptionPolicyNone.equals(policy) );	// none
			String encrLevel = ( policyNone )
				? encrLevelNone	// none
				: ( encryptionContentAll.equals(val) )	// all
					? encrLevelEverything	// everything
					: encrLevelCredentials;	// credentials
			//
			_attributes.put(encrLevelKey, encrLevel);
		}
		// Special handling: storing encryptionpolicy also as encrlvl (synonymous internally)
		else if ( encryptionPolicyKey.equals(name) )
		{
			String encrLevel = null;
			if ( encryptionPolicyNone.equals(val) )
			{
				encrLevel = encrLevelNone;	//none
			}
			else
			{
				// The encryption level follows from the encryption content specified
				String content = getEncryptionContent();
				// With no content yet, a non-none policy implies "everything".
				if ( content == null || encryptionContentAll.equals(content) )
					encrLevel = encrLevelEverything;	// everything
				else
					encrLevel = encrLevelCredentials;	// credentials
			}
			_attributes.put(encrLevelKey, encrLevel);
		}
		//
		// Synonyms of userNameKey
		//
		// Special handling: Storing userNameKey also as userKey (synonymous internally)
		else if ( userNameKey.equals(name) )
			_attributes.put(userKey, val);
		//
		// Synonyms of passwordKey
		//
		// Special handling: Storing passwordKey also as passKey (synonymous internally)
		else if ( passwordKey.equals(name) )
			_attributes.put(passKey, val);
	}
	
	private static Map selectAttributes(boolean brgURI, Map attrMap)
	{
		// Builds a copy holding only names known to the scheme, normalised, with one entry per
		// synonym group; unknown names are dropped.
		String[][] attrNameArr = ( brgURI ) ? _brgAttrNameArr : _iomAttrNameArr;
		Map selectedAttrMap = new HashMap(attrNameArr.length+0x03);
		for ( int i=0; i<attrNameArr.length; i++ )
		{
			String[] nickArr = attrNameArr[i];
			for ( int j=0; j<nickArr.length; j++ )
			{
				String key = nickArr[j];
				Object val = attrMap.get(key);
				if ( val != null )
				{
					Object nrm = normalizeAttribute(key, val);	// canonicalize
					selectedAttrMap.put(key, nrm);
					break;	// keep only the first synonym found
				}
			}
		}
		return selectedAttrMap;
	}
	
	private static void validateScheme(String scheme)
	{
		if ( arrayContains(scheme, _schemeEnumArr) )
			return;
		throw new IllegalArgumentException(scheme);
	}

	private void validateEnumValue(String name, Object value, String[] enumArr, int nameIndex)
	throws URISyntaxException
	{
		// Uses equals, so the value must already be normalised to the exact lower- or upper-case
		// constant.
		if ( arrayContains(value, enumArr) )
			return;
		int bufL = 0;
		for ( int i=0; i<enumArr.length; i++ )
		{
			bufL += enumArr[i].length();
			bufL++;
		}
		StringBuffer buf = new StringBuffer(bufL);
		for ( int i=0; i<enumArr.length; i++ )
			buf.append(enumArr[i]).append(comma);
		// Drops the trailing comma; bufL counts one separator per value, so the last one is
		// removed exactly.
		buf.setLength(bufL-commaL);
		//
		String enumValues = buf.toString();
		String ndx = Integer.toString(nameIndex);
		String messageIndex = "SASURI.005.ex.fmt";	// @NLS@
		String messagePattern = RB.getStringResource(messageIndex);
		String message = Message.format(messagePattern, name, enumValues, value, ndx);	// @NLS.
		throw new LocalizableURISyntaxException(_orig, message, nameIndex);
	}
	
	private void validateAttrName(String name, String[][] attrNameArr, int nameIndex)
	throws URISyntaxException
	{
		for ( int i=0; i<attrNameArr.length; i++ )
		{
			String[] nickArr = attrNameArr[i];
			if ( arrayContains(name, nickArr) )
				return;
		}
		//
		String ndx = Integer.toString(nameIndex);
		String messageIndex = "SASURI.006.ex.fmt";	// @NLS@
		String messagePattern = RB.getStringResource(messageIndex);
		String message = Message.format(messagePattern, name, ndx);	// @NLS.
		throw new LocalizableURISyntaxException(_orig, message, nameIndex);
	}
	
	private static boolean arrayContains(Object val, Object[] arr)
	{
		for ( int i=0; i<arr.length; i++ )
		{
			Object item = arr[i];
			// A null value matches only a null element, so null is never a valid scheme or
			// enumeration value.
			if ( val != null ? val.equals(item) : item == null )
				return true;
		}
		return false;
	}
	
	/**
	 * Patterns are compiled lazily once; synchronization ensures concurrent callers see a fully
	 * built instance.
	 */
	private static synchronized Pattern getLocaleDelim()
	{
		if ( _localeDelim == null )
		{
			_localeDelim = Pattern.compile(ubar);
		}
		return _localeDelim;
	}

	private static synchronized Pattern getListDelim()
	{
		if ( _listDelim == null )
		{
			// One or more commas, each with optional surrounding whitespace
			_listDelim = Pattern.compile("([\\s]*,[\\s]*)+");
		}
		return _listDelim;
	}

	/**
	 * Pattern matching a single plus.
	 * @return Pattern of a single plus
	 */
	private static synchronized Pattern getPlusPattern()
	{
		if ( _plusPattern == null )
		{
			_plusPattern = Pattern.compile("\\+");
		}
		return _plusPattern;
	}

	/**
	 * Pattern matching a %20 string
	 * @return Pattern of %20 strings
	 */
	private static synchronized Pattern getP20Pattern()
	{
		if ( _p20Pattern == null )
		{
			_p20Pattern = Pattern.compile("\\%20");
		}
		return _p20Pattern;
	}

	private static URISyntaxException syntaxException(String orig, int ndx, String err, String exDelims, String exName)
	{
		String _ndx = Integer.toString(ndx);
		String message = null;
		if ( exDelims != null )
		{
			if ( exName == null )
			{
				String messageIndex = "SASURI.000.ex.fmt";	// @NLS@
				String messagePattern = RB.getStringResource(messageIndex);
				message = Message.format(messagePattern, exDelims, err, _ndx);
			}
			else
			{
				String messageIndex = "SASURI.001.ex.fmt";	// @NLS@
				String messagePattern = RB.getStringResource(messageIndex);
				message = Message.format(messagePattern, exDelims, exName, err, _ndx);	// @NLS@
			}
		}
		else
		{
			String messageIndex = "SASURI.002.ex.fmt";	// @NLS@
			String messagePattern = RB.getStringResource(messageIndex);
			message = Message.format(messagePattern, exName, err, _ndx);	// @NLS.
		}
		return new LocalizableURISyntaxException(orig, message, ndx);
	}
	
	private URISyntaxException nvPairSyntaxException(int ndx, String err, String exDelims)
	{
		String _ndx = Integer.toString(ndx);
		String messageIndex = "SASURI.003.ex.fmt";	// @NLS@
		String messagePattern = RB.getStringResource(messageIndex);
		String message = Message.format(messagePattern, exDelims, err, _ndx);	// @NLS.
		return new LocalizableURISyntaxException(_orig, message, ndx);
	}
	
	private URISyntaxException numericSyntaxException(int ndx, String name, Object val, NumberFormatException nfe)
	{
		String _ndx = Integer.toString(ndx);
		String messageIndex = "SASURI.004.ex.fmt";	// @NLS@
		String messagePattern = RB.getStringResource(messageIndex);
		String message = Message.format(messagePattern, name, val, _ndx);	// @NLS@
		URISyntaxException use = new LocalizableURISyntaxException(_orig, message, ndx);
		use.initCause(nfe);
		return use;
	}

	/**
	 * Carries the parse position so callers can report where in the original text the error was
	 * found.
	 */
	private static class LocalizableURISyntaxException extends URISyntaxException
	{
		private static final long serialVersionUID = -8779270928912084502L;

		private int _index;

		private LocalizableURISyntaxException(String input, String reason, int index)
		{
			super(input, reason);
			_index = index;
		}
		
		public int getIndex()
		{
			return _index;
		}
	}

}
