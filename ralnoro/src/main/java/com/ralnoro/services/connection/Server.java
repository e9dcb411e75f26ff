package com.ralnoro.services.connection;

import com.ralnoro.iom.orb.SASURI;
import com.ralnoro.security.sspi.SSPIAuth;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 *
 * The <code>Server</code> is the abstract base class for the JavaBeans which represent
 * the set of SAS server types which can be accessed through the IOM.
 *
 */

public abstract class Server
   implements Cloneable, Serializable
{

   // Constants for server designations.

   private static final long serialVersionUID = 4922187406001339540L;

   /*
    * The class identifier does not correspond to a known IOM server class.
    *
    */
   public static final int SERVERTYPE_NOT_IOM = -1;

   /**
    * Server has not been assigned a designation.
    *
    */
   public static final int SERVERTYPE_UNDESIGNATED = 0;

   /**
    * Server has been designated as a SAS server.
    *
    */
   public static final int SERVERTYPE_SAS = 1;

   /**
    * Server has been designated as a SAS GMS server.
    *
    */
   public static final int SERVERTYPE_SASGMS = 2;

   /**
    * Server has been designated as a SAS MDX server.
    *
    */
   public static final int SERVERTYPE_SASMDX = 3;

   /**
    * Server has been designated as a SAS MQX server.
    *
    */
   public static final int SERVERTYPE_SASMQX = 4;

   /**
    * Server has been designated as a SAS Metadata Server.
    *
    */
   public static final int SERVERTYPE_SASOMI = 5;

   /**
    * Server has been designated as a SAS Stored Process Server.
    *
    */
   public static final int SERVERTYPE_SASSTP = 6;

   /**
    * The IOM Spawner
    *
    */
   public static final int SERVERTYPE_OBJSPAWN = 7;

   /**
    * The SAS Table Server
    *
    */
   public static final int SERVERTYPE_SASTableServer = 8;


      /* Constants for server class identifiers.
       *
       */
      public static final String CLSID_SAS_1_0
                                       = "440196d4-90f0-11d0-9f41-00a024bb830c";
      /**
       * Each SAS server type has one class identifier per interface version; all versions are
       * registered in the server type map, so a new version must be added there as well as here.
       */
      public static final String CLSID_SAS_1_1
                                       = "cf7bc7e6-c7e8-11d5-87e3-00c04f38f9f6";
      public static final String CLSID_SAS_1_2
                                       = "e251b1bf-8e46-4cbe-ad83-6389185ba373";
      /**
       * The unversioned alias points at the oldest SAS version, while CLSID_SASOMI below points at
       * its newest version; changing an alias changes what new Servers are built with.
       */
      public static final String CLSID_SAS
                                       = CLSID_SAS_1_0;
   /*
    * IOM server class identifier for the pooled SAS servers
    *
    */
      public static final String CLSID_POOLED_SAS_1_0
                                       = "620963ee-32bf-4128-bf5f-4b0df8ff90eb";
      /**
       * Pooled SAS servers map to SERVERTYPE_SAS, not to a separate server type.
       */
      public static final String CLSID_POOLED_SAS
                                       = CLSID_POOLED_SAS_1_0;

      public static final String CLSID_SASGMS_1_0
                                       = "9c186a64-83e4-11d2-b956-00c04f81993c";
      public static final String CLSID_SASGMS
                                       = CLSID_SASGMS_1_0;

      public static final String CLSID_SASMDX_1_0
                                       = "f3f46472-1e31-11d5-87c2-00c04f38f9f6";
      public static final String CLSID_SASMDX
                                       = CLSID_SASMDX_1_0;

      public static final String CLSID_SASMQX_1_0
                                       = "8d9ef489-8d1e-11d2-b94f-00c04f8198c0";
      public static final String CLSID_SASMQX
                                       = CLSID_SASMQX_1_0;

      public static final String CLSID_SASOMI_1_0
                                       = "2887e7d7-4780-11d4-879f-00c04f38f0db";
      public static final String CLSID_SASOMI_1_1
                                       = "6e56fd50-cfc1-11d5-87bd-00c04f38f0db";
      public static final String CLSID_SASOMI_2_0
                                       = "0217e202-b560-11db-ad91-001083ff6836";
      /**
       * The Metadata Server alias tracks version 2.0, not 1.0.
       */
      public static final String CLSID_SASOMI
                                       = CLSID_SASOMI_2_0;

      public static final String CLSID_SASSTP_1_0
                                       = "15931e31-667f-11d5-8804-00c04f35ac8c";
      public static final String CLSID_SASSTP
                                       = CLSID_SASSTP_1_0;

         // The IOM Spawner
      public static final String CLSID_OBJSPAWN_1_0
                                       = "0e3b1810-6646-11d5-8863-00c04f48bc53";
      public static final String CLSID_OBJSPAWN_1_1
                                       = "6a829631-be4a-4cff-82f6-b378705df34c";
      /**
       * The spawner alias stays at 1.0 even though 1.1 exists; both map to SERVERTYPE_OBJSPAWN.
       */
      public static final String CLSID_OBJSPAWN
                                       = CLSID_OBJSPAWN_1_0;

         // The SAS Table Server
      public static final String CLSID_SASTableServer_1_0
                                       = "e803e04b-aaf0-4c74-86a6-f7008aa702dc";
      public static final String CLSID_SASTableServer
                                       = CLSID_SASTableServer_1_0;


   /**
    * The "null" CLSID, that is, the UUID consisting of all 0's.
    *
    */
      public static final String CLSID_UNDESIGNATED
                                       = "00000000-0000-0000-0000-000000000000";


   // Constants for other special values

   /*
    *  Server identifier for the IOM Spawner
    *
    */
   public static final String OBJSPAWN_ID = "IOM Spawner";

   /* Legal values for the AuthService
    *
    */
   public static final String AUTH_SERVICE_HOST     = "Host";
   /**
    * Matching against these values in validateAuthService is case sensitive, so "host" is
    * rejected.
    */
   public static final String AUTH_SERVICE_METADATA = "Metadata";
   public static final String AUTH_SERVICE_PROMPT   = "Prompt";
   public static final String AUTH_SERVICE_NONE     = "None";

   /* Security package names
    *
    */
   public static final String SECURITY_PACKAGE_KERBEROS = "Kerberos";
   public static final String SECURITY_PACKAGE_NTLM = "NTLM";
   public static final String SECURITY_PACKAGE_NEGOTIATE = "Negotiate";

   /*
    *  Default value for the SecurityPackageList attribute
    *
    */
   public static final String SECURITY_PACKAGE_LIST_DEFAULT
           = "Kerberos,NTLM";

   /*
    *  List of the legal values for the AuthService
    *
    */
   private static final String[] authServiceEnum
           = { AUTH_SERVICE_HOST, AUTH_SERVICE_METADATA, AUTH_SERVICE_PROMPT,
               AUTH_SERVICE_NONE };

   /**
    * These fragments frame the message built by enumArgumentException; their lengths are cached to
    * presize its buffer.
    */
   private static final String
                xIntro = "The value for \"",
                xOutro = "\" must be one of ";
   private static final int
                xIntroL = xIntro.length(),
                xOutroL = xOutro.length();

   /*
    *  We recognize delimiters between components of lists as zero or more white space characters, followed by a comma character, followed by zero or more white space characters, repeated one or more times.
    */
   private static Pattern _delim;

   /**
    * This is built lazily by getServerTypeMap under the class lock; it is not touched directly
    * elsewhere.
    */
   private static Map _serverTypeMap;

   /**
    *
    * Construct a <CODE>Server</CODE> which identifyes the class of SAS server.
    *
    */
   public Server(String classID)
   {
      super();
      // The class ID is set first so that the normalized copy exists before equals or hashCode can
      // run.
      setClassID(classID);
      // The auth service must be non-null because equals and hashCode dereference it without a
      // check.
      setAuthService(AUTH_SERVICE_NONE);
      // The list defaults to "Kerberos,NTLM", so a new Server never has a null normalized list
      // unless a caller sets one.
      setSecurityPackageList(SECURITY_PACKAGE_LIST_DEFAULT);
   }

   /**
    *
    * Set the <CODE>Server</CODE> class identifier.
    *
    */
   public synchronized void setClassID(String classID)
   {
      if (classID == null)
         throw new IllegalArgumentException("\"classID\" cannot be null.");
      // The original case is kept for display, and the US-locale lower-case copy is used in
      // equals, hashCode and type lookup. This way "ABC-..." and "abc-..." compare equal.
      _origClassID = classID;
      _normClassID = classID.toLowerCase(Locale.US);
   }

   /**
    *
    * Return the class identifier for the type of server.
    *
    */
   public synchronized String getClassID()
   {
      return _origClassID;
   }

   /**
    *
    * Return the class identifier for the type of server in an all-lower-case characters
    * normallized form.
    *
    */
   public synchronized String getNormalizedClassID()
   {
      return _normClassID;
   }

   /**
    *
    * Set the maximum acceptable number of clients.
    *
    */
   public synchronized void setMaxClients(int maxClients)
   {
      // Zero is rejected, so at least one client is always allowed.
      if (maxClients <= 0)
         throw new IllegalArgumentException("\"maxClients\" cannot be less than 1.");
      _maxClients = maxClients;
   }

   /**
    *
    * Return the maximum acceptable number of clients.
    *
    */
   public synchronized int getMaxClients()
   {
      return _maxClients;
   }

   /**
    *
    * Set the maximum allowable failed reactivation attempts.
    *
    */
   public synchronized void setReactivationLimit(int reactivationLimit)
   {
      // Zero is allowed here, unlike maxClients.
      if (reactivationLimit < 0)
         throw new IllegalArgumentException("\"reactivationLimit\" cannot be less than 0.");
      _reactivationLimit = reactivationLimit;
   }

   /**
    *
    * Return the maximum allowable failed reactivation attempts.
    *
    */
   public synchronized int getReactivationLimit()
   {
      return _reactivationLimit;
   }

   /**
    *
    * Set the idle time limit after which the Server should be shut down.
    *
    */
   public synchronized void setShutdownAfterMinutes(int shutdownAfterMinutes)
   {
      // Minus one is the lowest accepted value and is also the field default; anything below it is
      // rejected.
      if (shutdownAfterMinutes < -1)
         throw new IllegalArgumentException("\"shutdownAfterMinutes\" cannot be less than -1");
      _shutdownAfterMinutes = shutdownAfterMinutes;
   }

   /**
    *
    * Return the idle time limit after which the Server should be shut down.
    *
    */
   public synchronized int getShutdownAfterMinutes()
   {
      return _shutdownAfterMinutes;
   }

   /**
    *
    * Set the domain name to be used for authentication.
    *
    */
   public synchronized void setDomain(String domain)
   {
      // Null becomes "", so equals and hashCode can call _domain methods without a null check.
      _domain = domain != null ? domain : "";
   }

   /**
    *
    * Return the domain name to be used for authentication.
    *
    */
   public synchronized String getDomain()
   {
      return _domain;
   }

   /**
    *
    * Set the server component URI.
    *
    */
   public synchronized void setServerComponentURI(String serverComponentURI)
   {
      _serverComponentURI = serverComponentURI;
   }

   /**
    * Return the server component URI.
    *
    */
   public synchronized String getServerComponentURI()
   {
      return _serverComponentURI;
   }

   /**
    *
    * Return IOM authentication service information.
    *
    */
   public synchronized String getAuthService()
   {
      return _authService;
   }

   /**
    *
    * Set IOM authentication service information.
    *
    * @param authService "Host", "Metadata", "Prompt", or "None" specifies the authentication service information.
    */
   public synchronized void setAuthService(String authService)
   {
      // Validation runs before assignment, so a rejected value leaves the previous auth service in
      // place.
      validateAuthService(authService);
      _authService = authService;
   }

   /**
    *
    * Returns the security package used for a Host-based identity given a mixed
    * case string.
    *
    */
   public synchronized String getSecurityPackage()
   {
      return _origSecurityPackage;
   }

   /**
    *
    * Returns the security package used for a Host-based identity in normalized form.
    *
    */
   public synchronized String getNormalizedSecurityPackage()
   {
      return _normSecurityPackage;
   }

   /**
    *
    * Sets the security package used for a Host-based identity.
    *
    */
   public synchronized void setSecurityPackage(String securityPackage)
   {
      _origSecurityPackage = securityPackage;
      // A null package gives a null normalized form from SSPIAuth; equals and hashCode treat null
      // separately.
      _normSecurityPackage = normalizeSecurityPackage(securityPackage);
   }

   /**
    *
    * Returns the security package list used for a Host-based identity as originally given
    *
    */
   public synchronized String getSecurityPackageList()
   {
      return _origSecurityPackageList;
   }

   /**
    *
    * Returns the security package list used for a Host-based identity in normalized form
    *
    */
   public synchronized String getNormalizedSecurityPackageList()
   {
      return _normSecurityPackageList;
   }

   /**
    *
    * Set the security package list used for a Host-based identity.
    *
    */
   public synchronized void setSecurityPackageList(String securityPackageList)
   {
      _origSecurityPackageList = securityPackageList;
      // A null list stays null, because normalizeSecurityPackageList returns null without calling
      // SSPIAuth.
      _normSecurityPackageList = normalizeSecurityPackageList(securityPackageList);
   }

   /**
    *
    * Return the Kerberos SPN used for mutual auth for a Host based identity
    *
    */
   public synchronized String getSPN()
   {
      return _spn;
   }

   /**
    *
    * Set the SPN using during mutual auth for a Host based identity
    *
    */
   public synchronized void setSPN(String spn)
   {
      _spn = spn;
   }

   /**
    *
    * Return a URI specifying this <CODE>Server</CODE>.
    *
    */
   public final SASURI toURI(ConnectionRequest cxReq)
   {
      Credential credential = null;
      String     cxID       = null;
      if (cxReq != null)
      {

         // Obtain the credential and assign a connection identifier.

         credential = cxReq.getCredential();
         // Each call consumes a new connection ID from the factory, so calling
         // toURI(ConnectionRequest) twice gives two different IDs.
         ConnectionFactoryKernel factory = cxReq.getFactory();
         long factID = factory.getKernelID();
         long consID = factory.assignConnectionID();
         cxID = LoggerFactory.formatOrderedPair('f', factID, 'c', consID);

      }
      // With a null request, both the credential and the connection ID are null, which is what
      // toString relies on.
      SASURI uri = toURI(credential, cxID);
      /* Create URI with no redirection
       * if no redirect is set in the original configuration.
       *
       */
      if (cxReq != null)
      {
         
         ConnectionFactoryKernel factory = cxReq.getFactory();

         ConnectionFactoryRequest cxfReq = factory.getRequest();
         ConnectionFactoryConfiguration cxfConfig = cxfReq.getOriginalConfiguration();
         boolean noRedirect = cxfConfig.isNoRedirect();
         if (noRedirect)
         {
            // The attribute map is copied rather than changed in place, and a new SASURI is built
            // with "noredirect" added.
            Map attrMap = uri.getAttributes();
            Map nrAttrMap = new HashMap(attrMap);
            nrAttrMap.put("noredirect", Boolean.TRUE);
            String scheme = uri.getScheme();
            uri = new SASURI(scheme, nrAttrMap);
         }
      }
      return uri;
   }

   /**
    *
    * Return a URI specifying this <CODE>Server</CODE>, and concretized for a
    * Credential.
    *
    */
   public abstract SASURI toURI(Credential credential, String cxID);

   /**
    *
    * Return a re-instanced <CODE>Server</CODE> based on the contents of the
    * URI.
    *
    */
   public static Server fromURI(SASURI uri)
   {
      Server server = null;
      // The scheme is matched without regard to case; any scheme other than BRIDGE or IOM throws,
      // and a null scheme throws NullPointerException.
      String scheme = uri.getScheme().toUpperCase(Locale.US);
      if ("BRIDGE".equals(scheme) || "IOM".equals(scheme))
         server = BridgeServer.bridgeServerFromURI(uri);
      else
         throw new IllegalArgumentException();
      return server;
   }

   /**
    *
    * Returns true if and only if the specified Object is a Server instance with the same identification.
    *
    */
   public boolean equals(Object that)
   {
      if (this == that)
      {
         return true;
      }

      // Classes are compared by name, so subclasses never equal each other even when all shared
      // fields match. This also makes the cast below safe.
      if (that == null ||
          !(this.getClass().getName().equals(that.getClass().getName())))
      {
         return false;
      }
      Server thatServer = (Server)that;

      // Only normalized forms are compared, so the class ID and security package compare without
      // regard to case.
      String thatNormClassID = thatServer.getNormalizedClassID();
      if (!_normClassID.equals(thatNormClassID))
      {
         return false;
      }
      int thatMaxClients = thatServer.getMaxClients();
      if (_maxClients != thatMaxClients)
      {
         return false;
      }
      int thatReactivationLimit = thatServer.getReactivationLimit();
      if (_reactivationLimit != thatReactivationLimit)
      {
         return false;
      }
      int thatShutdownAfterMinutes = thatServer.getShutdownAfterMinutes();
      if (_shutdownAfterMinutes != thatShutdownAfterMinutes)
      {
         return false;
      }
      String thatDomain = thatServer.getDomain();
      if (!_domain.equals(thatDomain))
      {
         return false;
      }
      String thatServerComponentURI = thatServer.getServerComponentURI();
      if (_serverComponentURI != null)
      {
         if (!(_serverComponentURI.equals(thatServerComponentURI)))
         {
            return false;
         }
      }
      else if (thatServerComponentURI != null)
      {
         return false;
      }
      String thatAuthService = thatServer.getAuthService();
      if (!_authService.equals(thatAuthService))
      {
         return false;
      }
      String thatSecurityPackage = thatServer.getNormalizedSecurityPackage();
      if (_normSecurityPackage != null)
      {
         if (!(_normSecurityPackage.equals(thatSecurityPackage)))
         {
            return false;
         }
      }
      else if (thatSecurityPackage != null)
      {
         return false;
      }
      String thatSecurityPackageList = thatServer.getNormalizedSecurityPackageList();
      if (_normSecurityPackageList != null)
      {
         if (!(_normSecurityPackageList.equals(thatSecurityPackageList)))
         {
            return false;
         }
      }
      else if (thatSecurityPackageList != null)
      {
         return false;
      }
      String thatSPN = thatServer.getSPN();
      if (_spn != null)
      {
         if (!(_spn.equals(thatSPN)))
         {
            return false;
         }
      }
      else if (thatSPN != null)
      {
         return false;
      }
      return true;
   }

   /**
    *
    * Return a hash code which is consistent with equals(Object).
    *
    */
   public synchronized int hashCode()
   {

      // Fields are folded in by XOR, mirroring the fields in equals, so equal objects give equal
      // hashes. A null field is simply skipped.
      int hc = getClass().getName().hashCode();

      hc ^= _normClassID.hashCode();
      hc ^= _maxClients;
      hc ^= _reactivationLimit;
      hc ^= _shutdownAfterMinutes;
      hc ^= _domain.hashCode();

      if (_serverComponentURI != null)
      {
         hc ^= _serverComponentURI.hashCode();
      }
      hc ^= _authService.hashCode();
      if (_normSecurityPackage != null)
      {
         hc ^= _normSecurityPackage.hashCode();
      }
      if (_normSecurityPackageList != null)
      {
         hc ^= _normSecurityPackageList.hashCode();
      }
      if (_spn != null)
      {
         hc ^= _spn.hashCode();
      }
      return hc;
   }

   /**
    *
    * Return a clone of this <CODE>Server</CODE>.
    *
    */
   public Object clone()
   {
      try {
         return super.clone();
      }
      catch (CloneNotSupportedException cnse) {
         // This cannot occur because Server implements Cloneable. The clone is shallow, which is
         // fine because every field is immutable.
         throw new InternalError("A Cloneable object threw CloneNotSupportedException.");
      }
   }

   /**
    *
    * Return a String specifying this <CODE>Server</CODE>.
    *
    */
   public String toString()
   {
      // This passes a null request, so no connection ID is assigned.
      SASURI uri = toURI(null);
      String str = uri.toString();
      return str;
   }

   /**
    *
    * Return the server type designation corresponding to the specified
    * <code>clsid</code>, or <code>SERVERTYPE_NOT_IOM</code> if it is not known.
    *
    */
   public static int clsidToServerType(String clsid)
   {
      Map serverTypeMap = getServerTypeMap();
      
      // The spawner ID is registered in its mixed case, so it is looked up as given; every other
      // ID is lower-cased to match the lower-case map keys. A null clsid finds nothing and gives
      // SERVERTYPE_NOT_IOM.
      String norm = clsid;
      if (clsid != null)
         if (!OBJSPAWN_ID.equals(clsid))
            norm = clsid.toLowerCase(Locale.US);
      Integer serverTypeI = (Integer)(serverTypeMap.get(norm));
      int serverType = serverTypeI != null ? serverTypeI.intValue() : SERVERTYPE_NOT_IOM;
      return serverType;
   }

   /**
    *
    * If there is a public String constant in <CODE>Server</CODE> with the
    * argument as its identifier (name), then
    * <code>clsidNameToValue(String</code> returns the value of such a
    * constant. Otherwise, this method throws a
    * <code>java.lang.IllegalArguementException</code>.
    *
    */
   public static String clsidNameToValue(String name)
   {
      String value = null;
      try {
         Class serverClass = Server.class;
         Field field = serverClass.getField(name);
         int modifiers = field.getModifiers();
         Class fieldType = field.getType();
         Class stringClass = String.class;
         // Only public static final String fields whose names start with "CLSID_" qualify. For
         // example, "OBJSPAWN_ID" is rejected even though it is a String constant.
         if (    Modifier.isPublic(modifiers)
              && Modifier.isStatic(modifiers)
              && Modifier.isFinal(modifiers)
              && stringClass.equals(fieldType)
              && name.startsWith("CLSID_")
            )
            value = (String)(field.get(null));
      }
      // If the Field is not found, we proceed to the IllegalArgumentException.
      catch (NoSuchFieldException nsfe) {}
      catch (IllegalAccessException iae) {}
      // Any failure, including a bad name or a field that does not qualify, ends here as an
      // IllegalArgumentException carrying the name.
      if (value == null)
         throw new IllegalArgumentException(name);
      return value;
   }

   // validateAuthService. Used as a utility in different contexts.

   /**
    *
    * Perform validation of <CODE>authService</CODE>, throwing an
    * IllegalArgumentException if the value is not a legal <CODE>AuthService</CODE> value.
    *
    *  @param authService Specifies the authentication service. Valid values are
    *  <ul>
    *  <li>"Metadata" - SAS Metadata Server based authentication service</li>
    *  <li>"Host" - Local Host based authentication service</li>
    *  <li>"Prompt" - Prompting based authentication service</li>
    *  <li>"None" - No authentication service will be requested</li>
    *  </ul>
    *
    */

   public static void validateAuthService(String authService)
   {
      String parmName="authService";
      // The check is case sensitive, and null is rejected because the allowed list holds no null.
      enumArgumentCheck(parmName, authService, authServiceEnum, true);
   }

   // normalizeSecurityPackage. Used as a utility in different contexts.

   /**
    *
    * Normalize the case of the <CODE>securityPackage</CODE>.
    *
    *  @param securityPackage Specifies the security package for
    *  Host security. Case insensitive.
    *
    */

   public static String normalizeSecurityPackage(String securityPackage)
   {
      String result = SSPIAuth.normalizeSecurityPackage(securityPackage);
      return result;
   }

   /**
    *
    * Normalize the <CODE>securityPackageList</CODE>.
    *
    */

   public static String normalizeSecurityPackageList(String securityPackageList)
   {
      if (securityPackageList == null)
      {
         return null;
      }
      String result = SSPIAuth.normalizeSecurityPackageList(securityPackageList);
      return result;
   }

   /**
    *
    * Indicate whether the security package and security package list attributes are allowed.
    *
    * @return True if they are allowed, false otherwise.
    */
   protected boolean isSecurityPackageAllowed()
   {
      // Security packages apply only to the Host auth service and only once a package has been
      // set.
      boolean supported = AUTH_SERVICE_HOST.equals(_authService)
            && _normSecurityPackage != null;
      return supported;
   }

   /**
    *
    * Returns a String representing the entry point of this <CODE>Server</CODE>.
    *
    */
   protected String getEntryPoint()
   {
      String entryPoint = toString();
      return entryPoint;
   }

   /**
    * <code>enumArgumentCheck(String,String,String[],boolean)</code> validates
    * the presence of <code>value</code> in an array of <code>String</code>
    * values of the subject attribute.
    * 
    * @param name
    *            String which specifies the name of the parameter for which the
    *            validation is being performed.
    * @param value
    *            String to be compared to the enumeration values. If
    *            <code>caseSensitive</code> is <code>false</code> it will be folded to
    *            lower case according to <code>Locale.US</code>.
    * @param allowedArr
    *            Array of <code>String</code> declaring the legal parameter
    *            values. If any instance is <code>null</code>, it
    *            signifies that the <code>null</code> value is acceptable. The
    *            order is irrelevant to this method.
    * @param caseSensitive
    *            Indicates whether the <code>value</code> parameter is to be
    *            compared accounting for case differences.
    */
   protected static void enumArgumentCheck(String name, String value,
         String[] allowedArr, boolean caseSensitive)
   {
      if (!caseSensitive)
      {
         
         // Folding happens only on the value, so the allowed entries must already be lower case
         // for a case-insensitive match.
         if (value != null)
            value = value.toLowerCase(Locale.US);
      }
      for (int i = 0; i < allowedArr.length; i++)
      {
         String allowed = allowedArr[i];
         // A null entry in the allowed array is what permits a null value.
         if (allowed != null ? allowed.equals(value) : value == null)
            return;
      }
      throw enumArgumentException(name, allowedArr);
   }

   /**
    * <code>enumArgumentException(String,String[])</code> returns the
    * <code>IllegalArgumentException</code> that is thrown by
    * <code>enumArgumentCheck(String,String,String[],boolean)</code>.
    */
   protected static IllegalArgumentException enumArgumentException(String name,
         String[] allowedArr)
   {
      // This is only a capacity estimate; SASURI's length constants are assumed to match the
      // literal "(", ")" and ",". One comma too many is counted, and a null entry contributes no
      // length even though it appends "null".
      int msgL = xIntroL + name.length() + xOutroL + SASURI.lParenL
               + SASURI.rParenL;
      for (int i = 0; i < allowedArr.length; i++)
      {
         msgL += SASURI.commaL;
         String allowed = allowedArr[i];
         if (allowed != null)
            msgL += allowed.length();
      }
      StringBuffer msgBuf = new StringBuffer(msgL);
      msgBuf.append(xIntro).append(name).append(xOutro);
      msgBuf.append("(");
      for (int i = 0; i < allowedArr.length; i++)
      {
         if (i > 0)
            msgBuf.append(",");
         msgBuf.append(allowedArr[i]);
      }
      msgBuf.append(")");
      String msg = msgBuf.toString();
      IllegalArgumentException iae = new IllegalArgumentException(msg);
      return iae;
   }

   protected static synchronized Pattern getDelim()
   {
      // Compiled lazily once; one match swallows a run of commas and surrounding spaces, such as "
      // , ,".
      if (_delim == null)
         _delim = Pattern.compile("([\\s]*,[\\s]*)+");
      return _delim;
   }

   /**
    * <code>isMetadataServerClassID(String)</code> returns a <code>boolean</code> indicating whether the
    * <code>classID</code>s represents a Metadata Server server.
    */
   protected static boolean isMetadataServerClassID(String classID)
   {
      int serverType = clsidToServerType(classID);
      boolean result = (serverType == SERVERTYPE_SASOMI);
      return result;
   }

   // "Private" members.

   private static synchronized Map getServerTypeMap()
   {
      if (_serverTypeMap == null)
      {
         // This is created only once, under the class lock, and is never changed after it is
         // filled.
         _serverTypeMap = new HashMap(36);
         Integer serverTypeUndesignated = new Integer(SERVERTYPE_UNDESIGNATED);
         // Every key except OBJSPAWN_ID is already lower case, and lookups rely on that.
         _serverTypeMap.put(CLSID_UNDESIGNATED, serverTypeUndesignated);
         Integer serverTypeSAS = new Integer(SERVERTYPE_SAS);
         _serverTypeMap.put(CLSID_SAS, serverTypeSAS);
         _serverTypeMap.put(CLSID_SAS_1_0, serverTypeSAS);
         _serverTypeMap.put(CLSID_SAS_1_1, serverTypeSAS);
         _serverTypeMap.put(CLSID_SAS_1_2, serverTypeSAS);
         _serverTypeMap.put(CLSID_POOLED_SAS, serverTypeSAS);
         _serverTypeMap.put(CLSID_POOLED_SAS_1_0, serverTypeSAS);
         Integer serverTypeSASGMS = new Integer(SERVERTYPE_SASGMS);
         _serverTypeMap.put(CLSID_SASGMS, serverTypeSASGMS);
         _serverTypeMap.put(CLSID_SASGMS_1_0, serverTypeSASGMS);
         Integer serverTypeSASMDX = new Integer(SERVERTYPE_SASMDX);
         _serverTypeMap.put(CLSID_SASMDX, serverTypeSASMDX);
         _serverTypeMap.put(CLSID_SASMDX_1_0, serverTypeSASMDX);
         Integer serverTypeSASMQX = new Integer(SERVERTYPE_SASMQX);
         _serverTypeMap.put(CLSID_SASMQX, serverTypeSASMQX);
         _serverTypeMap.put(CLSID_SASMQX_1_0, serverTypeSASMQX);
         Integer serverTypeSASOMI = new Integer(SERVERTYPE_SASOMI);
         _serverTypeMap.put(CLSID_SASOMI, serverTypeSASOMI);
         _serverTypeMap.put(CLSID_SASOMI_1_0, serverTypeSASOMI);
         _serverTypeMap.put(CLSID_SASOMI_1_1, serverTypeSASOMI);
         _serverTypeMap.put(CLSID_SASOMI_2_0, serverTypeSASOMI);
         Integer serverTypeSASSTP = new Integer(SERVERTYPE_SASSTP);
         _serverTypeMap.put(CLSID_SASSTP, serverTypeSASSTP);
         _serverTypeMap.put(CLSID_SASSTP_1_0, serverTypeSASSTP);
         Integer serverTypeSASTableServer = new Integer(SERVERTYPE_SASTableServer);
         _serverTypeMap.put(CLSID_SASTableServer, serverTypeSASTableServer);
         _serverTypeMap.put(CLSID_SASTableServer_1_0,
                            serverTypeSASTableServer);
         Integer serverTypeOBJSPAWN = new Integer(SERVERTYPE_OBJSPAWN);
         _serverTypeMap.put(CLSID_OBJSPAWN, serverTypeOBJSPAWN);
         _serverTypeMap.put(CLSID_OBJSPAWN_1_0, serverTypeOBJSPAWN);
         _serverTypeMap.put(CLSID_OBJSPAWN_1_1, serverTypeOBJSPAWN);
         _serverTypeMap.put(OBJSPAWN_ID, serverTypeOBJSPAWN);
      }
      return _serverTypeMap;
   }

   private String _origClassID;
   private String _normClassID;
   private int _maxClients = 10;
   private int _reactivationLimit;
   /**
    * Minus one is the lowest value setShutdownAfterMinutes accepts.
    */
   private int _shutdownAfterMinutes = -1;
   private String _domain = "";
   private String _serverComponentURI;
   private String _authService;
   private String _origSecurityPackage;
   private String _normSecurityPackage;
   private String _origSecurityPackageList;
   private String _normSecurityPackageList;
   private String _spn;

}
