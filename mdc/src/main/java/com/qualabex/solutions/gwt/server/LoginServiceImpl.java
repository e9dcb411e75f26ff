/*
 * Serves the GWT login calls. login checks the credentials with the authentication client and
 * gives the session a new id. It stores the chosen locale and asks the web API server for its
 * version to confirm that the server reports an authentication server connection. It then gathers
 * the user's group names as roles and, as the last step, caches the User in the session. A
 * SerializableException or RemoteException on that path invalidates the session before it reaches
 * the client, so a failed login leaves no cached user. logout, getUser and testCredentials are
 * thinner entry points over the same helpers and SessionHelper. The page URLs returned to the
 * client come from context parameters read once in init.
 */
package com.qualabex.solutions.gwt.server;

import com.qualabex.das.client.DfxAuthClient;
import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.exception.InvalidCredentialsException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.das.client.model.DfxPrincipal;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.AccessDeniedException;
import com.qualabex.solutions.gwt.client.rpc.GWTLocale;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.RequiredServerVersionException;
import com.qualabex.solutions.gwt.client.rpc.SecurityRequiredException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Performs authentication functions.  Utilizes the <code>DfxAuthClient</code> to authenticate against the QualaBex Authentication Server and the
 * <code>DMSWebServiceClient</code> to verify that the QualaBex Web API Server is connected to an Authentication Server.
 */
public class LoginServiceImpl extends RemoteServiceServlet implements LoginService {
  private String loginPage;
  private String homePage;
  private String locale;
  /**
   * Either empty or "?locale=" followed by the LOCALE context parameter; it is appended to every
   * page URL this service returns.
   */
  private String localeArgument;
  /**
   * Name of the context parameter that holds the page login returns after success.
   */
  private static final String HOME_PAGE_KEY = "HOME_PAGE";
  private static final String LOCALE_ARG = "?locale=";
  private static final long   serialVersionUID = 1L;

  /**
   * Reads context-wide parameters, not servlet ones, so SecurityFilter sees the same login page
   * and locale. With LOCALE set to de, localeArgument becomes ?locale=de; without it,
   * localeArgument is empty.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init( config );
    loginPage = config.getServletContext().getInitParameter( SecurityFilter.LOGIN_PAGE_KEY );
    homePage  = config.getServletContext().getInitParameter( HOME_PAGE_KEY );
    locale    = config.getServletContext().getInitParameter( SecurityFilter.LOCALE_KEY );
    localeArgument = (locale == null ? "" : LOCALE_ARG + locale);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.qualabex.solutions.gwt.client.rpc.LoginService#login(java.lang.String, java.lang.String, com.qualabex.solutions.gwt.client.rpc.GWTLocale)
   */
  public String login(String username, String password, GWTLocale locale) throws SerializableException {
    try {      
      // The User starts with the raw typed credentials; authenticate may replace the username with
      // the principal's name and always sets the authenticated flag when it returns.
      User user = new User(username, password);

      DfxAuthClient client = authenticate(user);
      
      // The session is renewed only after authentication succeeds; the locale is cached next, and
      // cacheLocale creates a session if renewSession found none.
      HttpServletRequest request = this.getThreadLocalRequest();
      renewSession(request);
      registerLocaleWithSession(request, locale);
      
      // The web API client gets the typed username and password, not the possibly domain-qualified
      // name that authenticate stored in user.
      GetServerVersionResponseType versionResponse = getDMSClient(username, password).serverVersion();

      // Both checks run before roles are gathered. validateDMSSecurityEnabled throws
      // SecurityRequiredException when the server reports no authentication server connection.
      validateRequiredServerVersion(versionResponse);
      validateDMSSecurityEnabled(versionResponse);

      // validateUserRoles receives the user with its group roles already added.
      getUserRoles(user, client);
      validateUserRoles(user);
      getUserPrincipals(user, client);

    
      // The user is cached only after every check has passed, so SessionHelper.checkAuthentication
      // finds no user for a login that failed part way.
      registerLoginWithSession(request, user);
    } catch (SerializableException e) {
      // The session is invalidated and the same exception goes back to the client unchanged.
      SessionHelper.logout(this.getThreadLocalRequest());
      throw e;
    } catch (RemoteException e) {
      // RemoteException comes from the web API call. The cause picks the message: an unknown host
      // yields the cause's class name, a colon and the exception message.
      SessionHelper.logout(this.getThreadLocalRequest());
      if (e.getCause() instanceof UnknownHostException) {
        throw new SerializableException(e.getCause().getClass().getName() + ": " + e.getMessage());
      } else if (e.getCause() instanceof ConnectException || e.getCause() instanceof SocketException) {
        SessionHelper.logout(this.getThreadLocalRequest());
        // A connect or socket failure whose cause message contains the abort text becomes
        // AccessDeniedException; any other such failure passes on the cause's own message.
        if(e.getCause().getMessage() != null && e.getCause().getMessage().indexOf("Software caused connection abort") != -1) {
          throw new AccessDeniedException();
        } else {
          throw new SerializableException(e.getCause().getMessage());
        }
      } else {
        throw new SerializableException(e.getMessage());
      }
    }
    // With HOME_PAGE main.html and LOCALE de this returns main.html?locale=de; the URL is exactly
    // as stored in the parameter.
    return homePage + localeArgument;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.qualabex.solutions.gwt.client.rpc.LoginService#logout()
   */
  public String logout() {
    // Invalidates the session if there is one, then returns the login page URL with the same
    // locale argument.
    SessionHelper.logout(this.getThreadLocalRequest());
    return loginPage + localeArgument;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.qualabex.solutions.gwt.client.rpc.LoginService#getUser()
   */
  public User getUser() throws NotLoggedInException {
    // Returns the cached User, or throws NotLoggedInException when there is no session or no user
    // attribute.
    return SessionHelper.checkAuthentication(this.getThreadLocalRequest());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.qualabex.solutions.gwt.client.rpc.LoginService#testCredentials(java.lang.String, java.lang.String)
   */
  public User testCredentials(String username, String password) throws SerializableException {
    // Checks credentials and loads roles without touching the session, so the current login stays
    // as it is. A NotLoggedInException from a blank username or rejected credentials is rethrown
    // as a plain SerializableException with the same message.
    User user;
    try {
      user = new User(username, password);
      DfxAuthClient client = authenticate(user);
      getUserRoles(user, client);
    } catch (NotLoggedInException e) {
      throw new SerializableException(e.getMessage());
    }
    return user;
  }

  /**
   * Utilizes the <code>DfxAuthClient</code> to authenticate the user against QualaBex Authentication Server.
   * 
   * @param user the entered user credentials.
   * @return the client used for the authentication. 
   * @throws SerializableException
   */
  protected DfxAuthClient authenticate(User user) throws SerializableException {
    // A null, empty or whitespace-only username is refused before any server call.
    if (user.getUsername() == null || user.getUsername().trim().length() == 0) {
      // TODO: localize this message!?
      throw new NotLoggedInException();
    } else {
      try {
        DfxAuthClient authClient = getAuthClient(user);
        DfxPrincipal principal = authClient.getAuthenticationPrincipal();
        
        // With a domain, the principal's username and domain replace what was typed; without one,
        // the typed name is kept and only a warning is logged.
        if (principal.getDomain() == null) {
          Logger.getLogger(LoginServiceImpl.class).warn("The QualaBex Authentication Server domain that is being Authenticated against could not be determined. This typically occurs when the domain's User Name Format is not properly configured on QualaBex Authentication Server. Because of this usernames will be stored without their preceding domain qualifier.");        
        } else {
          user.setUsername(principal.getUsername());  
          user.setDomain(principal.getDomain());
        }
        // Reached only when neither client call threw, so the flag is set in both branches.
        user.setAuthenticated(true);
        
        return authClient;
      } catch (InvalidCredentialsException e) {
        // Rejected credentials become NotLoggedInException; any other auth client failure becomes
        // SerializableException with the same message.
        throw new NotLoggedInException(e.getMessage());
      } catch (DfxAuthException e) {
        throw new SerializableException(e.getMessage());
      } 
    }
  }
  
  
  /**
   * Creates a <code>DfxAuthClient</code> instance used to communicate with QualaBex Authentication Server.
   * 
   * @param user the entered user credentials. 
   * @return a <code>DfxAuthClient</code> instance.
   * @throws SerializableException
   * @throws DfxAuthException
   */
  protected DfxAuthClient getAuthClient(User user) throws SerializableException, DfxAuthException  {
    // Protected factory hook: authenticate and testCredentials obtain their client only through
    // this method.
    return DfxAuthClientFactory.create(user.getUsername(), user.getPassword());
  }
  
  protected DMSWebServiceClient getDMSClient(String username, String password) {
    return DMSClientFactory.create(username, password);
  }
  
  protected void validateDMSSecurityEnabled(GetServerVersionResponseType serverVersion) throws SecurityRequiredException {
    // A null or empty auth server connection string counts as security not enabled.
    if (serverVersion.getAuthSvrConn() == null || serverVersion.getAuthSvrConn().length() == 0) {
      throw new SecurityRequiredException();
    }
  }
  
  protected void validateRequiredServerVersion(GetServerVersionResponseType serverVersion) throws RequiredServerVersionException {
  }

  /**
   * Each group name is passed to user.addRoles in list order. An empty list adds nothing, and a
   * failure while fetching groups becomes SerializableException with the same message.
   */
  protected void getUserRoles(User user, DfxAuthClient client) throws SerializableException {
    // each group the user belongs to becomes one of the user's roles
    try {
      List<DfxGroup> groups = client.getUserGroups();
      for (DfxGroup g : groups ) {
        user.addRoles(g.getName());
      }
    } catch (DfxAuthException e) {
      throw new SerializableException(e.getMessage());
    }
  }
  
  protected void validateUserRoles(User user) throws SerializableException {

  }
  
  protected void getUserPrincipals(User user, DfxAuthClient client) throws SerializableException {
    // currently this isn't being used.
  }

  /**
   * Replaces the session with a new one that holds the same attributes, so the session id changes
   * at login. With no existing session it does nothing.
   */
  private void renewSession(HttpServletRequest request) {
    HttpSession oldSession = request.getSession(false);
    if (oldSession == null) {
      return;
    }
    // Attributes are copied into a map first because the old session cannot be read after
    // invalidate.
    Map<String, Object> attributes = new HashMap<String, Object>();
    Enumeration<?> names = oldSession.getAttributeNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      attributes.put(name, oldSession.getAttribute(name));
    }
    // Invalidating before getSession(true) is what forces a new session; otherwise the same
    // session would come back.
    oldSession.invalidate();
    HttpSession newSession = request.getSession(true);
    for (Map.Entry<String, Object> entry : attributes.entrySet()) {
      newSession.setAttribute(entry.getKey(), entry.getValue());
    }
  }

  protected void registerLoginWithSession(HttpServletRequest request, User user) throws SerializableException {
    SessionHelper.cacheUser(request, user);
  }
  
  protected void registerLocaleWithSession(HttpServletRequest request, GWTLocale locale) throws SerializableException {
    SessionHelper.cacheLocale(request, locale);
  }

  /**
   * Returns the locale cached at login, or null if none was cached; throws NotLoggedInException
   * when there is no session.
   */
  public static GWTLocale getGWTLocale(HttpServletRequest request) throws SerializableException {
    return SessionHelper.getLocale(request);
  }
  
  /**
   * Prefers the locale chosen at login, built from its language and country with an empty variant.
   * Otherwise it falls back to the request's preferred locale from Accept-Language.
   */
  public static Locale getUserLocale(HttpServletRequest request) throws SerializableException {
    Locale locale = null;
    GWTLocale gwtLocale = getGWTLocale(request);
    if (gwtLocale != null) {
      locale = new Locale(gwtLocale.getLanguage(), gwtLocale.getCountry(), "");
    } else {
      locale = request.getLocale();
    }
    return locale;
  }
  
  /**
   * Upper-cases the language and appends the upper-cased three-letter country code, so en_US gives
   * ENUSA and a locale with no country gives EN. getISO3Country throws MissingResourceException
   * when the country has no three-letter code.
   */
  public static String getQKBLocaleString(HttpServletRequest request)  throws SerializableException {
    Locale userLocale = getUserLocale(request);
    StringBuilder localeString = new StringBuilder();
    localeString.append(userLocale.getLanguage().toUpperCase(Locale.ENGLISH));
    localeString.append(userLocale.getISO3Country().toUpperCase(Locale.ENGLISH));
    
    return localeString.toString();
  }
}
