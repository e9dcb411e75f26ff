/*
 * Drives the DIS manager servlets against the document store set up by DmsTestSupport. Setup posts
 * four objects of different types once per class and keeps the dis/dissvc servlet in a static
 * field. All tests therefore share the same objects and job list. Coverage includes the login
 * redirect and listing the configuration. It also runs a process service, runs and terminates
 * batch and profile jobs, uploads and deletes jobs, and serves reports only from the report
 * directory. The status and waitForEnd helpers poll getJobStatuses, because started jobs are
 * checked by polling until they leave Running.
 */
package com.qualabex.solutions.gwt.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.gwt.client.dis.ReportFile;
import com.qualabex.solutions.gwt.client.rpc.DISConfiguration;
import com.qualabex.solutions.gwt.client.rpc.FieldDefinition;
import com.qualabex.solutions.gwt.client.rpc.GWTLocale;
import com.qualabex.solutions.gwt.client.rpc.JobStatus;
import com.qualabex.solutions.gwt.client.rpc.ServiceResult;
import com.qualabex.solutions.sdq.server.DmsTestSupport;
import com.qualabex.xsd.archserver.ObjectType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The DIS manager's jobs on services and jobs: dis/dissvc, dis/jobupload and dis/disreport. */
public class DisManagerJobsTest extends DmsTestSupport {
    private static DISServiceImpl dis;

    @BeforeClass
    public static void putObjects() throws Exception {
        // Each content line declares the input field or variable names that later tests read back.
        dms.postObject("Greet.ddf", ObjectType.ARCHSERVICE, "input.fields=NAME".getBytes("UTF-8"));
        dms.postObject("Load.djf", ObjectType.ARCHITECT, "input.vars=NAME".getBytes("UTF-8"));
        // Posted with empty content; only its name is listed and run.
        dms.postObject("Profile.pfo", ObjectType.REPOSOBJECT, new byte[0]);
        dms.postObject("Process.dmc", ObjectType.PROCSERVICE, "input.vars=NAME".getBytes("UTF-8"));
        // Looked up once, after all four objects are posted.
        dis = servlet("/dis/dissvc");
    }

    @Test
    public void loginLeadsToTheDisManagerPage() throws Exception {
        LoginServiceImpl login = servlet("/dis/login");
        // The login result is the page to load next, with the chosen locale in the query string.
        assertEquals("DISManager.html?locale=en_US", login.login(USER, USER, GWTLocale.US));
    }

    @Test
    public void browsesServicesAndJobs() throws Exception {
        DISConfiguration config = dis.getServerConfiguration();
        // Only checks that the version contains this text, not an exact value.
        assertTrue(config.getVersion().contains("9.1.0"));
        assertTrue(Arrays.asList(config.getRealTimeServiceNames()).contains("Greet.ddf"));
        assertTrue(Arrays.asList(config.getArchitectJobNames()).contains("Load.djf"));
        assertTrue(Arrays.asList(config.getProfileJobNames()).contains("Profile.pfo"));
        assertTrue(Arrays.asList(config.getProcessServiceNames()).contains("Process.dmc"));
    }

    @Test
    public void runsProcessService() throws Exception {
        // Reuses the service's own input definitions, so the field names match what the posted
        // object declared.
        FieldDefinition[] inputs = dis.getProcessServiceParams("Process.dmc", null).getInputs();
        assertEquals("NAME", inputs[0].getFieldName());
        ServiceResult result = dis.executeProcessService("Process.dmc", inputs, new String[][] {{"world"}},
                Collections.<String, String>emptyMap(), 30000);
        assertArrayEquals(new String[] {"NAME"}, result.getOutputFieldNames());
        // The single output row equals the single input row given above.
        assertArrayEquals(new String[] {"world"}, result.getResults()[0]);
    }

    @Test
    public void runsBatchAndProfileJobsThenReadsDeletesLogsAndTerminates() throws Exception {
        // Type 1 is the same type used for .djf jobs in the upload and job-type tests.
        assertArrayEquals(new String[] {"NAME"}, dis.getJobVariables("Load.djf", 1).getVariables());
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("NAME", "world");
        String batch = dis.executeArchitectJob("Load.djf", vars);
        String profile = dis.executeProfileJob("Profile.pfo", "Profile.pfo", "", "weekly", true, vars);
        // Each job is polled until it leaves Running or the poll limit is reached.
        assertEquals("Completed", waitForEnd(batch));
        assertEquals("Completed", waitForEnd(profile));

        assertTrue(dis.getJobLog(batch).contains("Variable NAME = world"));
        dis.deleteJobLog(batch);
        // Deleting the log also removes the job from the status list, so status gives null.
        assertEquals(null, status(batch));

        registerWaitingJob("Wait.djf");
        String waiting = dis.executeArchitectJob("Wait.djf", vars);
        // A job registered through registerWaitingJob is expected to still be Running right after
        // it starts, so termination can be observed.
        assertEquals("Running", status(waiting));
        dis.terminateJob(waiting);
        // Read right away without polling, so terminateJob must have taken effect by the time it
        // returns.
        assertEquals("Terminated", status(waiting));
    }

    @Test
    public void uploadsAndDeletesJobs() throws Exception {
        // Two files in one request. name1 renames the first upload, while the second has no name
        // field and is stored under its file name with the Windows path removed.
        Response response = post(servlet("/dis/jobupload"), "jobType", "1", "name1", "Renamed.djf",
                "fileUpload1", new String[] {"a.djf", "x"}, "fileUpload2", new String[] {"C:\\jobs\\b.djf", "y"});
        assertEquals("OK", response.text());
        List<String> jobs = Arrays.asList(dis.getArchitectJobs());
        assertTrue(jobs.toString(), jobs.containsAll(Arrays.asList("Renamed.djf", "b.djf")));
        // The original name of the renamed upload must not appear in the list.
        assertFalse(jobs.contains("a.djf"));

        // Type 1 again selects the batch-job list the files were uploaded to.
        dis.deleteJobs(new String[] {"Renamed.djf", "b.djf"}, 1);
        jobs = Arrays.asList(dis.getArchitectJobs());
        assertFalse(jobs.contains("Renamed.djf") || jobs.contains("b.djf"));
    }

    @Test
    public void listsAndShowsReportsInTheReportFolderOnly() throws Exception {
        File report = new File(reportDir, "profile.html");
        Files.write(report.toPath(), "<p>report</p>".getBytes(StandardCharsets.UTF_8));
        // A file in the test directory but outside reportDir, to check that it is neither listed
        // nor served.
        File outside = DIR.newFile("secret.html");
        Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));

        ReportFile[] reports = dis.getReportFiles();
        // Only the file inside reportDir is listed.
        assertEquals(1, reports.length);
        assertEquals(report.getAbsolutePath(), reports[0].getFullName());

        ReportFileServlet servlet = servlet("/dis/disreport");
        assertEquals("<p>report</p>", get(servlet, "file=" + reports[0].getFullName()).text());
        // A file outside reportDir gives an empty body rather than an error.
        assertEquals("", get(servlet, "file=" + outside.getPath()).text());
        // A path that starts in reportDir but climbs out through .. is refused the same way.
        assertEquals("", get(servlet, "file=" + reportDir + "/../secret.html").text());
    }

    /** The status text of the job in the user's job list, or null if it is not listed. */
    private static String status(String jobId) throws Exception {
        // Scans the list returned for true and matches on job id.
        for (JobStatus s : dis.getJobStatuses(true)) {
            if (s.getJobId().equals(jobId)) {
                return s.getStatus();
            }
        }
        return null;
    }

    private static String waitForEnd(String jobId) throws Exception {
        String status = status(jobId);
        // At most 500 polls 10 ms apart, about five seconds. Whatever status is current then is
        // returned, even Running, so a slow job fails the caller's assertion instead of hanging.
        for (int i = 0; i < 500 && "Running".equals(status); i++) {
            Thread.sleep(10);
            status = status(jobId);
        }
        return status;
    }
}
