/*
 * Read-only RPC service that lists data marts, loads one mart's metadata for a locale, and lists
 * CRL metadata, each for the user returned by getUser.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.CRLMetadata;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.service.MetadataService;
import com.qualabex.solutions.sdq.server.dao.CRLMetadataDAO;
import com.qualabex.solutions.sdq.server.dao.DataMartDAO;

public class MetadataServiceImpl extends MDCRemoteServiceServlet implements MetadataService {
    private static final long serialVersionUID = 5781537118781711215L;

    private final CRLMetadataDAO crlMetadataDAO;
    private final DataMartDAO dataMartDAO;

    public MetadataServiceImpl() {
        this.crlMetadataDAO = new CRLMetadataDAO();
        this.dataMartDAO = new DataMartDAO();
    }

    /**
     * Returns descriptors only; the full metadata of a mart comes from getDataMartMetadata.
     */
    @Override
    public DataMartDescriptor[] getDataMartDescriptors() throws SerializableException {
        return dataMartDAO.queryAll(getUser());
    }

    /**
     * The table name fills the DataMartDAO.query slot that MartServiceImpl fills with a mart id,
     * and localeString fills the slot it fills with the default language.
     */
    @Override
    public DataMartMetadata getDataMartMetadata(String sourceTableName, String localeString) throws SerializableException {
        return dataMartDAO.query(getUser(), sourceTableName, localeString);
    }

    @Override
    public CRLMetadata[] getCRLMetadata() throws SerializableException {
        return crlMetadataDAO.query(getUser());
    }
}
