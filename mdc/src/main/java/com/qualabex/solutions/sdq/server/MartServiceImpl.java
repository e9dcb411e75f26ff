/*
 * RPC service that creates, edits, deletes and renames data marts through DataMartDAO, and
 * suggests fields for a data file through SuggestedFieldDAO. Create and edit run DAO validators
 * that append DataMartValidationError entries to one shared list. If any entries were added they
 * throw DataMartException; otherwise they write the mart and read it back, so the caller gets the
 * stored version. Editing is narrowed once the mart has match process history.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.sdq.client.model.DataMartDescriptor;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.qualabex.solutions.sdq.client.service.DataMartException;
import com.qualabex.solutions.sdq.client.service.DataMartValidationError;
import com.qualabex.solutions.sdq.client.service.MartService;
import com.qualabex.solutions.sdq.server.dao.DataMartDAO;
import com.qualabex.solutions.sdq.server.dao.SuggestedFieldDAO;

import java.util.ArrayList;
import java.util.List;

public class MartServiceImpl extends MDCRemoteServiceServlet implements MartService {
    private static final long serialVersionUID = 1L;
    private final DataMartDAO dataMartDAO;
    private final SuggestedFieldDAO suggestedFieldDAO;

    public MartServiceImpl() {
        this.dataMartDAO = new DataMartDAO();
        this.suggestedFieldDAO = new SuggestedFieldDAO();
    }

    @Override
    public DataMartMetadata addDataMart(DataMartMetadata dataMart) throws SerializableException {
        User user = getUser();

        // All four validators run before the check, so the client receives every error at once
        // rather than only the first.
        List<DataMartValidationError> translationKeys = new ArrayList<DataMartValidationError>();
        dataMartDAO.validateMartName(user, dataMart, translationKeys);
        dataMartDAO.validateCRLId(user, dataMart, translationKeys);
        dataMartDAO.validateFields(user, dataMart, translationKeys);
        dataMartDAO.validateMartMetadata(user, dataMart, translationKeys);

        if (!translationKeys.isEmpty()) {
            throw new DataMartException(translationKeys);
        }

        // The returned descriptor supplies the id and default language used to read back the full
        // metadata.
        DataMartDescriptor descriptor = dataMartDAO.create(user, dataMart);
        return dataMartDAO.query(user, descriptor.getId(), descriptor.getDefaultLanguage());
    }

    @Override
    public DataMartMetadata editDataMart(DataMartMetadata dataMart) throws SerializableException {
        User user = getUser();
        List<DataMartValidationError> translationKeys = new ArrayList<DataMartValidationError>();

        // Loaded to decide which edit rules apply; the mart name is not validated on either
        // branch.
        DataMartMetadata existingDataMart = dataMartDAO.query(user, dataMart.getId(), dataMart.getDefaultLanguage());

        // If the mart has match process history editable things are only matchCount, description and the file name
        if (existingDataMart.hasMatchProcessHistory()) {
            // update description, fileName and matchCount
            dataMartDAO.validateMartMetadata(user, dataMart, translationKeys);
            if (!translationKeys.isEmpty()) {
                throw new DataMartException(translationKeys);
            }
            // now, do update
            existingDataMart.setDescription(dataMart.getDescription());
            existingDataMart.setFileName(dataMart.getFileName());
            existingDataMart.setMatchCount(dataMart.getMatchCount());
            // Only these three fields are copied onto the loaded record, so any other changes in
            // the incoming object are dropped; this update passes false as its flag, unlike the
            // unrestricted branch.
            dataMartDAO.update(user, existingDataMart, false);
        } else {
            // Without history, the metadata, CRL id and fields are all validated, and the incoming
            // object is written as it is, with the flag true.
            dataMartDAO.validateMartMetadata(user, dataMart, translationKeys);
            dataMartDAO.validateCRLId(user, dataMart, translationKeys);
            dataMartDAO.validateFields(user, dataMart, translationKeys);
            if (!translationKeys.isEmpty()) {
                throw new DataMartException(translationKeys);
            }
            dataMartDAO.update(user, dataMart, true);
        }

        // Read back by the incoming id and language, which match the record updated on either
        // branch.
        return dataMartDAO.query(user, dataMart.getId(), dataMart.getDefaultLanguage());
    }

    @Override
    public void deleteDataMart(DataMartMetadata dataMart) throws SerializableException {
        dataMartDAO.delete(getUser(), dataMart);
    }

    @Override
    public SuggestedField[] suggestFields(String fileName) throws SerializableException {
        return suggestedFieldDAO.suggestFields(getUser(), fileName);
    }

    @Override
    public DataMartMetadata updateDataFileName(DataMartMetadata dataMart, String newFileName) throws SerializableException {
        User user = getUser();

        // Changes the caller's object and writes it with no validation, unlike editDataMart.
        dataMart.setFileName(newFileName);
        dataMartDAO.update(user, dataMart, false);

        return dataMartDAO.query(user, dataMart.getId(), dataMart.getDefaultLanguage());
    }
}
