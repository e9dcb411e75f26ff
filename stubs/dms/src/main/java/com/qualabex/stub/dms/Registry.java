// Stand-in for the Data Management Server: the services it knows by name.
package com.qualabex.stub.dms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The named services of the stand-in, looked up by the base name of the path a client sends. */
public final class Registry {
    private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
    private final Map<String, String> declarations = new ConcurrentHashMap<String, String>();
    private final Map<String, String> fileNames = new ConcurrentHashMap<String, String>();

    /** Registers a service under its file name, e.g. "MDC_GetDataMarts.ddf". */
    public void register(String fileName, Service service) {
        services.put(key(fileName), service);
        fileNames.put(key(fileName), baseName(fileName));
    }

    /**
     * Declares a registered service's parameters in the same properties format as an uploaded object
     * (see the server's object description), e.g. {@code "input.vars=MDC_MART"}.
     */
    public void declare(String fileName, String description) {
        declarations.put(key(fileName), description);
    }

    /** The service for a path (any folder prefix), or null. */
    public Service find(String path) {
        return services.get(key(path));
    }

    String declaration(String path) {
        return declarations.get(key(path));
    }

    /** The registered file names. */
    Iterable<String> names() {
        return fileNames.values();
    }

    static String baseName(String path) {
        String p = path == null ? "" : path;
        int i = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return p.substring(i + 1);
    }

    private static String key(String path) {
        return baseName(path).toLowerCase();
    }
}
