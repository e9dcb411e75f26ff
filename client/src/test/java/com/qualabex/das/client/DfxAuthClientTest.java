/*
 * Exercises the auth client end to end. A one-time setup points the sign-in server at a users file
 * on the test classpath, and each test then builds a client through the factory from a login name
 * and a password. The tests check three things. A bare login name comes back qualified with its
 * domain, and the group list includes groups reached only through nesting. A wrong password raises
 * InvalidCredentialsException, and a group lookup by name returns the group's id, or null for an
 * unknown name.
 */
package com.qualabex.das.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualabex.das.client.exception.InvalidCredentialsException;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.das.client.model.DfxPrincipal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The auth client as the web application uses it, against the in-process sign-in server reading
 * test-users.txt.
 */
public class DfxAuthClientTest {

    @BeforeClass
    public static void useTestUsers() throws Exception {
        // Set once for the class, so every client the factory creates reads the same users file;
        // getResource gives null if the file is missing from the test resources.
        System.setProperty("dfAuthUsersFile",
                new File(DfxAuthClientTest.class.getResource("/test-users.txt").toURI()).getPath());
    }

    @Test
    public void logsInAndListsGroupsReachedThroughNestedGroups() throws Exception {
        DfxAuthClient client = DfxAuthClientFactory.create("ana", "secret1");

        DfxPrincipal principal = client.getAuthenticationPrincipal();
        assertEquals("TEST\\ana", principal.getUsername());
        assertEquals("TEST", principal.getDomain());

        List<String> names = new ArrayList<String>();
        for (DfxGroup group : client.getUserGroups())
            names.add(group.getName());
        // The size is checked as well as membership, so an extra or repeated group fails the test.
        assertEquals(2, names.size());
        assertTrue(names.contains("Reviewers"));
        assertTrue(names.contains("MDCUsers"));
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        try {
            DfxAuthClientFactory.create("ana", "secret2").authenticate();
            // Reached only if authenticate returns normally, which counts as accepting the wrong
            // password.
            fail("a wrong password was accepted");
        } catch (InvalidCredentialsException e) {
            // as LoginServiceImpl expects for a bad login
        }
    }

    @Test
    public void findsAGroupByNameWithItsIdWhenLoggedInWithTheResolvedName() throws Exception {
        // Logs in with the domain-qualified name rather than the bare one.
        DfxAuthClient client = DfxAuthClientFactory.create("TEST\\bruno", "secret2");

        assertEquals("G-USERS", client.getGroup("MDCUsers").getId());
        // An unknown name yields null, not an exception.
        assertNull(client.getGroup("NoSuchGroup"));
    }
}
