// Stand-in for the Data Management Server: its SOAP operations, on the generated types of qualabex.
package com.qualabex.stub.dms;

import com.qualabex.xsd.archserver.ACElement;
import com.qualabex.xsd.archserver.ACList;
import com.qualabex.xsd.archserver.AccessValue;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;
import com.qualabex.xsd.archserver.GetArchSvcVariablesResponse;
import com.qualabex.xsd.archserver.GetArchSvcVariablesResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceParamResponse;
import com.qualabex.xsd.archserver.GetArchitectServiceParamResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceResponse;
import com.qualabex.xsd.archserver.GetArchitectServiceResponseType;
import com.qualabex.xsd.archserver.GetArchitectServiceUnloadResponse;
import com.qualabex.xsd.archserver.GetArchitectServiceUnloadResponseType;
import com.qualabex.xsd.archserver.GetDeleteJobLogResponse;
import com.qualabex.xsd.archserver.GetDeleteJobLogResponseType;
import com.qualabex.xsd.archserver.GetDeleteObjectResponse;
import com.qualabex.xsd.archserver.GetDeleteObjectResponseType;
import com.qualabex.xsd.archserver.GetGetACLResponse;
import com.qualabex.xsd.archserver.GetGetACLResponseType;
import com.qualabex.xsd.archserver.GetJobLogResponse;
import com.qualabex.xsd.archserver.GetJobLogResponseType;
import com.qualabex.xsd.archserver.GetJobStatusResponse;
import com.qualabex.xsd.archserver.GetJobStatusResponseType;
import com.qualabex.xsd.archserver.GetObjFileResponse;
import com.qualabex.xsd.archserver.GetObjFileResponseType;
import com.qualabex.xsd.archserver.GetObjectListResponse;
import com.qualabex.xsd.archserver.GetObjectListResponseType;
import com.qualabex.xsd.archserver.GetPostObjectResponse;
import com.qualabex.xsd.archserver.GetPostObjectResponseType;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponse;
import com.qualabex.xsd.archserver.GetRunArchitectJobResponseType;
import com.qualabex.xsd.archserver.GetRunProfileJobResponse;
import com.qualabex.xsd.archserver.GetRunProfileJobResponseType;
import com.qualabex.xsd.archserver.GetServerVersionRequest;
import com.qualabex.xsd.archserver.GetServerVersionResponse;
import com.qualabex.xsd.archserver.GetServerVersionResponseType;
import com.qualabex.xsd.archserver.GetSetACLResponse;
import com.qualabex.xsd.archserver.GetSetACLResponseType;
import com.qualabex.xsd.archserver.GetTerminateJobResponse;
import com.qualabex.xsd.archserver.GetTerminateJobResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowJobParamsResponse;
import com.qualabex.xsd.archserver.GetWorkFlowJobParamsResponseType;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponse;
import com.qualabex.xsd.archserver.GetWorkFlowServiceResponseType;
import com.qualabex.xsd.archserver.JobStatusDefinition;
import com.qualabex.xsd.archserver.ObjectDefinition;
import com.qualabex.xsd.archserver.ObjectType;
import com.qualabex.xsd.archserver.RepositoryInfo;
import com.qualabex.xsd.archserver.SendArchSvcVariablesRequest;
import com.qualabex.xsd.archserver.SendArchSvcVariablesRequestType;
import com.qualabex.xsd.archserver.SendArchitectServiceParamRequest;
import com.qualabex.xsd.archserver.SendArchitectServiceParamRequestType;
import com.qualabex.xsd.archserver.SendArchitectServiceRequest;
import com.qualabex.xsd.archserver.SendArchitectServiceRequestType;
import com.qualabex.xsd.archserver.SendArchitectServiceUnloadRequest;
import com.qualabex.xsd.archserver.SendArchitectServiceUnloadRequestType;
import com.qualabex.xsd.archserver.SendDeleteJobLogRequest;
import com.qualabex.xsd.archserver.SendDeleteJobLogRequestType;
import com.qualabex.xsd.archserver.SendDeleteObjectRequest;
import com.qualabex.xsd.archserver.SendDeleteObjectRequestType;
import com.qualabex.xsd.archserver.SendGetACLRequest;
import com.qualabex.xsd.archserver.SendGetACLRequestType;
import com.qualabex.xsd.archserver.SendJobLogRequest;
import com.qualabex.xsd.archserver.SendJobLogRequestType;
import com.qualabex.xsd.archserver.SendJobStatusRequest;
import com.qualabex.xsd.archserver.SendJobStatusRequestType;
import com.qualabex.xsd.archserver.SendObjFileRequest;
import com.qualabex.xsd.archserver.SendObjFileRequestType;
import com.qualabex.xsd.archserver.SendObjectListRequest;
import com.qualabex.xsd.archserver.SendPostObjectRequest;
import com.qualabex.xsd.archserver.SendPostObjectRequestType;
import com.qualabex.xsd.archserver.SendRunArchitectJobRequest;
import com.qualabex.xsd.archserver.SendRunArchitectJobRequestType;
import com.qualabex.xsd.archserver.SendRunProfileJobRequest;
import com.qualabex.xsd.archserver.SendRunProfileJobRequestType;
import com.qualabex.xsd.archserver.SendSetACLRequest;
import com.qualabex.xsd.archserver.SendSetACLRequestType;
import com.qualabex.xsd.archserver.SendTerminateJobRequest;
import com.qualabex.xsd.archserver.SendTerminateJobRequestType;
import com.qualabex.xsd.archserver.SendWorkFlowJobParamsRequest;
import com.qualabex.xsd.archserver.SendWorkFlowJobParamsRequestType;
import com.qualabex.xsd.archserver.SendWorkFlowServiceRequest;
import com.qualabex.xsd.archserver.SendWorkFlowServiceRequestType;
import com.qualabex.xsd.archserver.UnloadServiceDefinition;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.types.HexBinary;

/**
 * The operations, one a request element: each parses its request with the generated {@code Factory.parse} and
 * answers with the generated response element.
 */
final class Operations {
    static final String SERVICE_NOT_FOUND = "Arch Service File Not Found";
    private static final int LOG_CHUNK = 32 * 1024;

    private final Registry registry;
    private final Repository repository;
    private final Jobs jobs;
    private final String dbUrl;
    private final String servicesFolder;

    Operations(Registry registry, Repository repository, Jobs jobs, String dbUrl, String servicesFolder) {
        this.registry = registry;
        this.repository = repository;
        this.jobs = jobs;
        this.dbUrl = dbUrl;
        this.servicesFolder = servicesFolder;
    }

    ADBBean answer(String user, String request, XMLStreamReader reader) throws Exception {
        switch (request) {
        case "SendObjectListRequest":
            return objectList(SendObjectListRequest.Factory.parse(reader).getSendObjectListRequest());
        case "SendObjFileRequest":
            return objFile(SendObjFileRequest.Factory.parse(reader).getSendObjFileRequest());
        case "SendWorkFlowJobParamsRequest":
            return workFlowJobParams(SendWorkFlowJobParamsRequest.Factory.parse(reader).getSendWorkFlowJobParamsRequest());
        case "SendWorkFlowServiceRequest":
            return workFlowService(user, SendWorkFlowServiceRequest.Factory.parse(reader).getSendWorkFlowServiceRequest());
        case "SendArchSvcVariablesRequest":
            return archSvcVariables(SendArchSvcVariablesRequest.Factory.parse(reader).getSendArchSvcVariablesRequest());
        case "SendArchitectServiceParamRequest":
            return architectServiceParams(
                    SendArchitectServiceParamRequest.Factory.parse(reader).getSendArchitectServiceParamRequest());
        case "SendArchitectServiceRequest":
            return executeArchitectService(user,
                    SendArchitectServiceRequest.Factory.parse(reader).getSendArchitectServiceRequest());
        case "SendRunArchitectJobRequest":
            return runArchitectJob(user, SendRunArchitectJobRequest.Factory.parse(reader).getSendRunArchitectJobRequest());
        case "SendRunProfileJobRequest":
            return runProfileJob(user, SendRunProfileJobRequest.Factory.parse(reader).getSendRunProfileJobRequest());
        case "SendJobStatusRequest":
            return jobStatus(SendJobStatusRequest.Factory.parse(reader).getSendJobStatusRequest());
        case "SendJobLogRequest":
            return jobLog(SendJobLogRequest.Factory.parse(reader).getSendJobLogRequest());
        case "SendDeleteJobLogRequest":
            return deleteJobLog(SendDeleteJobLogRequest.Factory.parse(reader).getSendDeleteJobLogRequest());
        case "SendTerminateJobRequest":
            return terminateJob(SendTerminateJobRequest.Factory.parse(reader).getSendTerminateJobRequest());
        case "GetServerVersionRequest":
            GetServerVersionRequest.Factory.parse(reader);
            return serverVersion();
        case "SendPostObjectRequest":
            return postObject(SendPostObjectRequest.Factory.parse(reader).getSendPostObjectRequest());
        case "SendDeleteObjectRequest":
            return deleteObject(SendDeleteObjectRequest.Factory.parse(reader).getSendDeleteObjectRequest());
        case "SendGetACLRequest":
            return getACL(SendGetACLRequest.Factory.parse(reader).getSendGetACLRequest());
        case "SendSetACLRequest":
            return setACL(SendSetACLRequest.Factory.parse(reader).getSendSetACLRequest());
        case "SendArchitectServiceUnloadRequest":
            return unload(SendArchitectServiceUnloadRequest.Factory.parse(reader).getSendArchitectServiceUnloadRequest());
        default:
            throw new Exception("Unknown operation " + request);
        }
    }

    // ---- repository ----

    /** The objects of a type, with the registered services of that type listed under the services folder. */
    private GetObjectListResponse objectList(ObjectType type) {
        TreeSet<String> names = new TreeSet<String>(repository.list(type.getValue()));
        String extension = type == ObjectType.ARCHSERVICE ? ".ddf" : type == ObjectType.ARCHITECT ? ".djf" : null;
        for (String name : registry.names()) {
            if (extension != null && name.toLowerCase().endsWith(extension)) {
                names.add(servicesFolder.replace('\\', '/') + name);
            }
        }
        GetObjectListResponseType list = new GetObjectListResponseType();
        list.setObjectName(names.toArray(new String[0]));
        GetObjectListResponse response = new GetObjectListResponse();
        response.setGetObjectListResponse(list);
        return response;
    }

    private GetObjFileResponse objFile(SendObjFileRequestType request) throws IOException {
        repository.get(request.getObject().getObjectType().getValue(), request.getObject().getObjectName());
        GetObjFileResponse response = new GetObjFileResponse();
        response.setGetObjFileResponse(new GetObjFileResponseType());
        return response;
    }

    private GetPostObjectResponse postObject(SendPostObjectRequestType request) throws IOException {
        ObjectDefinition object = request.getObject();
        byte[] data = request.getData() == null ? new byte[0] : request.getData().getBytes();
        repository.post(object.getObjectType().getValue(), object.getObjectName(), data);
        GetPostObjectResponseType status = new GetPostObjectResponseType();
        status.setStatus("Object " + object.getObjectName() + " posted");
        GetPostObjectResponse response = new GetPostObjectResponse();
        response.setGetPostObjectResponse(status);
        return response;
    }

    private GetDeleteObjectResponse deleteObject(SendDeleteObjectRequestType request) throws IOException {
        ObjectDefinition object = request.getJob();
        repository.delete(object.getObjectType().getValue(), object.getObjectName());
        GetDeleteObjectResponseType status = new GetDeleteObjectResponseType();
        status.setStatus("Object " + object.getObjectName() + " deleted");
        GetDeleteObjectResponse response = new GetDeleteObjectResponse();
        response.setGetDeleteObjectResponse(status);
        return response;
    }

    private GetGetACLResponse getACL(SendGetACLRequestType request) throws IOException {
        ObjectDefinition object = request.getObject();
        Properties acl = repository.getAcl(object.getObjectType().getValue(), object.getObjectName());
        ACList list = new ACList();
        list.setObject(object);
        list.setOwnerId(acl.getProperty("", ""));
        List<ACElement> entries = new ArrayList<ACElement>();
        for (String account : new TreeSet<String>(acl.stringPropertyNames())) {
            if (account.length() > 0) {
                ACElement entry = new ACElement();
                entry.setAccId(account);
                entry.setPerm(AccessValue.Factory.fromValue(acl.getProperty(account)));
                entries.add(entry);
            }
        }
        list.setACEs(entries.toArray(new ACElement[0]));
        GetGetACLResponseType type = new GetGetACLResponseType();
        type.setAcl(list);
        GetGetACLResponse response = new GetGetACLResponse();
        response.setGetGetACLResponse(type);
        return response;
    }

    private GetSetACLResponse setACL(SendSetACLRequestType request) throws IOException {
        ACList acl = request.getAcl();
        Map<String, String> entries = new LinkedHashMap<String, String>();
        for (ACElement entry : acl.getACEs() == null ? new ACElement[0] : acl.getACEs()) {
            entries.put(entry.getAccId(), entry.getPerm().getValue());
        }
        ObjectDefinition object = acl.getObject();
        repository.setAcl(object.getObjectType().getValue(), object.getObjectName(), acl.getOwnerId(), entries);
        GetSetACLResponseType status = new GetSetACLResponseType();
        status.setStatus("ACL of " + object.getObjectName() + " set");
        GetSetACLResponse response = new GetSetACLResponse();
        response.setGetSetACLResponse(status);
        return response;
    }

    // ---- services and their parameters ----

    /** The parameters of a registered service, else of the uploaded object of that type. */
    private Description description(String type, String name) throws Exception {
        if (registry.find(name) != null) {
            return new Description(registry.declaration(name));
        }
        return new Description(new String(uploaded(type, name), StandardCharsets.UTF_8));
    }

    /** The content of an uploaded object that is run as a service or job; missing: Arch Service File Not Found. */
    private byte[] uploaded(String type, String name) throws Exception {
        try {
            return repository.get(type, name);
        } catch (IOException e) {
            throw new Exception(SERVICE_NOT_FOUND + ": " + name, e);
        }
    }

    private GetArchSvcVariablesResponse archSvcVariables(SendArchSvcVariablesRequestType request) throws Exception {
        GetArchSvcVariablesResponseType type = new GetArchSvcVariablesResponseType();
        type.setInputName(description("ARCHSERVICE", request.getServiceName()).inputVars.toArray(new String[0]));
        GetArchSvcVariablesResponse response = new GetArchSvcVariablesResponse();
        response.setGetArchSvcVariablesResponse(type);
        return response;
    }

    private GetArchitectServiceParamResponse architectServiceParams(SendArchitectServiceParamRequestType request)
            throws Exception {
        Description d = description("ARCHSERVICE", request.getServiceName());
        GetArchitectServiceParamResponseType type = new GetArchitectServiceParamResponseType();
        type.setInFldDefs(fieldDefinitions(d.inputFields));
        type.setOutFldDefs(fieldDefinitions(d.outputFields));
        GetArchitectServiceParamResponse response = new GetArchitectServiceParamResponse();
        response.setGetArchitectServiceParamResponse(type);
        return response;
    }

    private GetWorkFlowJobParamsResponse workFlowJobParams(SendWorkFlowJobParamsRequestType request) throws Exception {
        Description d = description(request.getObject().getObjectType().getValue(), request.getObject().getObjectName());
        GetWorkFlowJobParamsResponseType type = new GetWorkFlowJobParamsResponseType();
        type.setInputName(d.inputVars.toArray(new String[0]));
        type.setOutputName(d.outputVars.toArray(new String[0]));
        GetWorkFlowJobParamsResponse response = new GetWorkFlowJobParamsResponse();
        response.setGetWorkFlowJobParamsResponse(type);
        return response;
    }

    /** Runs a real-time service; an uploaded one without an implementation echoes its inputs. */
    private GetArchitectServiceResponse executeArchitectService(String user, SendArchitectServiceRequestType request)
            throws Exception {
        String name = request.getServiceName();
        Service service = registry.find(name);
        FieldDefinition[] fields = request.getFieldDefinitions() == null ? new FieldDefinition[0]
                : request.getFieldDefinitions();
        GetArchitectServiceResponseType type = new GetArchitectServiceResponseType();
        if (service == null) {
            uploaded("ARCHSERVICE", name);
            type.setFieldDefinitions(fields);
            type.setDataRows(request.getDataRows() == null ? new DataRow[0] : request.getDataRows());
            type.setVarValue(request.getVarValue() == null ? new ArchitectVarValueType[0] : request.getVarValue());
        } else {
            String[] names = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                names[i] = fields[i].getFieldName();
            }
            List<String[]> rows = new ArrayList<String[]>();
            for (DataRow row : request.getDataRows() == null ? new DataRow[0] : request.getDataRows()) {
                rows.add(row.getValue() == null ? new String[0] : row.getValue());
            }
            Call call = new Call(user, macros(request.getVarValue()), names, rows, null, dbUrl, repository);
            try {
                fill(type, service.run(call));
            } finally {
                call.close();
            }
        }
        GetArchitectServiceResponse response = new GetArchitectServiceResponse();
        response.setGetArchitectServiceResponse(type);
        return response;
    }

    private static void fill(GetArchitectServiceResponseType type, Result result) {
        List<String[]> columns = new ArrayList<String[]>();
        for (int i = 0; i < result.names.size(); i++) {
            columns.add(new String[] {result.names.get(i), result.types.get(i), String.valueOf(result.lengths.get(i))});
        }
        type.setFieldDefinitions(fieldDefinitions(columns));
        DataRow[] rows = new DataRow[result.rows.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new DataRow();
            rows[i].setValue(result.rows.get(i));
        }
        type.setDataRows(rows);
        type.setVarValue(varValues(result.macros));
    }

    // ---- jobs ----

    private GetRunArchitectJobResponse runArchitectJob(String user, SendRunArchitectJobRequestType request)
            throws Exception {
        Job job = startJob(user, request.getJob(), "ARCHITECT", macros(request.getVarValue()), null);
        GetRunArchitectJobResponseType type = new GetRunArchitectJobResponseType();
        type.setJobId(job.getId());
        GetRunArchitectJobResponse response = new GetRunArchitectJobResponse();
        response.setGetRunArchitectJobResponse(type);
        return response;
    }

    private GetRunProfileJobResponse runProfileJob(String user, SendRunProfileJobRequestType request) throws Exception {
        Job job = startJob(user, request.getJobName(), "REPOSOBJECT", macros(request.getVarValue()),
                "Report " + request.getReportName() + (request.getAppend() == 1 ? " (appended)" : "") + ": "
                        + request.getDescription());
        GetRunProfileJobResponseType type = new GetRunProfileJobResponseType();
        type.setJobId(job.getId());
        GetRunProfileJobResponse response = new GetRunProfileJobResponse();
        response.setGetRunProfileJobResponse(type);
        return response;
    }

    /**
     * Runs a process service as a job and waits for it; its output macros are the outputs. An uploaded one
     * without an implementation hands its inputs back as outputs.
     */
    private GetWorkFlowServiceResponse workFlowService(String user, SendWorkFlowServiceRequestType request)
            throws Exception {
        Job job = startJob(user, request.getJobName(), "PROCSERVICE", macros(request.getInputs()), null);
        job.thread.join();
        if (job.getStatusCode() != Job.COMPLETED) {
            throw new Exception(job.getStatus());
        }
        GetWorkFlowServiceResponseType type = new GetWorkFlowServiceResponseType();
        type.setSvcId(Integer.parseInt(Jobs.number(job)));
        type.setOutputs(varValues(job.result == null ? new LinkedHashMap<String, String>() : job.result.macros));
        GetWorkFlowServiceResponse response = new GetWorkFlowServiceResponse();
        response.setGetWorkFlowServiceResponse(type);
        return response;
    }

    /** Starts the registered service, else the uploaded object of the type, as a job. */
    private Job startJob(String user, String name, String type, Map<String, String> macros, String note)
            throws Exception {
        Service service = registry.find(name);
        if (service == null) {
            final byte[] content = uploaded(type, name);
            final boolean echo = "PROCSERVICE".equals(type);
            service = call -> {
                call.job.log("Object " + name + ": " + content.length + " bytes");
                Result result = Result.empty();
                for (Map.Entry<String, String> e : call.macros.entrySet()) {
                    call.job.log("Variable " + e.getKey() + " = " + e.getValue());
                    if (echo) {
                        result.macro(e.getKey(), e.getValue());
                    }
                }
                return result;
            };
        }
        Job job = jobs.create(user, name, type);
        if (note != null) {
            job.log(note);
        }
        jobs.run(job, service,
                new Call(user, macros, new String[0], new ArrayList<String[]>(), job, dbUrl, repository));
        return job;
    }

    private GetJobStatusResponse jobStatus(SendJobStatusRequestType request) throws IOException {
        String id = request.getJobId();
        List<Job> list = id == null || id.length() == 0 ? jobs.all() : Arrays.asList(jobs.get(id));
        JobStatusDefinition[] statuses = new JobStatusDefinition[list.size()];
        for (int i = 0; i < statuses.length; i++) {
            Job job = list.get(i);
            ObjectDefinition object = new ObjectDefinition();
            object.setObjectName(job.objectName);
            object.setObjectType(ObjectType.Factory.fromValue(job.objectType));
            statuses[i] = new JobStatusDefinition();
            statuses[i].setJobid(job.getId());
            statuses[i].setJob(object);
            statuses[i].setStatus(job.getStatus());
            statuses[i].setStatusCode(job.getStatusCode());
        }
        GetJobStatusResponseType type = new GetJobStatusResponseType();
        type.setStatus(statuses);
        GetJobStatusResponse response = new GetJobStatusResponse();
        response.setGetJobStatusResponse(type);
        return response;
    }

    /** One chunk of a job's log; the next index is -1 after the last one. */
    private GetJobLogResponse jobLog(SendJobLogRequestType request) throws IOException {
        byte[] log = jobs.get(request.getJobId()).getLog().getBytes(StandardCharsets.UTF_8);
        int from = Math.max(request.getChunkIdx(), 0) * LOG_CHUNK;
        int to = Math.min(from + LOG_CHUNK, log.length);
        GetJobLogResponseType type = new GetJobLogResponseType();
        if (from < to) {
            type.setData(new HexBinary(Arrays.copyOfRange(log, from, to)));
        }
        type.setNextchunkIdx(to < log.length ? request.getChunkIdx() + 1 : -1);
        GetJobLogResponse response = new GetJobLogResponse();
        response.setGetJobLogResponse(type);
        return response;
    }

    private GetDeleteJobLogResponse deleteJobLog(SendDeleteJobLogRequestType request) throws IOException {
        GetDeleteJobLogResponseType type = new GetDeleteJobLogResponseType();
        type.setStatus(jobs.delete(request.getJobId()));
        GetDeleteJobLogResponse response = new GetDeleteJobLogResponse();
        response.setGetDeleteJobLogResponse(type);
        return response;
    }

    private GetTerminateJobResponse terminateJob(SendTerminateJobRequestType request) throws Exception {
        GetTerminateJobResponseType type = new GetTerminateJobResponseType();
        type.setStatus(jobs.terminate(request.getJobId(), request.getWaitTime()));
        GetTerminateJobResponse response = new GetTerminateJobResponse();
        response.setGetTerminateJobResponse(type);
        return response;
    }

    // ---- server ----

    private GetServerVersionResponse serverVersion() throws IOException {
        GetServerVersionResponseType type = new GetServerVersionResponseType();
        // The version numbers here are fixed at 9.1.0, whatever is running, while a real server
        // reports the version it actually runs.
        type.setFullVersionStr("DMS stand-in 9.1.0 (" + System.getProperty("os.name") + ")");
        type.setFullProductVersion("9.1.0");
        type.setMajorVersionInt(9);
        type.setMinorVersionInt(1);
        type.setRevisionVersionInt(0);
        // The request got here only after the authentication server accepted its user.
        type.setAuthSvrConn("Connected");
        RepositoryInfo repositoryInfo = new RepositoryInfo();
        repositoryInfo.setName(repository.folder("ARCHITECT").getParentFile().getCanonicalPath());
        type.setReposInfo(new RepositoryInfo[] {repositoryInfo});
        GetServerVersionResponse response = new GetServerVersionResponse();
        response.setGetServerVersionResponse(type);
        return response;
    }

    /** Nothing is kept loaded between calls, so unloading a known service succeeds and an unknown one fails. */
    private GetArchitectServiceUnloadResponse unload(SendArchitectServiceUnloadRequestType request) throws Exception {
        List<String> unknown = new ArrayList<String>();
        for (UnloadServiceDefinition definition : request.getUnloadSvc() == null ? new UnloadServiceDefinition[0]
                : request.getUnloadSvc()) {
            String name = definition.getName();
            if (registry.find(name) == null && !repository.exists("ARCHSERVICE", name)) {
                unknown.add(name);
            }
        }
        if (!unknown.isEmpty()) {
            throw new Exception("Failed To Unload Services: " + unknown);
        }
        GetArchitectServiceUnloadResponse response = new GetArchitectServiceUnloadResponse();
        response.setGetArchitectServiceUnloadResponse(new GetArchitectServiceUnloadResponseType());
        return response;
    }

    // ---- conversions ----

    /** The message a failure gives its fault; never null. */
    static String message(Throwable e) {
        if (e instanceof OutOfMemoryError) {
            return "Out of Memory: " + e.getMessage();
        }
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static Map<String, String> macros(ArchitectVarValueType[] values) {
        Map<String, String> macros = new LinkedHashMap<String, String>();
        for (ArchitectVarValueType v : values == null ? new ArchitectVarValueType[0] : values) {
            macros.put(v.getVarName(), v.getVarValue());
        }
        return macros;
    }

    private static ArchitectVarValueType[] varValues(Map<String, String> macros) {
        List<ArchitectVarValueType> values = new ArrayList<ArchitectVarValueType>();
        for (Map.Entry<String, String> e : macros.entrySet()) {
            ArchitectVarValueType v = new ArchitectVarValueType();
            v.setVarName(e.getKey());
            v.setVarValue(e.getValue());
            values.add(v);
        }
        return values.toArray(new ArchitectVarValueType[0]);
    }

    /** Field definitions from {name, type, length} triples. */
    private static FieldDefinition[] fieldDefinitions(List<String[]> fields) {
        FieldDefinition[] definitions = new FieldDefinition[fields.size()];
        for (int i = 0; i < definitions.length; i++) {
            String[] f = fields.get(i);
            definitions[i] = new FieldDefinition();
            definitions[i].setFieldName(f[0]);
            definitions[i].setFieldType(FieldType.Factory.fromValue(f[1]));
            definitions[i].setFieldLength(Integer.parseInt(f[2]));
        }
        return definitions;
    }
}
