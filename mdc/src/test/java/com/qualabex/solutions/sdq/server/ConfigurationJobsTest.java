/*
 * Deploys the application and system configuration services as the container would and checks the
 * values the About dialog shows.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;

/** The About dialog's application and system configuration. */
public class ConfigurationJobsTest extends DmsTestSupport {
    @Test
    public void aboutDialogShowsApplicationAndSystemConfiguration() throws Exception {
        assertEquals("2.2", deployed(new AppConfigurationServiceImpl()).getAppConfiguration().get("Version"));

        Map<String, String> system = deployed(new SystemConfigurationServiceImpl()).getSystemConfiguration(false);
        assertEquals("H2", system.get("mdc_database"));
        // The ServletContext built by DmsTestSupport reports its server info as test container, so
        // this shows the value is read from the context.
        assertEquals("test container", system.get("web_server_info"));
        assertFalse(system.get("df_version").isEmpty());
    }
}
