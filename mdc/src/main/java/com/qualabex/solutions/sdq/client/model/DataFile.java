package com.qualabex.solutions.sdq.client.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A data file in the repository: its file name and the full path a data mart loads it from.
 */
public class DataFile implements IsSerializable {
    private String name;
    private String path;

    /**
     * GWT RPC rebuilds the object through this no-argument constructor; both fields stay null
     * until set.
     */
    public DataFile() {
    }

    public DataFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
