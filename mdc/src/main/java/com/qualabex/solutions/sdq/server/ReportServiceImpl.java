/*
 * RPC service that lists the user's reports and the input macros a chosen report needs, both read
 * through UserReportDAO for the user returned by getUser.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.qualabex.solutions.sdq.client.service.ReportService;
import com.qualabex.solutions.sdq.server.dao.UserReportDAO;

import java.util.Set;

public class ReportServiceImpl extends MDCRemoteServiceServlet implements ReportService {
    private static final long serialVersionUID = 3833252226062000838L;
    private final UserReportDAO userReportDAO;

    public ReportServiceImpl() {
        this.userReportDAO = new UserReportDAO();
    }

    @Override
    public UserReportDescriptor[] getUserReports() throws SerializableException {
        return userReportDAO.getUserReports(getUser());
    }

    /**
     * The result is a Set, so duplicate macro names collapse into one entry.
     */
    @Override
    public Set<String> getUserReportInputMacros(UserReportDescriptor userReport) throws SerializableException {
        return userReportDAO.getUserReportInputMacros(getUser(), userReport);
    }
}
