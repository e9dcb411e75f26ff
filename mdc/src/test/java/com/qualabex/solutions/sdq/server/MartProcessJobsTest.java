/*
 * Creates a mart for each test and drives the mart process service against it, checking what ends
 * up in the process history, the job log and the polling service. One test launches a load and
 * then a match that both complete, and checks their counts. The other writes a waiting job and its
 * history row by hand, then terminates it. It then writes a second such job, which
 * failIdleProcesses marks as failed. The asserts show the history lists the newest process first,
 * so index 0 is always the process just run.
 */
package com.qualabex.solutions.sdq.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.MartProcessHistoryBean;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Collections;

import org.junit.Test;

/** The mart process jobs: load and match, their status, history and log, terminate, fail idle processes. */
public class MartProcessJobsTest extends DmsTestSupport {
    @Test
    public void loadAndMatchProcessesRunAndAreRecorded() throws Exception {
        DataMartMetadata md = createMart("PROC");
        MartProcessServiceImpl processes = deployed(new MartProcessServiceImpl());
        // The load is launched with the flag false and the mart's own macros; the history read
        // right after already shows it completed.
        processes.launchLoadProcess(md.getId(), false, md.getMacros());
        MartProcessStatus load = processes.getMartProcessHistory(md.getId()).getMartProcesses()[0];
        assertEquals("load", load.getProcessType());
        assertEquals("completed", load.getProcessStatus());
        // Counts come back as strings, so they are compared as text: 20 records loaded here and 3
        // auto-confirmed by the match below.
        assertEquals("20", load.getRecordCount());

        processes.launchMatchProcess(md.getId(), md.getMacros());
        MartProcessHistoryBean history = processes.getMartProcessHistory(md.getId());
        // Once the match has completed, no process is active, and the polling service below
        // reports no status either.
        assertNull(history.getActiveProcess());
        MartProcessStatus match = history.getMartProcesses()[0];
        assertEquals("match", match.getProcessType());
        assertEquals("completed", match.getProcessStatus());
        assertEquals("3", match.getAutoConfirmCount());
        // The job log is looked up by the match's job id through the DIS service and must hold the
        // matching step's message.
        assertTrue(deployed(new DISServiceImpl()).getJobLog(match.getJobId()).contains("Status matching."));
        assertNull(deployed(new MartPollingServiceImpl()).getMartProcessStatus(md.getId()).getMartProcessStatus());
    }

    @Test
    public void runningProcessIsPolledTerminatedAndIdleOnesFailed() throws Exception {
        DataMartMetadata md = createMart("TERM");
        // The waiting job stays running, so polling finds it as the mart's current process with
        // the very job id that was started.
        String first = startRunningProcess(md, "match");
        MartProcessStatus polled = deployed(new MartPollingServiceImpl()).getMartProcessStatus(md.getId())
            .getMartProcessStatus();
        assertEquals(first, polled.getJobId());

        MartProcessServiceImpl processes = deployed(new MartProcessServiceImpl());
        processes.terminateMartProcess(first);
        // The first read finds the job ended and records it; the history it returns was read before that.
        assertNull(processes.getMartProcessHistory(md.getId()).getActiveProcess());
        assertEquals("terminated", status(processes.getMartProcessHistory(md.getId()), first));

        // A second waiting job is started after the first was recorded as terminated, so the idle
        // check has exactly one running process to fail.
        String second = startRunningProcess(md, "load");
        processes.failIdleProcesses(md.getId());
        MartProcessHistoryBean history = processes.getMartProcessHistory(md.getId());
        assertNull(history.getActiveProcess());
        assertEquals("failed", status(history, second));
        // The failure shows both in the history row and on the DMS side, which reports status code
        // 4 for the same job id.
        assertEquals(4, dms.getJobStatus(second).getStatusCode());
    }

    /**
     * Scans the history linearly for the job id; an unlisted job yields null, which fails the
     * string comparison in the caller.
     */
    private static String status(MartProcessHistoryBean history, String jobId) {
        for (MartProcessStatus status : history.getMartProcesses()) {
            if (status.getJobId().equals(jobId)) {
                return status.getProcessStatus();
            }
        }
        return null;
    }

    /**
     * A process of the mart that keeps running until it is terminated: a job of the stand-in that waits, with the
     * history row its process writes when it starts.
     */
    private static String startRunningProcess(DataMartMetadata md, String type) throws Exception {
        // The waiting job is registered before it is run by name with an empty macro map.
        registerWaitingJob("MDC_Waiting.djf");
        String jobId = dms.executeArchitectJob("MDC_Waiting.djf", Collections.<String, String>emptyMap()).getJobId();
        // The history row goes straight into the H2 database file under the test folder, with the
        // columns a starting process fills; CRL_ID is fixed at 1 and the status at started.
        try (Connection db = DriverManager.getConnection("jdbc:h2:retry:" + new File(DIR.getRoot(), "dms"), "sa", "");
            PreparedStatement ps = db.prepareStatement("INSERT INTO MDC_PROC_HISTORY (JOB_ID, MART_ID, CRL_ID,"
                + " PROCESS_TYPE, STATUS, PROCESS_START_DTTM, USER_NAME) VALUES (?, ?, 1, ?, 'started', ?, ?)")) {
            ps.setString(1, jobId);
            // The mart id is a string in the metadata but the MART_ID column takes an integer, so
            // it is parsed; a non-numeric id would throw NumberFormatException.
            ps.setInt(2, Integer.parseInt(md.getId()));
            ps.setString(3, type);
            // Dividing and multiplying by 1000 drops the milliseconds, e.g. 1700000000123 becomes
            // 1700000000000, so the start time holds whole seconds only.
            ps.setTimestamp(4, new Timestamp(System.currentTimeMillis() / 1000 * 1000));
            ps.setString(5, USER);
            ps.executeUpdate();
        }
        return jobId;
    }
}
