package com.qualabex.solutions.gwt.client.dis;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Representation of an Architect job for use in GWT.
 * It keeps information about the job's name, full path, type and path components.
 */
public class ArchitectJobDescriptor implements IsSerializable, Comparable<ArchitectJobDescriptor> {

    private String fullPath;
    private String[] pathComponents;
    private int type;
    private String mimeType;


    /**
     * No-argument constructor kept for GWT serialization. Fields stay null, so getJobName and
     * getPath would fail on an instance built this way until they are set.
     */
    public ArchitectJobDescriptor() {
    }

    /**
     * fullPath must not be null. If the path contains any backslash, only backslashes split it.
     * Otherwise it is split on '/'. For example, "a\b/c.process" gives [a, b/c.process].
     */
    public ArchitectJobDescriptor(String fullPath, int type) {
        this.fullPath = fullPath;
        this.pathComponents = fullPath.contains("\\") ? fullPath.split("\\\\") : fullPath.split("/");
        this.type = type;
        // Runs after pathComponents is set, because the mime type comes from the last component.
        setMimeType();

    }

    /**
     * Calculates the job name by getting the value of the last path component
     * value
     *
     * @return the job name
     */
    public String getJobName() {
        // Throws if splitting produced no components, for example when fullPath is "/" alone.
        return pathComponents[pathComponents.length - 1];
    }

    /**
     * Returns the job's full path
     *
     * @return full path
     */
    public String getFullPath() {
        return fullPath;
    }

    /**
     * Returns the job type.
     *
     * @return the job's type
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the path components.
     *
     * @return path components
     */
    public String[] getPathComponents() {
        return pathComponents;
    }

    /**
     * Returns the mimetype of the part of the job name found after the dot.
     * E.g. job1.process => 'process' is the mime type
     *
     * @return the mime type of this job
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Determines the mime type of this part.
     */
    public void setMimeType() {
        if (pathComponents != null) {
            String jobName = getJobName();
            String tmp = null;

            if (jobName != null) {
                String tmpArray[] = jobName.split("\\.");

                // Uses the last dot-separated part, so "x.tar.gz" gives "gz" and a name with no
                // dot gives null.
                if (tmpArray != null && tmpArray.length != 1) {
                    this.mimeType = tmpArray[tmpArray.length - 1];
                } else {
                    this.mimeType = null;
                }
            }
        }
    }

    /**
     * Returns everything before the last separator, using the same separator choice as the
     * constructor. For example, "dir/sub/job.ddf" gives "dir/sub". A path with no separator
     * returns the whole path.
     */
    public String getPath() {
        int lastPathSeparator = -1;
        String path;
        if (fullPath.contains("\\")) {
            lastPathSeparator = fullPath.lastIndexOf('\\');
        } else {
            lastPathSeparator = fullPath.lastIndexOf('/');
        }
        if (lastPathSeparator == -1) {
            path = fullPath;
        } else {
            path = fullPath.substring(0, lastPathSeparator);
        }

        return path;
    }

    /**
     * Orders by full path ignoring case, so equal paths that differ only in case compare as 0.
     */
    @Override
    public int compareTo(ArchitectJobDescriptor descriptor) {
        return this.getFullPath().compareToIgnoreCase(descriptor.getFullPath());
    }

    public void setType(int type) {
        this.type = type;
    }
}
