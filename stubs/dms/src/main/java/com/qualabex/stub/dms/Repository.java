// Stand-in for the Data Management Server: its object repository, one folder per object type, on disk.
package com.qualabex.stub.dms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Objects (services, jobs, profiles, process services, data files) under {@code <root>/<ObjectType>/<path>}, and
 * their access control lists under {@code <aclRoot>/<ObjectType>/<path>.acl}.
 */
final class Repository {
    static final String NOT_FOUND = "Object Not Found";

    private final File root;
    private final File aclRoot;

    Repository(File root, File aclRoot) {
        this.root = root;
        this.aclRoot = aclRoot;
    }

    /** The folder of an object type, e.g. ARCHITECT for batch jobs and their data files. */
    File folder(String type) {
        File f = new File(root, type);
        f.mkdirs();
        return f;
    }

    /** The file of an object; a path that leaves the type's folder names no object. */
    File file(String type, String name) throws IOException {
        File folder = folder(type).getCanonicalFile();
        File f = new File(folder, normalize(name)).getCanonicalFile();
        if (!f.getPath().startsWith(folder.getPath() + File.separator)) {
            throw new IOException(NOT_FOUND + ": " + name);
        }
        return f;
    }

    boolean exists(String type, String name) throws IOException {
        return file(type, name).isFile();
    }

    /** The repository-relative paths of all objects of a type, '/' separated. */
    List<String> list(String type) {
        List<String> names = new ArrayList<String>();
        collect(folder(type), "", names);
        Collections.sort(names);
        return names;
    }

    void post(String type, String name, byte[] data) throws IOException {
        File f = file(type, name);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    byte[] get(String type, String name) throws IOException {
        return Files.readAllBytes(existing(type, name).toPath());
    }

    void delete(String type, String name) throws IOException {
        if (!existing(type, name).delete()) {
            throw new IOException("Failed to delete " + name);
        }
        aclFile(type, name).delete();
    }

    /** Stores the owner and the entries (account id to ALLOW/DENY) of an object. */
    void setAcl(String type, String name, String owner, Map<String, String> entries) throws IOException {
        existing(type, name);
        Properties p = new Properties();
        p.putAll(entries);
        p.setProperty("", owner == null ? "" : owner);
        File f = aclFile(type, name);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "ACL of " + type + " " + name + "; the empty key is the owner");
        }
    }

    /** The ACL of an object: the empty key holds the owner, every other key an account id; empty when never set. */
    Properties getAcl(String type, String name) throws IOException {
        existing(type, name);
        Properties p = new Properties();
        File f = aclFile(type, name);
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
        return p;
    }

    private File existing(String type, String name) throws IOException {
        File f = file(type, name);
        if (!f.isFile()) {
            throw new IOException(NOT_FOUND + ": " + name);
        }
        return f;
    }

    private File aclFile(String type, String name) {
        return new File(new File(aclRoot, type), normalize(name) + ".acl");
    }

    private static String normalize(String name) {
        String n = name == null ? "" : name.replace('\\', '/');
        while (n.startsWith("/")) {
            n = n.substring(1);
        }
        return n;
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    collect(f, prefix + f.getName() + "/", names);
                } else {
                    names.add(prefix + f.getName());
                }
            }
        }
    }
}
