/*
 * RPC service for matching and coding: each method authenticates through getUser and passes its
 * arguments unchanged to MatchDAO or, for business-rule matching, to BizRuleMatchResultDAO. The
 * service_language map goes with every call and is forwarded as given. This class neither checks
 * nor transforms any argument, so ranges and empty inputs are left to the DAOs.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.BizRuleMatchResult;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DrillThroughResult;
import com.qualabex.solutions.sdq.client.model.FieldFilter;
import com.qualabex.solutions.sdq.client.model.MatchResult;
import com.qualabex.solutions.sdq.client.model.MatchResultsPage;
import com.qualabex.solutions.sdq.client.service.MatchService;
import com.qualabex.solutions.sdq.server.dao.BizRuleMatchResultDAO;
import com.qualabex.solutions.sdq.server.dao.MatchDAO;

import java.util.Map;
import java.util.Set;

public class MatchServiceImpl extends MDCRemoteServiceServlet implements MatchService {
    private static final long serialVersionUID = 856324988849044011L;

    private final MatchDAO matchDAO;
    private final BizRuleMatchResultDAO bizRuleMatchResultDAO;

    public MatchServiceImpl() {
        this.matchDAO = new MatchDAO();
        this.bizRuleMatchResultDAO = new BizRuleMatchResultDAO();
    }

    /**
     * maxRecords is forwarded with no bound check here.
     */
    @Override
    public MatchResult[] quickCode(String sourceTable, String sourcePrimaryKey, int maxRecords, Map<String, String> service_language) throws SerializableException {
        return matchDAO.quickCode(getUser(), sourceTable, sourcePrimaryKey, maxRecords, service_language);
    }

    /**
     * Only this method uses BizRuleMatchResultDAO; the values to match are keyed by DataMartField.
     */
    @Override
    public BizRuleMatchResult[] bizRuleMatch(Map<DataMartField, String> matchFields, Map<String, String> service_language) throws SerializableException {
        return bizRuleMatchResultDAO.getBizRuleMatches(getUser(), matchFields, service_language);
    }

    /**
     * page and pageSize are forwarded as given; paging, sorting by sortField and the filter set
     * are all left to MatchDAO.getMatches.
     */
    @Override
    public MatchResultsPage getMatches(DataMartField[] columns, String sourceTable, String sourcePrimaryKey, Set<FieldFilter> filters, String sortField, boolean descending, int page, int pageSize, Map<String, String> service_language) throws SerializableException {
        return matchDAO.getMatches(getUser(), columns, sourceTable, sourcePrimaryKey, filters, sortField, descending, page, pageSize, service_language);
    }

    /**
     * Takes a map of match ids, unlike applyCode, which applies one question id to an array of ids
     * along with an empty-text reason and value.
     */
    @Override
    public void applyCodes(Map<String, String> matchIds, Map<String, String> service_language, String sourceTable, String sourcePrimaryKey) throws SerializableException {
        matchDAO.applyCodes(getUser(), matchIds, service_language, sourceTable, sourcePrimaryKey);
    }

    @Override
    public void applyCode(String[] matchIds, String questionId, Map<String, String> service_language, String emptyTextReason, String emptyTextValue) throws SerializableException {
        matchDAO.applyCode(getUser(), matchIds, questionId, service_language, emptyTextReason, emptyTextValue);
    }

    /**
     * Takes match ids in the same array form as applyCode.
     */
    @Override
    public void unapply(String[] matchIds, Map<String, String> service_language) throws SerializableException {
        matchDAO.unapply(getUser(), matchIds, service_language);
    }

    /**
     * Exposed to the client as matchTrace but backed by MatchDAO.trace, whose text is returned
     * unchanged.
     */
    @Override
    public String matchTrace(String matchId, Map<String, String> service_language) throws SerializableException {
        return matchDAO.trace(getUser(), matchId, service_language);
    }

    /**
     * isExtendedDrillThrough is passed through to the DAO unchanged.
     */
    @Override
    public DrillThroughResult[] drillThrough(String matchId, boolean isExtendedDrillThrough, Map<String, String> service_language) throws SerializableException {
        return matchDAO.drillThrough(getUser(), matchId, isExtendedDrillThrough, service_language);
    }
}
