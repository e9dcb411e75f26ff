/*
 * Gathers the initial data mart, the available data files and the CRLs into one GWT RPC payload
 * for the data mart editor. It only stores the three values.
 */
package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

public class InitDataMartEditorBean implements IsSerializable {
    /**
     * The mart the editor opens with, as full metadata.
     */
    private DataMartMetadata initDataMart;
    private DataFile[] dataFiles;
    private CRLMetadata[] crls;

    public DataFile[] getDataFiles() {
        return dataFiles;
    }

    public void setDataFiles(DataFile[] dataFiles) {
        this.dataFiles = dataFiles;
    }

    public CRLMetadata[] getCrls() {
        return crls;
    }

    public void setCrls(CRLMetadata[] crls) {
        this.crls = crls;
    }

    public DataMartMetadata getInitDataMart() {
        return initDataMart;
    }

    public void setInitDataMart(DataMartMetadata initDataMart) {
        this.initDataMart = initDataMart;
    }
}
