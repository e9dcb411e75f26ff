/*
 * Gathers, in one remote call per screen, the data two client screens need at start. For the
 * classification manager it loads a data mart version and reads that mart's macros to fetch rules
 * with dropped codes. It also adds the services folder and an app server parsed from the
 * container's server info. For the data mart editor it tries to load the mart, falling back to
 * null to mean a new mart, then adds CRL metadata and data files. The four DAOs are fields shared
 * by all requests.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.util.ServiceLookupUtil;
import com.qualabex.solutions.sdq.client.model.AppServer;
import com.qualabex.solutions.sdq.client.model.InitClassManagerBean;
import com.qualabex.solutions.sdq.client.model.InitDataMartEditorBean;
import com.qualabex.solutions.sdq.client.service.InitializeService;
import com.qualabex.solutions.sdq.server.dao.BizRuleDAO;
import com.qualabex.solutions.sdq.server.dao.CRLMetadataDAO;
import com.qualabex.solutions.sdq.server.dao.DataFileDAO;
import com.qualabex.solutions.sdq.server.dao.DataMartDAO;

public class InitializeServiceImpl extends MDCRemoteServiceServlet implements InitializeService {
    
    private static final long serialVersionUID = -4659381500926428627L;
    
    /**
     * Each DAO is built once per servlet instance, not per call, so concurrent requests use the
     * same objects.
     */
    private final DataMartDAO dataMartDAO = new DataMartDAO();
    private final CRLMetadataDAO crlMetadataDAO = new CRLMetadataDAO();
    private final DataFileDAO dataFileDAO = new DataFileDAO();
    private final BizRuleDAO bizRuleDAO = new BizRuleDAO();
    
    /**
     * The order of steps matters here. The dropped-code rule query reads the macros of the mart
     * stored on the bean just before it. A SerializableException from the mart query propagates
     * and ends the call, unlike the editor path below.
     */
    @Override
    public InitClassManagerBean initializeClassificationManager(String dataMartId, 
                                                                String dataMartVersion)
                                                                                       throws SerializableException {
        // The user is fetched once and passed to every DAO call, so all lookups in this call run
        // for the same identity.
        final User user = getUser();
        final InitClassManagerBean initClassManagerBean = new InitClassManagerBean();
        // Pass the user
        initClassManagerBean.setUser(user);
        
        // Pass services folder
        initClassManagerBean.setServicesFolder(ServiceLookupUtil.getServicesFolder());
        
        // Pass the MDM
        initClassManagerBean.setDataMart(dataMartDAO.query(user, dataMartId, dataMartVersion));
        
        // Pass rules with dropped codes
        initClassManagerBean.setRulesWithDroppedCodes(bizRuleDAO.getDroppedCodeRules(user,
                                                                                     initClassManagerBean
                                                                                         .getDataMart()
                                                                                         .getMacros()));
        
        // Pass the app server
        initClassManagerBean.setAppServer(AppServer.fromServerInfo(getServletContext()
                .getServerInfo()));
        
        return initClassManagerBean;
    }
    
    /**
     * A missing mart is not an error here, and a null init mart tells the client to create one.
     * Only the mart lookup is guarded, so failures from the CRL or data file queries still
     * propagate.
     */
    @Override
    public InitDataMartEditorBean initializeDataMartEditor(String dataMartId, 
                                                           String dataMartVersion)
                                                                                  throws SerializableException {
        final User user = getUser();
        final InitDataMartEditorBean initDataMartEditorBean = new InitDataMartEditorBean();
        
        // Get the source MDM
        try {
            // Both id and version must be non-null and non-empty before a query runs. For example,
            // an id with an empty version skips the query and yields null, the same result as a
            // query that throws SerializableException.
            if (dataMartId != null && dataMartId.length() > 0
                    && dataMartVersion != null && dataMartVersion.length() > 0) {
                // Editing an existing MDM
                initDataMartEditorBean.setInitDataMart(dataMartDAO.query(user, dataMartId, dataMartVersion));
            } else {
                // Creating a new MDM
                initDataMartEditorBean.setInitDataMart(null);
            }
        } catch (SerializableException e) {
            // Unable to locate the specified MDM so create a new one
            initDataMartEditorBean.setInitDataMart(null);
        }
        
        // Set the CRLs
        initDataMartEditorBean.setCrls(crlMetadataDAO.query(user));
        
        // Set the data files
        initDataMartEditorBean.setDataFiles(dataFileDAO.getDataFiles(user));
        
        // The bean carries the init mart or null, the CRLs and the user's data files together.
        return initDataMartEditorBean;
    }
}
