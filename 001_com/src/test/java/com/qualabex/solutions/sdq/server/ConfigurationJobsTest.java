package com.qualabex.solutions.sdq.server;

import static com.qualabex.solutions.sdq.server.DmsTestSupport.deployed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qualabex.stub.dms.DmsServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The About dialog's application and system configuration. */
public class ConfigurationJobsTest {
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        DmsTestSupport.start(DATA.getRoot());
    }

    @AfterClass
    public static void stop() {
        DmsServer.stop();
    }

    @Test
    public void aboutDialogShowsApplicationAndSystemConfiguration() throws Exception {
        assertEquals("2.2", deployed(new AppConfigurationServiceImpl()).getAppConfiguration().get("Version"));

        Map<String, String> system = deployed(new SystemConfigurationServiceImpl()).getSystemConfiguration(false);
        assertEquals("H2", system.get("mdc_database"));
        assertEquals("test container", system.get("web_server_info"));
        assertFalse(system.get("df_version").isEmpty());
    }
}
