package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.server.util.BatchJob;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;

import java.util.Map;

/**
 * Data access object for queries relating to a Mart Process.
 */
public class MartProcessDAO extends AbstractDAO {
    //Field Names
    private static final String FIELDNAME_ROW_ID = "ROW_ID";
    //Field Definitions
    private static final FieldDefinition[] FIELDS_PROCESS_MATCH = new FieldDefinition[]{
        new FieldDefinition(FIELDNAME_ROW_ID, FieldType.INTEGER, 0)
    };
    /**
     * Used to check for a running process for a mart before a new job is launched.
     */
    private final MartProcessHistoryDAO martProcessHistoryDAO = new MartProcessHistoryDAO();

    /**
     * Promotes the passed list of matches.
     * @param user User who promoted the matches.
     * @param rowIDs IDs of the matches to promote.
     * @param macros Field mapping macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void promoteMatches(User user, String[] rowIDs, Map<String, String> macros) throws SerializableException {
        // One single-field row per row ID, in the order of FIELDS_PROCESS_MATCH; an empty array
        // sends no rows.
        DataRow[] dataRows = new DataRow[rowIDs.length];
        for(int x=0; x<rowIDs.length; x++) {
            dataRows[x] = new DataRow(new String[]{rowIDs[x]}, 0);
        }
        runService(user, DataService.PROMOTE_MATCHES, FIELDS_PROCESS_MATCH, dataRows, macros);
    }

    /**
     * Exports the data for the associated mart process.
     * @param user User who launched the export.
     * @param macros Field mapping macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    private void exportMartData(User user, Map<String, String> macros) throws SerializableException {
        runService(user, DataService.EXPORT_DATA, new FieldDefinition[0], new DataRow[0], macros);
    }

    /**
     * Launches the mart process that will match the source data.
     * @param user User launching the process.
     * @param martId ID of the mart.
     * @param macros Field mapping macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void launchMatchProcess(User user, String martId, Map<String, String> macros) throws SerializableException {
        //Prevent mart process from launching if one is already running for this mart.
        if(!martProcessHistoryDAO.isProcessRunningForMart(user, martId)) {
            // If a process is already running, nothing is launched and no error is raised, so the
            // caller cannot tell.
            runJob(user, BatchJob.MATCH_PROCESS, macros);
        }
    }

    /**
     * Launches the mart process that will load the passed mart.
     * @param user User launching the process.
     * @param martId ID of the mart to load.
     * @param export True if the source data should be exported before the load.
     * @param macros Field mapping macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void launchLoadProcess(User user, String martId, boolean export, Map<String, String> macros) throws SerializableException {
        //Prevent mart process from launching if one is already running for this mart.
        if(!martProcessHistoryDAO.isProcessRunningForMart(user, martId)) {
            if(export) {
                // The export runs before the load job starts; if it throws, the load is never
                // launched.
                exportMartData(user, macros);
            }
            runJob(user, BatchJob.LOAD_PROCESS, macros);
        }
    }

    /**
     * Terminates an active mart process.
     * @param user User terminating the process.
     * @param jobId ID of the job to terminate.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void terminateMartProcess(User user, String jobId) throws SerializableException {
        // The job id and the value 60 are passed to terminateJob as they are.
        terminateJob(user, jobId, 60);
    }

    /**
     * Orders the restore of all matched records.
     * @param user User initiating the restore.
     * @param macros Field mapping macros.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void restoreMatches(User user, Map<String,String> macros) throws SerializableException {
        runService(user, DataService.RESTORE_MATCHES, new FieldDefinition[0], new DataRow[0], macros);
    }
}
