package com.qualabex.solutions.gwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.sdq.server.DeployedWebApp;

import java.net.http.HttpResponse;

import org.junit.Test;

public class SecurityFilterTest extends DeployedWebApp {

    @Test
    public void anonymousRequestForAProtectedPageIsSentToTheLoginPage() throws Exception {
        HttpResponse<String> response = get("ClassificationManager.html");
        assertEquals(302, response.statusCode());
        String location = response.headers().firstValue("Location").get();
        assertTrue(location, location.endsWith("/Login.html?locale=en_US"));
    }
}
