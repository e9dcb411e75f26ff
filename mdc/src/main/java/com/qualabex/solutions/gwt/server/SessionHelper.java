package com.qualabex.solutions.gwt.server;

import com.qualabex.solutions.gwt.client.rpc.GWTLocale;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Maintains the business rules with respect to an HttpSession.
 */
public class SessionHelper {
  public static final String USER_KEY        = "user";
  public static final String GWT_USER_LOCALE_KEY        = "GWT_USER_LOCALE";
  /**
   * Test to see if the user is logged in to the web system.
   * 
   * @param req the client request.
   * @return true if the session holds a user that is logged in.
   */
  public static boolean isLoggedIn(HttpServletRequest req) {
    // getSession(false) is used so that checking login state never creates a session.
    HttpSession session = req.getSession(false);
    if (session != null) {
      User user = (User) session.getAttribute(USER_KEY);
      return user != null && user.isLoggedIn();
    }
    return false;
  }
 
  /**
   * Invalidates the current session for <code>req</code>.
   * 
   * @param req the client request.
   */
  public static void logout(HttpServletRequest req) {
    HttpSession session = req.getSession(false);
    if (session != null) {
      // The user is removed before invalidation so that listeners see it leave.
      session.removeAttribute(USER_KEY);
      session.invalidate();
    }
  }
  
  /**
   * Caches the provided <code>user</code> to the session.
   * 
   * @param req client request.
   * @param user user's info to cache.
   */
  public static void cacheUser(HttpServletRequest req, User user) {
    // Creates a session if none exists; unlike setAttribute, this never throws.
    req.getSession(true).setAttribute(USER_KEY, user);
  }
  
  /**
   * Caches the provided <code>locale</code> to the session.
   * 
   * @param req client request.
   * @param locale user's locale to cache.
   */
  public static void cacheLocale(HttpServletRequest req, GWTLocale locale) {
    req.getSession(true).setAttribute(GWT_USER_LOCALE_KEY, locale);
  }
  
  /**
   * Extracts the <code>GWTLocale</code> from the session.
   * 
   * @param req client request.
   * @throws NotLoggedInException if not logged in
   */
  public static GWTLocale getLocale(HttpServletRequest req) throws NotLoggedInException {
    return (GWTLocale) getAttribute( req, GWT_USER_LOCALE_KEY);
  }
  
  /**
   * Add the <code>attribute</code> into the current session.
   * 
   * @param req client request.
   * @param key the attribute's key. 
   * @param attribute the attribute to set. 
   * @throws NotLoggedInException if not logged in
   */
  public static void setAttribute(HttpServletRequest req, String key, Object attribute) throws NotLoggedInException {
    HttpSession session = req.getSession(false);
    if (session != null) {
      session.setAttribute(key, attribute);
    } else {
      throw new NotLoggedInException();
    }
  }

  /**
   * Extracts the specified attribute {@code key} from the session.
   * 
   * @param req client request.
   * @param key the attribute's contents to find. 
   * @return the associated value.
   * @throws NotLoggedInException if not logged in
   */
  public static Object getAttribute(HttpServletRequest req, String key) throws NotLoggedInException {
    // A missing session is reported as not logged in, while an existing session without the key
    // returns null.
    HttpSession session = req.getSession(false);
    if (session != null) {
      return session.getAttribute(key);
    } else {
      throw new NotLoggedInException();
    }
  }

  /**
   * Remove the specified attribute {@code key} from the session.
   * 
   * @param req client request.
   * @param key the attribute's contents to find. 
   * @throws NotLoggedInException if not logged in
   */
  public static void removeAttribute(HttpServletRequest req, String key) throws NotLoggedInException {
    HttpSession session = req.getSession(false);
    if (session != null) {
      session.removeAttribute(key);
    } else {
      throw new NotLoggedInException();
    }
  }

  /**
   * Verify that a user is cached in the current session.
   * 
   * @param req client request.
   * @return the user's info cached in the session.
   * @throws NotLoggedInException on not logged in
   */
  public static User checkAuthentication(HttpServletRequest req) throws NotLoggedInException {
    // Only checks that a user object is cached; unlike isLoggedIn, it does not consult
    // user.isLoggedIn().
    HttpSession session = req.getSession(false);
    if (session != null) {
      User user = (User)session.getAttribute(USER_KEY);
      if (user != null) {
        return user;
      }
    }
    throw new NotLoggedInException("Not logged in");
  }
}
