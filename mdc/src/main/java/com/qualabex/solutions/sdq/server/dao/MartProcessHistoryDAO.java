package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.sdq.client.model.MartProcessHistoryBean;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.server.util.DataService;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Data access object for queries to the mart process history table.
 */
public class MartProcessHistoryDAO extends AbstractDAO {
    //Field Names
    private static final String FIELDNAME_MART_ID = "MART_ID";
    private static final String FIELDNAME_MART_NAME = "MART_NAME";
    private static final String FIELDNAME_MART_DESC = "MART_DESC";
    private static final String FIELDNAME_CRL_ID = "CRL_ID";
    private static final String FIELDNAME_CRL_DESC = "CRL_DESC";
    private static final String FIELDNAME_USER = "USER";
    private static final String FIELDNAME_JOB_ID = "JOB_ID";
    private static final String FIELDNAME_STATUS = "STATUS";
    private static final String FIELDNAME_PROC_START_DTTM = "PROCESS_START_DTTM";
    private static final String FIELDNAME_PROC_END_DTTM = "PROCESS_END_DTTM";
    private static final String FIELDNAME_PROC_TYPE = "PROCESS_TYPE";
    private static final String FIELDNAME_RECORD_COUNT = "REC_COUNT";
    private static final String FIELDNAME_AUTO_COUNT = "AUTO_COUNT";
    //Field Definitions
    private static final FieldDefinition[] FIELDS_UPDATE_PROC_HISTORY = new FieldDefinition[]{
        new FieldDefinition(FIELDNAME_JOB_ID, FieldType.STRING, 128),
        new FieldDefinition("START_TIME", FieldType.STRING, 0),
        new FieldDefinition(FIELDNAME_STATUS, FieldType.STRING, 32)
    };
    /**
     * Queries Process History table for rows associated with the passed mart_id.
     * @param user User triggering the query.
     * @param martId Mart ID for which to query history.
     * @param onlyActive Flag indicating if only active processes should be returned.
     * @return Process history associated with the passed mart_id.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public MartProcessStatus[] queryByMart(User user, String martId, boolean onlyActive) throws SerializableException {
        // An empty string, not null, leaves the CRL criterion unset.
        return query(user, martId, "", onlyActive);
    }

    /**
     * Queries Process History table for rows associated with the given CRL_ID.
     * @param user User triggering the query.
     * @param crlId CRL ID for which to query history.
     * @param onlyActive Flag indicating if only active processes should be returned.
     * @return Process history for the passed CRL_ID.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public MartProcessStatus[] queryByCRL(User user, String crlId, boolean onlyActive) throws SerializableException {
        // An empty mart id leaves the mart criterion unset, so only the CRL selects rows.
        return query(user, "", crlId, onlyActive);
    }

    /**
     * Private utility for querying the Process History table.
     * @param user User triggering the query.
     * @param martId Mart ID for which to query history.
     * @param crlId CRL ID for which to query history.
     * @param onlyActive Flag indicating if only active processes should be returned.
     * @return Process history associated with the passed mart_id.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    private MartProcessStatus[] query(User user, String martId, String crlId, boolean onlyActive) throws SerializableException {
        Map<String, String> macros = new HashMap<String, String>();
        macros.put(Macro.MDC_MART_ID.getName(), martId);
        macros.put(Macro.MDC_ACTIVE_CRL.getName(), crlId);
        macros.put(Macro.MDC_ACTIVE_ONLY.getName(), Boolean.toString(onlyActive));
        GetArchitectServiceResponseType response = runService(user, DataService.GET_PROC_HISTORY, new FieldDefinition[0], new DataRow[0], macros);
        // A null or empty result gives an empty array, never null, so callers can loop over it
        // without a check.
        if(ArrayUtil.isEmpty(response.getDataRows())) {
            return new MartProcessStatus[0];
        }
        DataRow[] dataRows = response.getDataRows();
        MartProcessStatus[] martProcesses = new MartProcessStatus[dataRows.length];
        // Columns are looked up by name, so their order in the response does not matter; a field
        // missing from the response makes the Integer lookup null and fails when unboxed.
        Map<String, Integer> fieldMap = getFieldMap(response.getFieldDefinitions());
        for(int x=0; x<dataRows.length; x++) {
            martProcesses[x] = new MartProcessStatus();
            martProcesses[x].setJobId(dataRows[x].getValue(fieldMap.get(FIELDNAME_JOB_ID)));
            martProcesses[x].setMartId(dataRows[x].getValue(fieldMap.get(FIELDNAME_MART_ID)));
            martProcesses[x].setMartName(dataRows[x].getValue(fieldMap.get(FIELDNAME_MART_NAME)));
            martProcesses[x].setMartDescription(dataRows[x].getValue(fieldMap.get(FIELDNAME_MART_DESC)));
            martProcesses[x].setCrlId(dataRows[x].getValue(fieldMap.get(FIELDNAME_CRL_ID)));
            martProcesses[x].setCrlDescription(dataRows[x].getValue(fieldMap.get(FIELDNAME_CRL_DESC)));
            martProcesses[x].setProcessStatus(dataRows[x].getValue(fieldMap.get(FIELDNAME_STATUS)));
            martProcesses[x].setStartTime(dataRows[x].getValue(fieldMap.get(FIELDNAME_PROC_START_DTTM)));
            martProcesses[x].setEndTime(dataRows[x].getValue(fieldMap.get(FIELDNAME_PROC_END_DTTM)));
            martProcesses[x].setUser(dataRows[x].getValue(fieldMap.get(FIELDNAME_USER)));
            martProcesses[x].setRecordCount(dataRows[x].getValue(fieldMap.get(FIELDNAME_RECORD_COUNT)));
            martProcesses[x].setAutoConfirmCount(dataRows[x].getValue(fieldMap.get(FIELDNAME_AUTO_COUNT)));
            martProcesses[x].setProcessType(dataRows[x].getValue(fieldMap.get(FIELDNAME_PROC_TYPE)));
        }
        return martProcesses;
    }

    /**
     * Runs a Process History query for all related processes for the passed
     * mart_id, and returns a data object containing matching rows, and the
     * active process, if any.
     * @param user User initiating the query.
     * @param martId Mart ID associated with the related processes.
     * @return Mart process history wrapper.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public MartProcessHistoryBean getAllMartHistory(User user, String martId) throws SerializableException {
        MartProcessHistoryBean history = new MartProcessHistoryBean();
        history.setMartId(martId);
        MartProcessStatus[] martProcesses = queryByMart(user, martId, false);
        history.setMartProcesses(martProcesses);
        // The active process is found among all the history rows, so stale active rows may be
        // marked terminated or failed as a side effect.
        history.setActiveProcess(checkForActiveProcess(user, history.getMartProcesses()));
        return history;
    }

    /**
     * Queries Process History Table for an active mart process
     * associated with the passed mart ID.
     * @param user User triggering the query.
     * @param martId Mart ID associated with the related history.
     * @return Active mart process, if there is one, or null if not.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public MartProcessStatus getActiveMartProcess(User user, String martId) throws SerializableException {
        MartProcessStatus[] martProcesses = queryByMart(user, martId, true);
        return checkForActiveProcess(user, martProcesses);
    }

    /**
     * Queries DMS to verify that the running process is truly running.  If not, it updates the status accordingly
     * and continues with the next process.
     * @param user User initiating the request.
     * @param martProcesses Processes to check.
     * @return Mart process currently running or null if not.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    private MartProcessStatus checkForActiveProcess(User user, MartProcessStatus[] martProcesses) throws SerializableException {
        // Processes are checked in result order, and the first one that DMS reports with status
        // code 0 is returned.
        for (MartProcessStatus mp : martProcesses) {
            if (mp.isActive()) {
                try {
                    JobStatusDefinition jobStatus = getDmsClient(user).getJobStatus(mp.getJobId());
                    // Any non-zero code means the job has stopped, so its history row is updated
                    // and the next process is checked.
                    if (jobStatus.getStatusCode() != 0) {
                        //Status code 4 marks a terminated job, any other non-running code a failed one.
                        String status = (jobStatus.getStatusCode() == 4 ? "terminated" : "failed");
                        try {
                            // Start time is passed along with the job id to pick out the history
                            // record.
                            updateMartProcessHistory(user, mp.getJobId(), mp.getStartTime(), status);
                        } catch (SerializableException ex) { //Update failure is ignored.
                        }
                    } else {
                        //Status code 0: the job is still running.
                        return mp;
                    }
                } catch (RemoteException ex) { //Ignore exception and check the next process.
                }
            }
        }
        //Otherwise, no active processes.
        return null;
    }

    /**
     * Updates the status of a process history record, identified by job ID and start time.
     * @param user User triggering the update.
     * @param jobId ID of the mart process.
     * @param startTime Start time of the mart process.
     * @param status New status for the process.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    private void updateMartProcessHistory(User user, String jobId, String startTime, String status) throws SerializableException {
        DataRow[] dataRows = new DataRow[1];
        dataRows[0] = new DataRow(new String[]{jobId,
                                               startTime,
                                               status
                                              }, 0);
        // Values are in the order of FIELDS_UPDATE_PROC_HISTORY: job id, start time, status.
        runService(user, DataService.UPDATE_PROC_HISTORY, FIELDS_UPDATE_PROC_HISTORY, dataRows);
    }

    /**
     * Runs the clear mart history service for the passed mart.
     * @param user User initiating the operation.
     * @param martId Mart ID for the failing process.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public void failIdleProcesses(User user, String martId) throws SerializableException {
        FieldDefinition[] fieldDefinitions = new FieldDefinition[]{
            new FieldDefinition(FIELDNAME_MART_ID, FieldType.INTEGER, 0)
        };
        // Single row holding only the mart id, matching the one INTEGER field definition above.
        DataRow[] dataRows = new DataRow[]{new DataRow(new String[]{martId})};
        runService(user, DataService.CLEAR_MART_HISTORY, fieldDefinitions, dataRows);
    }

    /**
     * Returns true if a process is currently running for the desired mart, false if not.
     * @param user User making the request.
     * @param martId Mart for the desired process.
     * @return True if a process is currently running, false if not.
     * @throws SerializableException Thrown in event of generic server exception.
     */
    public boolean isProcessRunningForMart(User user, String martId) throws SerializableException {
        // Unlike checkForActiveProcess, this never updates history for stopped jobs; it only
        // reports whether one is running.
        DMSWebServiceClient dmsClient = getDmsClient(user);
        for (MartProcessStatus mp : queryByMart(user, martId, true)) {
            try {
                int statusCode = dmsClient.getJobStatus(mp.getJobId()).getStatusCode();
                // A process DMS reports with a non-zero code, or that throws RemoteException, does
                // not count as running.
                if (statusCode != 0) {
                    continue;
                }
                return true;
            } catch (RemoteException ex) { //Ignore exception and check the next process.
            }
        }
        return false;
    }
}
