// Stand-in for the Data Management Server: its jobs (ids, status, logs, terminate), kept in its data folder.
package com.qualabex.stub.dms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The jobs of the server: each runs on its own thread; its status and log are written to {@code <dir>/<n>.*}. */
final class Jobs {
    static final String NOT_FOUND = "Job Not Found";

    private final File dir;
    private final Map<String, Job> jobs = new LinkedHashMap<String, Job>();
    private int next = 1;

    Jobs(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        List<Integer> numbers = new ArrayList<Integer>();
        File[] files = dir.listFiles((d, n) -> n.matches("\\d+\\.status"));
        for (File f : files == null ? new File[0] : files) {
            numbers.add(Integer.valueOf(f.getName().substring(0, f.getName().indexOf('.'))));
        }
        java.util.Collections.sort(numbers);
        for (int n : numbers) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(new File(dir, n + ".status"))) {
                p.load(in);
            }
            Job job = new Job(p.getProperty("id"), p.getProperty("user"), p.getProperty("object"), p.getProperty("type"));
            File log = new File(dir, n + ".log");
            job.restore(Integer.parseInt(p.getProperty("code")), p.getProperty("status"),
                    log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
            jobs.put(job.getId(), job);
            next = n + 1;
        }
    }

    /** A new job; its id has the form {@code dms:<n>:<user without domain>}. */
    synchronized Job create(String user, String objectName, String objectType) throws IOException {
        String owner = user.substring(user.lastIndexOf('\\') + 1);
        Job job = new Job("dms:" + next++ + ":" + owner, user, objectName, objectType);
        jobs.put(job.getId(), job);
        save(job);
        return job;
    }

    /** Runs the service for the job on a thread: status 1 when it returns, 2 when it throws. */
    void run(final Job job, final Service service, final Call call) {
        Thread thread = new Thread(() -> {
            job.log("Job " + job.objectName + " started by " + job.user);
            try {
                job.result = service.run(call);
                if (job.finish(Job.COMPLETED, "Completed")) {
                    job.log("Job completed");
                }
            } catch (Throwable e) {
                String message = Operations.message(e);
                if (job.finish(Job.ERROR, message)) {
                    job.log("Job failed: " + message);
                }
            } finally {
                call.close();
                save(job);
            }
        }, job.getId());
        thread.setDaemon(true);
        job.thread = thread;
        thread.start();
    }

    synchronized Job get(String id) throws IOException {
        Job job = jobs.get(id);
        if (job == null) {
            throw new IOException(NOT_FOUND + ": " + id);
        }
        return job;
    }

    synchronized List<Job> all() {
        return new ArrayList<Job>(jobs.values());
    }

    /** Terminates a running job, waiting up to waitSeconds for its thread to stop. */
    String terminate(String id, int waitSeconds) throws IOException, InterruptedException {
        Job job = get(id);
        if (!job.finish(Job.TERMINATED, "Terminated")) {
            return "Job " + id + " has already ended";
        }
        job.log("Job terminated");
        Thread thread = job.thread;
        if (thread != null) {
            thread.interrupt();
            thread.join(Math.max(waitSeconds, 0) * 1000L + 1);
        }
        save(job);
        return "Job " + id + " terminated";
    }

    /** Deletes the log of an ended job, and the job with it. */
    synchronized String delete(String id) throws IOException {
        Job job = get(id);
        if (job.getStatusCode() == Job.RUNNING) {
            throw new IOException("Job " + id + " is still running");
        }
        jobs.remove(id);
        new File(dir, number(job) + ".status").delete();
        new File(dir, number(job) + ".log").delete();
        return "Job log " + id + " deleted";
    }

    private void save(Job job) {
        Properties p = new Properties();
        p.setProperty("id", job.getId());
        p.setProperty("user", job.user);
        p.setProperty("object", job.objectName);
        p.setProperty("type", job.objectType);
        p.setProperty("code", String.valueOf(job.getStatusCode()));
        p.setProperty("status", job.getStatus());
        synchronized (this) {
            if (!jobs.containsKey(job.getId())) {
                return;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, number(job) + ".status"))) {
                p.store(out, null);
                Files.write(new File(dir, number(job) + ".log").toPath(), job.getLog().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                job.log("Could not save the job: " + e);
            }
        }
    }

    /** The n of a job id dms:&lt;n&gt;:&lt;user&gt;. */
    static String number(Job job) {
        String id = job.getId();
        return id.substring(id.indexOf(':') + 1, id.lastIndexOf(':'));
    }
}
