/*
 * Exposes three remote calls on data files: delete, existence check and listing. Each is a
 * one-line delegation to a single DataFileDAO, with the user from the inherited getUser() passed
 * first.
 */
package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.service.DataFileService;
import com.qualabex.solutions.sdq.server.dao.DataFileDAO;

public class DataFileServiceImpl extends MDCRemoteServiceServlet implements DataFileService {
    
    private static final long serialVersionUID = 8473857444340360202L;
    
    /**
     * Created once with the servlet and shared by every concurrent request it handles, so any
     * state added to the DAO is seen across requests.
     */
    private final DataFileDAO dataFileDAO = new DataFileDAO();
    
    @Override
    public void deleteFile(String fileId) throws SerializableException {
        dataFileDAO.deleteFile(getUser(), fileId);
    }
    
    @Override
    public boolean doesFileExist(String fileId) throws SerializableException {
        return dataFileDAO.doesFileExist(getUser(), fileId);
    }
    
    @Override
    public DataFile[] getDataFiles() throws SerializableException {
        return dataFileDAO.getDataFiles(getUser());
    }
}
