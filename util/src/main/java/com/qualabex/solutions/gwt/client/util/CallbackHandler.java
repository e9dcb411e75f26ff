package com.qualabex.solutions.gwt.client.util;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Handy wrapper around an {@link AsyncCallback}. Handles common failures
 * automatically, and allows subclasses to react to particular results.
 *
 * @param <T> The result data type
 */
public class CallbackHandler<T> implements AsyncCallback<T> {
    /**
     * Shared by every handler in the page, so once one handler has logged out, later
     * NotLoggedInException failures from any handler skip the alert and redirect.
     */
    private static boolean loggedOut = false;
    /**
     * A single static callback, so every handler's logout request reports back through the same
     * once-only guard.
     */
    private static final AsyncCallback<String> logoutCallback = new AsyncCallback<String>() {
        @Override
        public void onFailure(Throwable exception) {
        }

        @Override
        public void onSuccess(String loginPage) {
            // Several calls can fail with NotLoggedInException at once; only the first logout
            // reply alerts and navigates, and the rest do nothing.
            if (!loggedOut) {
                loggedOut = true;

                Window.alert(Constants.Util.getInstance().sessionTimedOut());
                // The server returns a path relative to the module base URL, which is prefixed
                // here before navigating.
                UIUtils.navigate(GWT.getModuleBaseURL() + loginPage);
            }
        }
    };

    /**
     * Lets callers skip further work once the page is about to leave for the login page.
     */
    public static boolean isLoggedOut() {
        return loggedOut;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(Throwable exception) {
        handleFailure(exception);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(T result) {
        handleSuccess(result);
    }

    /**
     * <p>
     * Subclasses override this method to perform application-specific error
     * handling.</p>
     * <p>
     * The base implementation handles errors common to all classes:
     * <ul>
     * <li>Not logged in
     * </ul>
     * And pops up a modal alert with the given error prefix and exception
     * message so that failures fail loudly. This makes calls as robust as
     * possible at the minimal expense of code duplication.</p>
     *
     * @param exception A RuntimeException that occurred on the server
     * @param errorPrefix The prefix for any exception
     */
    protected void handleFailure(Throwable exception, String errorPrefix) {
        // A lost session is handled the same way in both overloads; only other failures show the
        // prefixed alert.
        if (exception instanceof NotLoggedInException) {
            handleNotLoggedIn(exception.getMessage());

            // Maintainer note: put other common failures here.
        } else {
            Window.alert(errorPrefix + exception.getMessage());
        }
    }

    /**
     * <p>
     * Subclasses override this method to perform application-specific error
     * handling.</p>
     * <p>
     * The base implementation handles errors common to all classes:
     * <ul>
     * <li>Not logged in
     * </ul>
     * Any other failure is ignored.</p>
     *
     * @param exception A RuntimeException that occurred on the server
     */
    protected void handleFailure(Throwable exception) {
        // Any other failure is dropped silently, so subclasses that need to report errors must
        // override this or call the two-argument overload.
        if (exception instanceof NotLoggedInException) {
            handleNotLoggedIn(exception.getMessage());

            // Maintainer note: put other common failures here.
        }
    }

    /**
     * Subclasses should override this method to handle legitimate results from
     * the server.
     */
    protected void handleSuccess(T result) {
    }

    /**
     * <p>
     * This method is called when you perform an action on one of the remote
     * service objects, but the session is timed out. You should redirect the
     * user to the login page when this happens.</p>
     * <p>
     * The base implementation asks the server what the login page's path is,
     * prefixes it with the Module Base URL, and redirects the user to that path.
     * Thus all you need to do is implement the {@link LoginService} and deploy
     * it into your application; this class will handle the rest.</p>
     * <p>
     * The base implementation will only redirect to the login page once; if
     * your login page does not force the user to log in, but rather just pops
     * up a dialog, this method will not swallow any of the ensuing callbacks
     * indicating that new errors have also happened.</p>
     *
     * @param message the Exception's detail message describing the Exception
     */
    protected void handleNotLoggedIn(String message) {
        // Asks the server for the login page path; the redirect happens in logoutCallback, once
        // per page.
        LoginService.Util.getInstance().logout(logoutCallback);
    }
}
