/*
 * Lets a request through only when SessionHelper finds a logged-in user in its session; otherwise
 * it redirects to the login page of the same web application. The login URI is built once in init
 * from the LOGIN_PAGE and LOCALE context parameters, the same ones LoginServiceImpl reads.
 */
package com.qualabex.solutions.gwt.server;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Servlet Filter ensures that each client call is authenticated.
 */
public class SecurityFilter implements Filter {

  private String loginPage;
  private String locale;
  private String loginURI;
  public static final String LOGIN_PAGE_KEY = "LOGIN_PAGE";
  public static final String LOCALE_KEY     = "LOCALE";
  private static final String LOCALE_ARG = "?locale=";

  /**
   * With LOGIN_PAGE login.html and LOCALE de, loginURI becomes /login.html?locale=de; without
   * LOCALE it is /login.html.
   */
  public void init(FilterConfig config) throws ServletException {
    loginPage = config.getServletContext().getInitParameter( LOGIN_PAGE_KEY );  
    locale    = config.getServletContext().getInitParameter( LOCALE_KEY );    
    if(locale != null) {
      loginURI  = "/" + loginPage + LOCALE_ARG + locale;  
    } else{
      loginURI  = "/" + loginPage;
    }
  }

  public void destroy() {}
  
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    HttpServletRequest httpRequest = (HttpServletRequest) request;
    HttpServletResponse httpResponse = (HttpServletResponse) response;

    if (SessionHelper.isLoggedIn(httpRequest)) {
      chain.doFilter(request, response); // Logged in, allow request through.
    } else {
      // The context path is prefixed on each request, so under /app the client is sent to
      // /app/login.html.
      httpResponse.sendRedirect(httpRequest.getContextPath() + loginURI); // Redirect to login page.
    }
  }
}
