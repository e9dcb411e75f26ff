// Stand-in for the Data Management Server: a job it runs (id, status, log).
package com.qualabex.stub.dms;

/** A job of the stand-in: id, status code and text, log. */
public final class Job {
    public static final int RUNNING = 0;
    public static final int COMPLETED = 1;
    public static final int ERROR = 2;
    public static final int CRASHED = 3;
    public static final int TERMINATED = 4;

    private final String id;
    final String user;
    final String objectName;
    final String objectType;
    private final StringBuilder log = new StringBuilder();
    private volatile int statusCode = RUNNING;
    private volatile String status = "Running";
    volatile Thread thread;
    /** What the service returned, once it has. */
    volatile Result result;

    Job(String id, String user, String objectName, String objectType) {
        this.id = id;
        this.user = user;
        this.objectName = objectName;
        this.objectType = objectType;
    }

    public String getId() {
        return id;
    }

    /** Appends a line to the job's log. */
    public void log(String line) {
        synchronized (log) {
            log.append(line).append('\n');
        }
    }

    /** True once the job has been terminated; a long-running service may poll it. */
    public boolean isTerminated() {
        return statusCode == TERMINATED;
    }

    int getStatusCode() {
        return statusCode;
    }

    String getStatus() {
        return status;
    }

    String getLog() {
        synchronized (log) {
            return log.toString();
        }
    }

    void clearLog() {
        synchronized (log) {
            log.setLength(0);
        }
    }

    /** Restores a job read back from disk; one that was still running when the server stopped has crashed. */
    synchronized void restore(int code, String text, String logText) {
        statusCode = code == RUNNING ? CRASHED : code;
        status = code == RUNNING ? "Crashed: the server stopped while the job ran" : text;
        log.append(logText);
    }

    /** Sets the final state, unless the job already ended (a terminated job stays terminated). */
    synchronized boolean finish(int code, String text) {
        if (statusCode != RUNNING) {
            return false;
        }
        statusCode = code;
        status = text;
        return true;
    }
}
