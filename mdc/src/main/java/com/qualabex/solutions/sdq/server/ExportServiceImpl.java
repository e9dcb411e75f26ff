/*
 * Runs an export of one data mart version as a remote call. The chosen fields, export type and
 * value-replacement map go unchanged to ExportDAO, together with the user and the servlet context,
 * and the String the DAO returns goes back to the client.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.ExportType;
import com.qualabex.solutions.sdq.client.service.ExportService;
import com.qualabex.solutions.sdq.server.dao.ExportDAO;

import java.util.Map;

/**
 * This class implements the RPC service declared in the // '/com<br>
 * /qualabex<br>
 * /solutions<br>
 * /sdq<br>
 * /client<br>
 * /service<br>
 * /ExportService' JS file.
 * 
 * 
 */
public class ExportServiceImpl extends MDCRemoteServiceServlet implements ExportService {
    
    private static final long serialVersionUID = -2521378931089969911L;
    
    private final ExportDAO exportDAO = new ExportDAO();
    
    @Override
    public String export(final String dataMartId, 
                         final String dataMartVersion,
                         final String[] exportedFields,
                         final ExportType exportType,
                         final Map<String, String> valueReplace) throws SerializableException {
        // The DAO takes its arguments in its own order: the user comes first and the servlet
        // context sits before valueReplace. Reordering either parameter list therefore means
        // changing both ends.
        return exportDAO.export(getUser(), dataMartId, dataMartVersion, exportedFields, exportType, getServletContext(), valueReplace);
    }
}
