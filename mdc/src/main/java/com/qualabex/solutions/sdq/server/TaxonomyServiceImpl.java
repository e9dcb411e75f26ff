/*
 * Serves taxonomy metadata, searches by code or description, and hierarchy lookups to the client.
 * Each call resolves the user with getUser() and passes it, with the request's arguments and
 * metaData map, straight to one TaxonomyDAO that the servlet holds for its lifetime.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.TaxonomyMetadata;
import com.qualabex.solutions.sdq.client.model.TaxonomySearchResult;
import com.qualabex.solutions.sdq.client.service.TaxonomyService;
import com.qualabex.solutions.sdq.server.dao.TaxonomyDAO;

import java.util.Map;

/**
 * Implementation of the taxonomy service. This service is responsible for dispatching the client taxonomy search responsibilities onto the server's data access layer.
 */
public class TaxonomyServiceImpl extends MDCRemoteServiceServlet implements TaxonomyService {

   private static final long serialVersionUID = 1L;

   private final TaxonomyDAO taxonomyDAO = new TaxonomyDAO();

   @Override
   public TaxonomyMetadata getTaxonomyMetadata(Map<String, String> metaData) throws SerializableException {
      return taxonomyDAO.getTaxonomyMetadata(getUser(), metaData);
   }

   @Override
   public TaxonomySearchResult searchTaxonomyByCode(String text, int levels, Map<String, String> metaData) throws SerializableException {
      // The levels count is passed to the DAO unchanged, as it is for the description search.
      return taxonomyDAO.searchTaxonomyByCode(getUser(), text, levels, metaData);
   }

   @Override
   public TaxonomySearchResult searchTaxonomyByDescription(String text, int levels, Map<String, String> metaData)
               throws SerializableException {
      return taxonomyDAO.searchTaxonomyByDescription(getUser(), text, levels, metaData);
   }

   @Override
   public TaxonomySearchResult getTaxonomyHierarchy(String code, Map<String, String> metaData) throws SerializableException {
      // A single code is passed in, and the DAO's hierarchy result is returned without change.
      return taxonomyDAO.getTaxonomyHierarchy(getUser(), code, metaData);
   }

}
