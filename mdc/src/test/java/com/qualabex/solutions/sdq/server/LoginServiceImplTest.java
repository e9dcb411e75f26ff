/*
 * Drives the login RPC endpoint with GWT-RPC wire strings and then checks which pages the same
 * session may open. The login and rpc helpers return the raw response body, and get fetches pages
 * in that session. A successful login must therefore come before the 200 checks, and a logout
 * before the redirect check. Answers are compared as whole serialized strings, so any change to
 * the returned URL or its escaping breaks the expected text. The version check runs directly on a
 * built response object, with no HTTP involved.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.RequiredGroupException;
import com.qualabex.solutions.gwt.server.util.DMSVersionCheckUtil;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;

import java.net.http.HttpResponse;

import org.junit.Test;

/**
 * Log in and log out through the login service as deployed at /login, and the SecurityFilter of the protected pages:
 * the sign-in stand-in checks the password and gives the groups, the DMS stand-in gives the server version that is
 * checked.
 */
public class LoginServiceImplTest extends DmsTestSupport {

    /**
     * A GWT-RPC failure answer starts with //EX, so the check matches on the quoted, fully
     * qualified exception class name followed by a slash rather than on a message; the whole
     * answer is the assertion message so a mismatch shows what came back.
     */
    private static void assertThrown(Class<?> exception, String answer) {
        assertTrue(answer, answer.startsWith("//EX") && answer.contains("\"" + exception.getName() + "/"));
    }

    @Test
    public void logInAnswersTheHomePageAndOpensTheProtectedPages() throws Exception {
        assertEquals("//OK[1,[\"DISManager.html?locale\\u003Den_US\"],0,7]", login("mdcuser", "mdcuser"));
        assertEquals(200, get("ChooseDataMart.html").statusCode());
    }

    @Test
    public void logOutAnswersTheLoginPageAndSendsTheProtectedPagesThere() throws Exception {
        login("mdcadmin", "mdcadmin");
        // Logout is called through the same login endpoint and answers the login page with the
        // same locale query as the home page answer above.
        assertEquals("//OK[1,[\"Login.html?locale\\u003Den_US\"],0,7]", rpc("login", LoginService.class, "logout"));
        HttpResponse<String> page = get("ClassificationManager.html");
        // Once logged out, the filter answers 302 instead of serving the page, and its Location
        // header points at the login page with the locale kept.
        assertEquals(302, page.statusCode());
        String location = page.headers().firstValue("Location").get();
        assertTrue(location, location.endsWith("/Login.html?locale=en_US"));
    }

    @Test
    public void serverVersionCheckPassesLaterMajorVersions() {
        // Versions 10.0.0 and 9.0.5 sit on either side of the check, so a non-zero revision on 9
        // does not lift it over.
        assertTrue(DMSVersionCheckUtil.isDMS22OrLater(version(10, 0, 0)));
        assertFalse(DMSVersionCheckUtil.isDMS22OrLater(version(9, 0, 5)));
    }

    private static GetServerVersionResponseType version(int major, int minor, int revision) {
        // Only the major, minor and revision numbers are set; every other field of the response
        // keeps its default.
        GetServerVersionResponseType version = new GetServerVersionResponseType();
        version.setMajorVersionInt(major);
        version.setMinorVersionInt(minor);
        version.setRevisionVersionInt(revision);
        return version;
    }

    @Test
    public void wrongPasswordIsNotLoggedIn() throws Exception {
        assertThrown(NotLoggedInException.class, login("mdcuser", "wrong"));
    }

    @Test
    public void userInNoMdcGroupIsRefusedAndLeftLoggedOut() throws Exception {
        // A refused group check must leave no logged-in session behind, so the protected page
        // still redirects.
        assertThrown(RequiredGroupException.class, login("guest", "guest"));
        assertEquals(302, get("ChooseDataMart.html").statusCode());
    }
}
