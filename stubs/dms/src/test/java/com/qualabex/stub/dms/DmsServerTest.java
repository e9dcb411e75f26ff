package com.qualabex.stub.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectType;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DmsServerTest {
    @ClassRule
    public static final TemporaryFolder DATA = new TemporaryFolder();

    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        url = DmsServer.start(0, DATA.getRoot());
    }

    @AfterClass
    public static void stop() {
        DmsServer.stop();
    }

    private static DMSWebServiceClient client() throws Exception {
        return new DMSWebServiceClient(url, "mdcuser", "mdcuser");
    }

    @Test
    public void serverVersionPassesTheLoginChecks() throws Exception {
        GetServerVersionResponseType version = client().serverVersion();
        assertTrue(version.getMajorVersionInt() >= 9 && version.getMinorVersionInt() >= 1);
        assertFalse(version.getAuthSvrConn().isEmpty());
        assertEquals(1, client().getRepositoryList().length);
    }

    @Test
    public void refusedCredentialsAreForbidden() throws Exception {
        try {
            new DMSWebServiceClient(url, "mdcuser", "wrong").serverVersion();
            fail();
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("(403)Forbidden"));
        }
    }

    @Test
    public void objectIsPostedListedFetchedAndDeleted() throws Exception {
        String name = "data/items.csv";
        client().postObject(name, ObjectType.ARCHITECT, "a,b\n".getBytes("UTF-8"));
        assertTrue(Arrays.asList(client().getArchitectBatchJobList()).contains(name));
        client().getObjectFile(name, ObjectType.ARCHITECT);
        client().deleteObject(name, ObjectType.ARCHITECT);
        assertFalse(Arrays.asList(client().getArchitectBatchJobList()).contains(name));
        try {
            client().deleteObject(name, ObjectType.ARCHITECT);
            fail();
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Object Not Found"));
        }
    }

    @Test
    public void jobRunsAndLogs() throws Exception {
        client().postObject("Hello.djf", ObjectType.ARCHITECT, "input.vars=NAME".getBytes("UTF-8"));
        assertEquals(Collections.singletonList("NAME"),
                Arrays.asList(client().getWorkFlowParams("Hello.djf", ObjectType.ARCHITECT).getInputName()));
        String id = client().executeArchitectJob("Hello.djf", Collections.singletonMap("NAME", "world")).getJobId();
        assertTrue(id, id.matches("dms:\\d+:mdcuser"));
        JobStatusDefinition status = client().getJobStatus(id);
        while (status.getStatusCode() == 0) {
            Thread.sleep(20);
            status = client().getJobStatus(id);
        }
        assertEquals(1, status.getStatusCode());
        assertTrue(client().getJobLog(id).contains("Variable NAME = world"));
        client().deleteJobLog(id);
        try {
            client().getJobLog(id);
            fail();
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Job Not Found"));
        }
    }

    @Test
    public void runningJobIsTerminated() throws Exception {
        DmsServer.registry().register("Wait.djf", call -> {
            Thread.sleep(60000);
            return Result.empty();
        });
        String id = client().executeArchitectJob("jobs/Wait.djf", Collections.<String, String>emptyMap()).getJobId();
        assertEquals(0, client().getJobStatus(id).getStatusCode());
        client().terminateJob(id, 5);
        assertEquals(4, client().getJobStatus(id).getStatusCode());
    }

    @Test
    public void serviceIsFoundByBaseNameOrFails() throws Exception {
        DmsServer.registry().register("Greet.ddf", call -> new Result("GREETING").column("N", "INTEGER", 0)
                .row("Hello " + call.rows.get(0)[0] + call.macro("MARK"), call.rows.size()));
        FieldDefinition[] in = {new FieldDefinition("NAME", FieldType.STRING, 10)};
        GetArchitectServiceResponseType out = client().executeArchitectService("services/Greet.ddf", in,
                new DataRow[] {new DataRow(new String[] {"Ann"})}, Collections.singletonMap("MARK", "!"));
        assertEquals(FieldType.INTEGER, out.getFieldDefinitions()[1].getFieldType());
        assertEquals("Hello Ann!", out.getDataRows()[0].getValue(0));
        assertEquals("1", out.getDataRows()[0].getValue(1));
        try {
            client().executeArchitectService("services/Missing.ddf", in, new DataRow[0]);
            fail();
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Arch Service File Not Found"));
        }
    }
}
