package com.qualabex.solutions.sdq.server;

import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.GWTLocale;
import com.qualabex.solutions.gwt.client.rpc.LoginService;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.model.DataMartField;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.SuggestedField;
import com.qualabex.stub.dms.DmsServer;
import com.qualabex.stub.dms.Result;
import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.NamingManager;
import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The server side as deployed, against the DMS stand-in started on a free port with its data in a temporary folder.
 * JNDI (through a factory builder, so inside Jetty too) answers web.xml's env entries, integrationServerAddress
 * pointing at the stand-in and htmlReportOutputDirectory at a report folder. Servlets are initialised as the
 * container does (web.xml's context params, a temporary folder) and handle requests of one session, which starts with
 * a signed-in user of the sign-in stand-in (password = name). Where a test needs the container, the web application
 * (src/main/webapp with its web.xml, filter and JSPs) runs in Jetty on a free port; each test is a browser of its own
 * that keeps its session cookie.
 */
public abstract class DmsTestSupport {
    /**
     * As a class rule, the folder exists before start() runs and is deleted after stop(). All
     * tests of the class share it.
     */
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();
    protected static final String USER = "mdcadmin";
    private static final File WEBAPP = new File("src/main/webapp");
    /**
     * Static and read by every JNDI lookup, so later test classes refill the same map.
     */
    private static final Map<String, Object> NAMES = new HashMap<String, Object>();
    /** The servlets' temporary folder and the folder of the HTML reports. */
    protected static File tempDir;
    protected static File reportDir;
    /** A DMS client of the signed-in user. */
    protected static DMSWebServiceClient dms;
    /** The session of the requests; null once invalidated, until a request asks for a new one. */
    protected static HttpSession session;
    private static Document webXml;
    private static Server jetty;
    private static String baseUrl;

    /**
     * Each test instance has its own cookie store and so its own web session. Redirects are
     * returned to the test instead of being followed.
     */
    private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
        .followRedirects(HttpClient.Redirect.NEVER).build();

    @BeforeClass
    public static void start() throws Exception {
        // The builder can be set once per JVM; a second set throws IllegalStateException. Later
        // classes keep the first builder, which still reads NAMES.
        if (!NamingManager.hasInitialContextFactoryBuilder()) {  // answers every lookup of the JVM, in Jetty too
            NamingManager.setInitialContextFactoryBuilder(builder -> environment -> proxy(Context.class, (name, a) -> {
                // Unknown names throw NameNotFoundException as a real context does, so lookups
                // with fallbacks take them. Context methods other than lookup answer null, false
                // or 0.
                if (name.equals("lookup") && !NAMES.containsKey(String.valueOf(a[0]))) {
                    throw new NameNotFoundException(String.valueOf(a[0]));
                }
                return name.equals("lookup") ? NAMES.get(String.valueOf(a[0])) : null;
            }));
        }
        webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(WEBAPP, "WEB-INF/web.xml"));
        for (Element entry : elements("env-entry")) {
            NAMES.put("java:comp/env/" + text(entry, "env-entry-name"), text(entry, "env-entry-value"));
        }
        // Port 0 picks a free port. The returned URL is the server's address.
        String url = DmsServer.start(0, DIR.getRoot());
        // These two puts run after the web.xml loop so that they override its values for the same
        // names.
        NAMES.put("java:comp/env/integrationServerAddress", url);
        reportDir = DIR.newFolder("reports");
        NAMES.put("java:comp/env/htmlReportOutputDirectory", reportDir.getPath());
        tempDir = DIR.newFolder("servlet-tmp");
        dms = new DMSWebServiceClient(url, USER, USER);
        // Each test class starts from a fresh session holding the signed-in user.
        session = newSession();
        session.setAttribute(SessionHelper.USER_KEY, new User(USER, USER));
    }

    @AfterClass
    public static void stop() throws Exception {
        // Jetty runs only if a test called web().
        if (jetty != null) {
            jetty.stop();
        }
        DmsServer.stop();
    }

    /** The servlet that web.xml maps at the path, deployed. */
    @SuppressWarnings("unchecked")
    protected static <T extends HttpServlet> T servlet(String path) throws Exception {
        String name = null;
        for (Element mapping : elements("servlet-mapping")) {
            // The loop does not stop at a match, so the last mapping of the path wins. With no
            // match, name stays null and the AssertionError follows.
            name = path.equals(text(mapping, "url-pattern")) ? text(mapping, "servlet-name") : name;
        }
        for (Element servlet : elements("servlet")) {
            if (text(servlet, "servlet-name").equals(name)) {
                Class<?> type = Class.forName(text(servlet, "servlet-class"));
                return deployed((T) type.getDeclaredConstructor().newInstance());
            }
        }
        throw new AssertionError("no servlet at " + path);
    }

    /** The servlet, initialised; an RPC servlet handles a request of the session (its methods may be called). */
    protected static <T extends HttpServlet> T deployed(T servlet) throws Exception {
        // Each deployed servlet gets its own context, built from web.xml's params at the time of
        // the call.
        Map<String, String> params = new HashMap<String, String>();
        for (Element param : elements("context-param")) {
            params.put(text(param, "param-name"), text(param, "param-value"));
        }
        ServletContext context = proxy(ServletContext.class, (name, a) -> {
            switch (name) {
            case "getServerInfo": return "test container";
            case "getInitParameter": return params.get(a[0]);
            // A container hands its temporary folder over under this attribute.
            case "getAttribute": return ServletContext.TEMPDIR.equals(a[0]) ? tempDir : null;
            case "getResourceAsStream":
                // Resource paths are taken relative to src/main/webapp. A missing file answers
                // null.
                File resource = new File(WEBAPP, (String) a[0]);
                return resource.isFile() ? new FileInputStream(resource) : null;
            default: return null;
            }
        });
        servlet.init(proxy(ServletConfig.class, (name, a) -> name.equals("getServletContext") ? context
            : name.equals("getInitParameterNames") ? Collections.emptyEnumeration() : null));
        if (servlet instanceof AbstractRemoteServiceServlet) {
            // RemoteServiceServlet reads the current request from this field. Setting it lets
            // getThreadLocalRequest work when service methods are called directly. The value is
            // set only on the calling thread.
            Field field = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
            field.setAccessible(true);
            ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
            request.set(request("POST", "", null, new byte[0]));
            field.set(servlet, request);
        }
        return servlet;
    }

    /** A request of the session: method, query string, content type and body. */
    protected static HttpServletRequest request(String method, String query, String contentType, byte[] body) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Pairs without "=" or with an empty name are skipped, so an empty query gives no
        // parameters. Values are URL-decoded but names are not, and a repeated name keeps its last
        // value.
        for (String pair : query.split("&")) {
            if (pair.indexOf('=') > 0) {
                parameters.put(pair.substring(0, pair.indexOf('=')),
                    URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        // getReader and getInputStream share this one stream, so the body can be read only once
        // per request.
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return proxy(HttpServletRequest.class, (name, a) -> {
            switch (name) {
            case "getSession":
                // getSession() and getSession(true) create a new session after invalidate;
                // getSession(false) then answers null. The new session replaces the static one for
                // all later requests.
                session = session == null && (a == null || (Boolean) a[0]) ? newSession() : session;
                return session;
            case "getMethod": return method;
            case "getContentType": return contentType;
            case "getContentLength": return body.length;
            case "getParameter": return parameters.get(a[0]);
            case "getReader": return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            case "getLocale": return Locale.US;
            case "getContextPath": return "";
            case "getInputStream": return new ServletInputStream() {
                    public int read() {
                        return in.read();
                    }

                    public boolean isFinished() {
                        // The stream is finished once no bytes are left.
                        return in.available() == 0;
                    }

                    public boolean isReady() {
                        return true;
                    }

                    public void setReadListener(ReadListener listener) {
                    }
                };
            default: return null;
            }
        });
    }

    private static HttpSession newSession() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        // nanoTime keeps ids of sessions made one after the other distinct.
        String id = "session" + System.nanoTime();
        return proxy(HttpSession.class, (name, a) -> {
            switch (name) {
            case "getId": return id;
            case "getAttribute": return attributes.get(a[0]);
            case "setAttribute": return attributes.put((String) a[0], a[1]);
            case "removeAttribute": return attributes.remove(a[0]);
            case "getAttributeNames": return Collections.enumeration(attributes.keySet());
            // Only the static reference is cleared. A servlet still holding this session keeps its
            // attributes.
            case "invalidate": session = null; return null;
            default: return null;
            }
        });
    }

    /** Sends the request to the servlet's service method, as the container does. */
    protected static Response send(HttpServlet servlet, HttpServletRequest request) throws Exception {
        Response response = new Response();
        // service() dispatches on getMethod to doGet, doPost and so on.
        servlet.service(request, response.mock);
        return response;
    }

    /** Sends a GET request with the query string to the servlet. */
    protected static Response get(HttpServlet servlet, String query) throws Exception {
        return send(servlet, request("GET", query, null, new byte[0]));
    }

    /** Posts a form as the browser's upload forms do: name/value pairs, a file part given as {file name, content}. */
    protected static Response post(HttpServlet servlet, Object... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // A String[] value makes a file part of {file name, content}; any other value is a
            // plain field.
            String[] file = form[i + 1] instanceof String[] ? (String[]) form[i + 1] : null;
            // The boundary is "B", so no value may contain "--B". Parts are separated by CRLF as
            // multipart requires.
            body.append("--B\r\nContent-Disposition: form-data; name=\"").append(form[i]).append('"')
                .append(file == null ? "" : "; filename=\"" + file[0] + "\"\r\nContent-Type: application/octet-stream")
                .append("\r\n\r\n").append(file == null ? form[i + 1] : file[1]).append("\r\n");
        }
        return send(servlet, request("POST", "", "multipart/form-data; boundary=B",
            body.append("--B--\r\n").toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** What a servlet wrote: status and body. */
    protected static final class Response {
        /**
         * The status stays 200 unless the servlet calls setStatus or sendError.
         */
        public int status = 200;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        /**
         * The writer buffers, so its text reaches body only when bytes() flushes it.
         */
        private final PrintWriter writer = new PrintWriter(new OutputStreamWriter(body, StandardCharsets.UTF_8));
        private final HttpServletResponse mock = proxy(HttpServletResponse.class, (name, a) -> {
            switch (name) {
            case "getWriter": return writer;
            case "getOutputStream": return new ServletOutputStream() {
                    // Stream bytes reach body at once, ahead of any unflushed writer text.
                    public void write(int b) {
                        body.write(b);
                    }

                    public boolean isReady() {
                        return true;
                    }

                    public void setWriteListener(WriteListener listener) {
                    }
                };
            case "sendError":
            // The message of sendError is dropped; only the code is kept.
            case "setStatus": status = (Integer) a[0]; return null;
            default: return null;
            }
        });

        public byte[] bytes() {
            writer.flush();
            return body.toByteArray();
        }

        public String text() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }
    }

    /** The server path of the seed data file, as the data mart editor lists it. */
    protected static String seedDataFile() throws Exception {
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
    protected static DataMartMetadata newMart(String name, String path, String primary) throws Exception {
        SuggestedField[] suggested = deployed(new MartServiceImpl()).suggestFields(path);
        DataMartField[] fields = new DataMartField[suggested.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new DataMartField();
            // The field name is the type's name, and the server numbers it per type (STRING2,
            // INTEGER1).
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

    /** A mart created through the data mart editor's service from the seed data file (DESCRIPTION the primary). */
    protected static DataMartMetadata createMart(String name) throws Exception {
        return deployed(new MartServiceImpl()).addDataMart(newMart(name, seedDataFile(), "DESCRIPTION"));
    }

    /** A mart created from the seed data file, loaded and matched by the stand-in's jobs. */
    protected static DataMartMetadata matchedMart(String name) throws Exception {
        DataMartMetadata mart = createMart(name);
        // The mart's data must be read before the match job can match it.
        runJob("MDC_ReadMartData.djf", mart.getMacros());
        runJob("MDC_MatchProcess.djf", mart.getMacros());
        return mart;
    }

    /** Runs a mart process job (as the mart processes panel launches it) and waits until it completes. */
    protected static void runJob(String job, Map<String, String> mart) throws Exception {
        // Only MDC_MART_ID of the mart's macros is passed to the job.
        String id = dms.executeArchitectJob(job, Collections.singletonMap("MDC_MART_ID", mart.get("MDC_MART_ID")))
            .getJobId();
        // Status 0 is running and 1 is done. The loop polls every 20 ms with no time limit.
        while (dms.getJobStatus(id).getStatusCode() == 0) {
            Thread.sleep(20);
        }
        // Each getJobStatus call queries the server again. The message comes from a further call.
        if (dms.getJobStatus(id).getStatusCode() != 1) {
            throw new IllegalStateException(job + ": " + dms.getJobStatus(id).getStatus());
        }
    }

    /** Registers on the stand-in a batch job that runs until it is terminated. */
    protected static void registerWaitingJob(String name) {
        DmsServer.registry().register(name, call -> {
            // Keeps the job running for up to 120 s, time for a test to see and end it.
            Thread.sleep(120000);
            return Result.empty();
        });
    }

    /** Sends a GET of the path to the web application, in this test's browser session. */
    protected HttpResponse<String> get(String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(web() + path)).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    /** Logs in through the web application's login service at /login, as the login page does. */
    protected String login(String user, String password) throws Exception {
        // The arguments follow LoginService.login: user, password, locale.
        return rpc("login", LoginService.class, "login", user, password, GWTLocale.US);
    }

    /**
     * Calls a method of the RPC service mapped at path as the compiled client does (String arguments, or objects of
     * String fields), and returns the servlet's answer: "//OK[...]" with the returned value or "//EX[...]" with the
     * thrown exception.
     */
    protected String rpc(String path, Class<?> service, String methodName, Object... args) throws Exception {
        Method method = null;
        for (Method m : service.getMethods()) {
            // The last method with the name wins, so overloads are not told apart. With no match,
            // method stays null and getParameterTypes throws.
            method = m.getName().equals(methodName) ? m : method;
        }
        List<String> strings = new ArrayList<String>();
        StringBuilder tokens = new StringBuilder();
        // The module base URL, the strong name "test" (the same as X-GWT-Permutation), the
        // interface and the method.
        for (String s : new String[] {web(), "test", service.getName(), methodName}) {
            token(tokens, strings, s);
        }
        // The argument count is written as a plain number, not a string-table index.
        tokens.append(args.length).append('|');
        for (Class<?> type : method.getParameterTypes()) {
            token(tokens, strings, type.getName());
        }
        for (Object arg : args) {
            if (arg == null || arg instanceof String) {
                token(tokens, strings, (String) arg);
            } else {
                // An object argument is its type signature followed by each serialized field. The
                // cast means only String fields work.
                token(tokens, strings, SerializabilityUtil.encodeSerializedInstanceReference(arg.getClass(),
                    RPC.getDefaultSerializationPolicy()));
                for (Field field : SerializabilityUtil.applyFieldSerializationPolicy(arg.getClass())) {
                    field.setAccessible(true);
                    token(tokens, strings, (String) field.get(arg));
                }
            }
        }
        // Version 7 and flags 0, then the string table's size and strings, then the tokens.
        String payload = "7|0|" + strings.size() + "|" + String.join("|", strings) + "|" + tokens;
        return browser.send(HttpRequest.newBuilder(URI.create(web() + path))
            .header("Content-Type", "text/x-gwt-rpc; charset=utf-8").header("X-GWT-Permutation", "test")
            .POST(HttpRequest.BodyPublishers.ofString(payload)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Appends the string's index in the string table (adding it there), 0 for null. */
    private static void token(StringBuilder tokens, List<String> strings, String s) {
        if (s != null && !strings.contains(s)) {
            strings.add(s);
        }
        // Indexes start at 1. With strings [a, b], "b" is written as 2; a repeated string reuses
        // its index.
        tokens.append(s == null ? 0 : strings.indexOf(s) + 1).append('|');
    }

    /** The web application's URL, deployed in Jetty on first use. */
    private static String web() throws Exception {
        if (jetty == null) {
            WebAppContext webApp = new WebAppContext(WEBAPP.getPath(), "/");
            // Jasper needs an InstanceManager to create the JSP servlets. The initializer sets up
            // JSP support.
            webApp.setAttribute("org.apache.tomcat.InstanceManager", new SimpleInstanceManager());
            webApp.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
            // Port 0 picks a free port. Its number is read from the connector after start().
            jetty = new Server(new InetSocketAddress("localhost", 0));
            jetty.setHandler(webApp);
            jetty.start();
            baseUrl = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/";
        }
        return baseUrl;
    }

    private static List<Element> elements(String tag) {
        NodeList list = webXml.getElementsByTagName(tag);
        List<Element> result = new ArrayList<Element>();
        for (int i = 0; i < list.getLength(); i++) {
            result.add((Element) list.item(i));
        }
        return result;
    }

    private static String text(Element e, String tag) {
        // The first element with the tag, trimmed. A missing tag throws NullPointerException.
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private interface Answer {
        Object answer(String method, Object[] args) throws Exception;
    }

    /** An object of the interface whose methods the answer gives (false or 0 for a primitive it leaves null). */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object value = answer.answer(method.getName(), args);
            Class<?> result = method.getReturnType();
            // Returning null for a primitive result would fail on unboxing, so a null answer
            // becomes false, 0L or Integer 0.
            if (value != null || !result.isPrimitive() || result == void.class) {
                return value;
            }
            return result == boolean.class ? (Object) false : result == long.class ? (Object) 0L : (Object) 0;
        });
    }
}
