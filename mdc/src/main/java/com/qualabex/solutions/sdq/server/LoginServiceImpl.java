package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.RequiredGroupException;
import com.qualabex.solutions.gwt.client.rpc.RequiredServerVersionException;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.gwt.server.util.DMSVersionCheckUtil;
import com.qualabex.solutions.gwt.server.util.TimeoutCounter;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class implements the RPC service declared in the // '/com<br>
 * /qualabex<br>
 * /solutions<br>
 * /sdq<br>
 * /client<br>
 * /service<br>
 * /LoginService' JS file.
 * 
 */
public class LoginServiceImpl extends com.qualabex.solutions.gwt.server.LoginServiceImpl {
    
    private static final long serialVersionUID = 1L;
    
    @Override
    protected void validateRequiredServerVersion(GetServerVersionResponseType response) throws RequiredServerVersionException {
        // The override turns off the server version check entirely.
        if (DMSVersionCheckUtil.isOverrideDISVersionCheckEnabled()) {
            return;
        }
        
        // Servers older than DMS 2.2 are rejected; the exception reports the required version,
        // V9_1_0, beside the actual one.
        if (!DMSVersionCheckUtil.isDMS22OrLater(response)) {
            throw new RequiredServerVersionException(
                                                     DMSVersionCheckUtil.DMSVersion.V9_1_0
                                                                        .getPrettyName(),
                                                     response.getFullProductVersion(),
                                                     true);
        }
    }
    
    /**
     * Method: validateUserRoles
     * <p>Method to verify that the user has role access to the MDC.
     * 
     * @param user - the currently logged in user
     * @throws SerializableException - user is not part of an authorized group 
     *
     */    
    @Override
    protected void validateUserRoles(final User user) throws SerializableException {
        // The user needs at least one of the three MDC groups; the same names are sent back so the
        // client can list them.
        if (!user.isInAnyRole("MDCAdmins", "MDCRuleAdmins", "MDCUsers")) {
            throw new RequiredGroupException(
                                             "MDCAdmins", "MDCRuleAdmins", "MDCUsers");
        }
    }
    
    /**
     * Registers the login with the session
     * 
     * @param request
     *            - Request corresponding to this login
     * @param user
     *            - The logged in User object
     */
    @Override
    protected void registerLoginWithSession(final HttpServletRequest request,
                                            final User user) throws SerializableException {
        super.registerLoginWithSession(request, user);

        // Add a timeout counter for session timeout checking
        final HttpSession session = request.getSession(false);
        // Login must have created a session by this point; without one the login is treated as not
        // completed.
        if (session == null) {
            throw new NotLoggedInException();
        }
        
        final int timeout = session.getMaxInactiveInterval();
        // A timeout of zero or less means no expiry, so no counter is stored, which is why the
        // services null-check it.
        if (timeout > 0) {
            SessionHelper.setAttribute(request, 
                                       "TIMEOUT_COUNTER",
                                       new TimeoutCounter(timeout / 10));
        }
    }
}
