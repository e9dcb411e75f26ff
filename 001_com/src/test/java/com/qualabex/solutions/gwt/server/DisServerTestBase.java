package com.qualabex.solutions.gwt.server;

import static org.junit.Assert.assertNotNull;

import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.solutions.gwt.client.rpc.GWTLocale;
import com.qualabex.stub.dms.DmsServer;
import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The DIS manager's server side as deployed: the DMS stand-in on a free port, the servlets that web.xml maps under
 * /dis/ (with its context params, env entries from {@link #ENV}, the container temp dir), and a session logged in
 * through dis/login as mdcadmin. Requests, responses and the session are small in-test mocks.
 */
public abstract class DisServerTestBase {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    /** The JNDI entries (java:comp/env/...). */
    protected static final Map<String, Object> ENV = new HashMap<String, Object>();
    protected static File tempDir;
    protected static File reportDir;
    /** What dis/login returned. */
    protected static String homePage;
    /** The DMS client the tests put their objects on the server with. */
    protected static DMSWebServiceClient dms;

    private static Document webXml;
    private static HttpSession session;

    @BeforeClass
    public static void startServerAndLogin() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        String url = DmsServer.start(0, DIR.newFolder("dms"));
        dms = new DMSWebServiceClient(url, "mdcadmin", "mdcadmin");
        ENV.put("java:comp/env/integrationServerAddress", url);
        reportDir = DIR.newFolder("reports");
        ENV.put("java:comp/env/htmlReportOutputDirectory", reportDir.getPath());
        tempDir = DIR.newFolder("tmp");
        webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml"));
        session = null;
        LoginServiceImpl login = servlet("login");
        homePage = login.login("mdcadmin", "mdcadmin", GWTLocale.US);
    }

    @AfterClass
    public static void stopServer() {
        DmsServer.stop();
    }

    /**
     * The servlet web.xml maps at /dis/&lt;path&gt;, initialized as the container would; an RPC servlet is given
     * the test's request as its thread-local request.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends HttpServlet> T servlet(String path) throws Exception {
        String name = null;
        for (Element m : elements(webXml, "servlet-mapping")) {
            if (("/dis/" + path).equals(text(m, "url-pattern"))) {
                name = text(m, "servlet-name");
            }
        }
        String className = null;
        for (Element s : elements(webXml, "servlet")) {
            if (text(s, "servlet-name").equals(name)) {
                className = text(s, "servlet-class");
            }
        }
        assertNotNull("no servlet at /dis/" + path, className);
        T servlet = (T) Class.forName(className).getDeclaredConstructor().newInstance();
        servlet.init(mock(ServletConfig.class, (p, m, a) -> "getServletContext".equals(m.getName()) ? context()
                : "getInitParameterNames".equals(m.getName()) ? Collections.emptyEnumeration() : null));
        if (servlet instanceof AbstractRemoteServiceServlet) {
            Field f = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
            f.setAccessible(true);
            ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
            request.set(request("POST", "", null, new byte[0]));
            f.set(servlet, request);
        }
        return servlet;
    }

    private static ServletContext context() {
        Map<String, String> params = new HashMap<String, String>();
        for (Element p : elements(webXml, "context-param")) {
            params.put(text(p, "param-name"), text(p, "param-value"));
        }
        return mock(ServletContext.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getInitParameter":
                return params.get(a[0]);
            case "getAttribute":
                return "javax.servlet.context.tempdir".equals(a[0]) ? tempDir : null;
            case "getResourceAsStream":
                File f = new File("src/main/webapp" + a[0]);
                return f.isFile() ? new FileInputStream(f) : null;
            default:
                return null;
            }
        });
    }

    /** A request of the logged-in session: method, query string, content type and body. */
    protected static HttpServletRequest request(String method, String query, String contentType, byte[] body) {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        String[] encoding = {null};
        return mock(HttpServletRequest.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getSession":
                if (session == null && (a == null || (Boolean) a[0])) {
                    session = session();
                }
                return session;
            case "getMethod":
                return method;
            case "getContentType":
                return contentType;
            case "getContentLength":
                return body.length;
            case "getParameter":
                return parameters.get(a[0]);
            case "getCharacterEncoding":
                return encoding[0];
            case "setCharacterEncoding":
                encoding[0] = (String) a[0];
                return null;
            case "getReader":
                return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), StandardCharsets.UTF_8));
            case "getInputStream":
                return inputStream(new ByteArrayInputStream(body));
            case "getLocale":
                return Locale.US;
            case "getContextPath":
                return "";
            default:
                return null;
            }
        });
    }

    private static HttpSession session() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        String id = "session" + System.nanoTime();
        return mock(HttpSession.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getId":
                return id;
            case "getAttribute":
                return attributes.get(a[0]);
            case "setAttribute":
                return attributes.put((String) a[0], a[1]);
            case "removeAttribute":
                return attributes.remove(a[0]);
            case "getAttributeNames":
                return Collections.enumeration(attributes.keySet());
            case "invalidate":
                session = null;
                return null;
            default:
                return null;
            }
        });
    }

    /** Sends the request to the servlet's service method, as the container does. */
    protected static Response send(HttpServlet servlet, HttpServletRequest request) throws Exception {
        Response response = new Response();
        servlet.service(request, response.mock);
        return response;
    }

    /** A multipart/form-data body of name/value pairs; a value given as a File part is {filename, content}. */
    protected static byte[] multipart(String boundary, Object... nameValues) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        for (int i = 0; i < nameValues.length; i += 2) {
            w.print("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"");
            if (nameValues[i + 1] instanceof String[]) {
                String[] file = (String[]) nameValues[i + 1];
                w.print("; filename=\"" + file[0] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + file[1]);
            } else {
                w.print("\r\n\r\n" + nameValues[i + 1]);
            }
            w.print("\r\n");
        }
        w.print("--" + boundary + "--\r\n");
        w.flush();
        return out.toByteArray();
    }

    /** What a servlet wrote: status and body. */
    protected static final class Response {
        int status = 200;
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private final PrintWriter writer = new PrintWriter(new OutputStreamWriter(body, StandardCharsets.UTF_8));
        final HttpServletResponse mock = DisServerTestBase.mock(HttpServletResponse.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getWriter":
                return writer;
            case "getOutputStream":
                return outputStream(body);
            case "sendError":
            case "setStatus":
                status = (Integer) a[0];
                return null;
            default:
                return null;
            }
        });

        byte[] bytes() {
            writer.flush();
            return body.toByteArray();
        }

        String text() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }
    }

    /** The JNDI context of the tests: lookups answer from {@link #ENV}. */
    public static final class Jndi implements InitialContextFactory {
        public Context getInitialContext(Hashtable<?, ?> environment) {
            return mock(Context.class, (p, m, a) -> {
                if ("lookup".equals(m.getName())) {
                    Object value = ENV.get(String.valueOf(a[0]));
                    if (value == null) {
                        throw new NameNotFoundException(String.valueOf(a[0]));
                    }
                    return value;
                }
                return null;
            });
        }
    }

    private static <T> T mock(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(DisServerTestBase.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    Object value = handler.invoke(proxy, method, args);
                    Class<?> r = method.getReturnType();
                    if (value == null && r.isPrimitive() && r != void.class) {
                        return r == boolean.class ? (Object) false : (Object) 0;
                    }
                    return value;
                }));
    }

    private static ServletInputStream inputStream(ByteArrayInputStream in) {
        return new ServletInputStream() {
            public int read() {
                return in.read();
            }

            public boolean isFinished() {
                return in.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
            }
        };
    }

    private static ServletOutputStream outputStream(ByteArrayOutputStream out) {
        return new ServletOutputStream() {
            public void write(int b) {
                out.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
    }

    private static Iterable<Element> elements(Document doc, String tag) {
        NodeList list = doc.getElementsByTagName(tag);
        java.util.List<Element> result = new java.util.ArrayList<Element>();
        for (int i = 0; i < list.getLength(); i++) {
            result.add((Element) list.item(i));
        }
        return result;
    }

    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
