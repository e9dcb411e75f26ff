package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.qualabex.stub.dms.DmsServer;
import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;
import javax.servlet.GenericServlet;
import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Runs the server classes as the web application deploys them, against the DMS stand-in: the stand-in on a free
 * port, the JNDI entry integrationServerAddress pointing at it, and servlets initialised by a container whose
 * session holds a signed-in user of the sign-in stand-in.
 */
public class DmsTestSupport implements InitialContextFactory {
    private static final Map<String, Object> NAMES = new HashMap<String, Object>();
    static final String USER = "mdcadmin";
    /** The web application's folder (its resources) and the servlet container's temporary folder. */
    static final File WEBAPP = new File("src/main/webapp");
    static File tempDir;

    /** Starts the stand-in with its data in dataDir and names it to the application. */
    static void start(File dataDir) throws Exception {
        if (!NamingManager.hasInitialContextFactoryBuilder()) {  // also over a java: URL context on the class path
            NamingManager.setInitialContextFactoryBuilder(environment -> new DmsTestSupport());
        }
        NAMES.put("java:comp/env/integrationServerAddress", DmsServer.start(0, dataDir));
        tempDir = new File(dataDir, "servlet-tmp");
        tempDir.mkdirs();
    }

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
            (proxy, method, args) -> {
                if (method.getName().equals("lookup")) {
                    Object value = NAMES.get(String.valueOf(args[0]));
                    if (value == null) {
                        throw new NameNotFoundException(String.valueOf(args[0]));
                    }
                    return value;
                }
                return null;
            });
    }

    /** The servlet, initialised, handling a request of the signed-in user (RPC methods may be called directly). */
    static <T extends HttpServlet> T deployed(T servlet) throws Exception {
        return deployed(servlet, session(USER));
    }

    /** A session of a signed-in user of the sign-in stand-in (password = name). */
    static Map<String, Object> session(String user) {
        Map<String, Object> session = new HashMap<String, Object>();
        session.put(SessionHelper.USER_KEY, new User(user, user));
        return session;
    }

    /** The servlet, initialised, handling a request in the given session. */
    static <T extends HttpServlet> T deployed(T servlet, Map<String, Object> session) throws Exception {
        ((GenericServlet) servlet).init(proxy(ServletConfig.class, (name, args) ->
            name.equals("getServletContext") ? proxy(ServletContext.class, (n, a) ->
                n.equals("getServerInfo") ? "test container" : n.equals("getAttribute")
                && ServletContext.TEMPDIR.equals(a[0]) ? tempDir : n.equals("getResourceAsStream")
                && new File(WEBAPP, (String) a[0]).isFile() ? new FileInputStream(new File(WEBAPP, (String) a[0]))
                : null) : null));
        if (servlet instanceof AbstractRemoteServiceServlet) {
            java.lang.reflect.Field field = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
            field.setAccessible(true);
            ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
            request.set(request(session, null, new byte[0]));
            field.set(servlet, request);
        }
        return servlet;
    }

    /** Posts a file to the data-file upload servlet as the browser's form does and returns the reply. */
    static String upload(String fileName, String content) throws Exception {
        String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
            + "Content-Type: text/csv\r\n\r\n" + content + "\r\n--XyZ--\r\n";
        Map<String, Object> session = new HashMap<String, Object>();
        session.put(SessionHelper.USER_KEY, new User(USER, USER));
        StringWriter reply = new StringWriter();
        PrintWriter writer = new PrintWriter(reply);
        DataFileUploadServlet servlet = deployed(new DataFileUploadServlet());
        servlet.service(request(session, "multipart/form-data; boundary=XyZ", body.getBytes(StandardCharsets.UTF_8)),
            proxy(HttpServletResponse.class, (name, args) -> name.equals("getWriter") ? writer : null));
        writer.flush();
        return reply.toString();
    }

    /** Posts a file as the browser's upload forms do to the servlet, in the session, and returns the reply. */
    static String post(HttpServlet servlet, Map<String, Object> session, String fileName, byte[] content)
        throws Exception {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
            + "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        StringWriter reply = new StringWriter();
        PrintWriter writer = new PrintWriter(reply);
        deployed(servlet, session).service(request(session, "multipart/form-data; boundary=XyZ", body.toByteArray()),
            proxy(HttpServletResponse.class, (name, args) -> name.equals("getWriter") ? writer : null));
        writer.flush();
        return reply.toString();
    }

    /** The server path of the seed data file, as the data mart editor lists it. */
    static String seedDataFile() throws Exception {
        for (DataFile file : deployed(new DataFileServiceImpl()).getDataFiles()) {
            if (file.getName().equals("items.csv")) {
                return file.getPath();
            }
        }
        throw new AssertionError("no seed data file");
    }

    /**
     * A new mart as the data mart editor sends it: the suggested fields of the data file, the one named primary
     * as the primary (and reviewable) field.
     */
    static DataMartMetadata newMart(String name, String path, String primary) throws Exception {
        SuggestedField[] suggested = deployed(new MartServiceImpl()).suggestFields(path);
        DataMartField[] fields = new DataMartField[suggested.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new DataMartField();
            fields[i].setName(suggested[i].getFieldType().name());
            fields[i].setIncomingName(suggested[i].getFieldName());
            fields[i].setLabel(suggested[i].getFieldName());
            fields[i].setPrimary(suggested[i].getFieldName().equals(primary));
        }
        DataMartMetadata md = new DataMartMetadata();
        md.setName(name);
        md.setDescription(name + " items");
        md.setCrlId("1");
        md.setFileName(path);
        md.setMatchCount("3");
        md.setFields(fields);
        return md;
    }

    /** A mart created through the data mart editor's service from the seed data file. */
    static DataMartMetadata createMart(String name) throws Exception {
        return deployed(new MartServiceImpl()).addDataMart(newMart(name, seedDataFile(), "DESCRIPTION"));
    }

    private static HttpServletRequest request(Map<String, Object> session, String contentType, byte[] body) {
        HttpSession httpSession = proxy(HttpSession.class, (name, args) -> {
            if (name.equals("getAttribute")) {
                return session.get(args[0]);
            } else if (name.equals("setAttribute")) {
                session.put((String) args[0], args[1]);
            } else if (name.equals("removeAttribute")) {
                session.remove(args[0]);
            }
            return null;
        });
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        ServletInputStream stream = new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }

            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener listener) {
            }
        };
        return proxy(HttpServletRequest.class, (name, args) -> {
            switch (name) {
                case "getSession": return httpSession;
                case "getMethod": return "POST";
                case "getContentType": return contentType;
                case "getContentLength": return body.length;
                case "getContentLengthLong": return (long) body.length;
                case "getInputStream": return stream;
                default: return null;
            }
        });
    }

    private interface Answer {
        Object answer(String method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object value = answer.answer(method.getName(), args);
            Class<?> result = method.getReturnType();
            if (value != null || !result.isPrimitive() || result == void.class) {
                return value;
            }
            return result == boolean.class ? (Object) false : result == long.class ? (Object) 0L : (Object) 0;
        });
    }
}
