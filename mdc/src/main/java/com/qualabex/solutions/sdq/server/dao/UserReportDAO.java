/*
 * Finds the user reports available to a user and the input macros each report needs.
 * getUserReports filters the architect service list down to report services and records each one's
 * name and full path in a descriptor. getUserReportInputMacros then reads the input variable names
 * of one report through the path stored in its descriptor.
 */
package com.qualabex.solutions.sdq.server.dao;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.server.util.ServiceLookupUtil;
import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.qualabex.xsd.archserver.GetArchSvcVariablesResponseType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class UserReportDAO extends AbstractDAO {
    private static final String MDC_REPORT_PREFIX = "MDC_RPT_";

    public UserReportDescriptor[] getUserReports(User user) throws SerializableException {
        try {
            // Remote failures from the listing surface as RemoteException and are rethrown below
            // as SerializableException with the same message.
            String[] reportServices = getDmsClient(user).getArchitectServiceList();
            List<UserReportDescriptor> reports = new ArrayList<UserReportDescriptor>();
            for (String reportServicePath: reportServices) {
                String reportServiceName = FilenameUtils.getName(reportServicePath);
                // Keeps a service only when its bare name resolves back to the same full path,
                // e.g. "/Shared/MDC_RPT_Sales" gives the name "MDC_RPT_Sales" and is kept if
                // getServicePath returns that exact path.
                if (ServiceLookupUtil.getServicePath(reportServiceName).equals(reportServicePath)) {
                    // The prefix test is case-insensitive, so "mdc_rpt_sales" also qualifies.
                    if (reportServiceName.toUpperCase().startsWith(MDC_REPORT_PREFIX)) {
                        UserReportDescriptor reportDesc = new UserReportDescriptor();
                        reportDesc.setLabel(reportServiceName);
                        reportDesc.setPath(reportServicePath);
                        reports.add(reportDesc);
                    }
                }
            }
            return reports.toArray(new UserReportDescriptor[reports.size()]);
        }
        catch (RemoteException e) {
            throw new SerializableException(e.getMessage());
        }
    }

    public Set<String> getUserReportInputMacros(User user, UserReportDescriptor reportDescriptor)
            throws SerializableException {
        // A set removes duplicate input names; a report with no inputs yields an empty set.
        Set<String> inputMacros = new HashSet<String>();
        GetArchSvcVariablesResponseType response = getJobVariables(user, reportDescriptor.getPath());
        if (ArrayUtil.isNotEmpty(response.getInputName())) {
            for (String inputVar: response.getInputName()) {
                inputMacros.add(inputVar);
            }
        }
        return inputMacros;
    }
}
