package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.server.dao.MacroDAO;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;
import com.qualabex.stub.dms.DmsServer;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;
import com.qualabex.xsd.archserver.FieldType;

import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;

/**
 * The program as the job tests join it: the DMS stand-in on a free port, the web application's JNDI setting
 * pointing at it, the RPC servlets deployed with a signed-in administrator's request, and the web application's
 * pages and download servlet in an embedded Jetty.
 */
final class StandIns {
    static final User USER = new User("mdcadmin", "mdcadmin");
    static final Map<String, Object> SESSION = new HashMap<String, Object>();
    private static final Map<String, Object> ENV = new HashMap<String, Object>();
    private static File tempDir;
    private static Server jetty;

    static {
        USER.addRoles("MDCAdmins");
        USER.setAuthenticated(true);
        SESSION.put(SessionHelper.USER_KEY, USER);
    }

    private StandIns() {
    }

    /** The tests' naming context: java:comp/env entries of {@link #ENV}. */
    public static final class Jndi implements InitialContextFactory {
        @Override
        public Context getInitialContext(Hashtable<?, ?> environment) {
            return fake(Context.class, "lookup", (Answer) a -> {
                if (!ENV.containsKey(String.valueOf(a[0]))) {
                    throw new NameNotFoundException(String.valueOf(a[0]));
                }
                return ENV.get(String.valueOf(a[0]));
            });
        }
    }

    /** Starts the DMS stand-in with its data in dir and points the web application at it. */
    static void startDms(File dir) throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        ENV.put("java:comp/env/integrationServerAddress", DmsServer.start(0, new File(dir, "dms")));
        tempDir = new File(dir, "tmp");
        tempDir.mkdirs();
    }

    static void stop() throws Exception {
        DmsServer.stop();
        if (jetty != null) {
            jetty.stop();
            jetty = null;
        }
    }

    /** Creates a data mart of the seed data file, loads and matches it (as the mart editor and processes do). */
    static Map<String, String> matchedSeedMart(String name) throws Exception {
        DMSWebServiceClient dms = DMSClientFactory.create(USER.getUsername(), USER.getPassword());
        String file = dms.executeArchitectService("MDC_GetBatchJobPath.ddf").getDataRows()[0].getValue(0)
            + "/Accelerator_for_Materials_Data_Classification/data/items.csv";
        job(dms, "MDC_CreateDataMart.djf", map("MDC_MART", name, "MDC_CRL_ID", "1", "MDC_FILE_NAME", file,
            "MDC_MATCH_COUNT", "3", "DIS_USER_NAME", USER.getUsername()));
        String martId = null;
        for (DataRow mart : dms.executeArchitectService("MDC_GetDataMarts.ddf").getDataRows()) {
            martId = mart.getValue(1).equals(name) ? mart.getValue(0) : martId;
        }
        String[][] fields = {{"STRING1", "DESCRIPTION", "true"}, {"STRING2", "SUPPLIER", "false"},
            {"INTEGER1", "QUANTITY", "false"}, {"DATE1", "ORDER_DATE", "false"}};
        DataRow[] rows = new DataRow[fields.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new DataRow(new String[] {fields[i][0], fields[i][1], fields[i][1], fields[i][2], "true"});
        }
        dms.executeArchitectService("MDC_UpdateDataMartFieldLayout.ddf", new FieldDefinition[] {
            new FieldDefinition("FIELD_NAME", FieldType.STRING, 40),
            new FieldDefinition("FIELD_INCOMING_NAME", FieldType.STRING, 40),
            new FieldDefinition("FIELD_LABEL", FieldType.STRING, 40),
            new FieldDefinition("FIELD_PROC_FLAG", FieldType.BOOLEAN, 0),
            new FieldDefinition("FIELD_MR_FLAG", FieldType.BOOLEAN, 0)}, rows, map("MDC_MART", name));
        job(dms, "MDC_ReadMartData.djf", map("MDC_MART_ID", martId, "MDC_USER_ID", USER.getUsername()));
        Map<String, String> macros = new MacroDAO().getMacros(USER, martId, name, "EN");
        match(macros);
        return macros;
    }

    /** Runs the match process of a mart (as the mart processes panel does). */
    static void match(Map<String, String> mart) throws Exception {
        job(DMSClientFactory.create(USER.getUsername(), USER.getPassword()), "MDC_MatchProcess.djf",
            map("MDC_MART_ID", mart.get("MDC_MART_ID"), "MDC_USER_ID", USER.getUsername()));
    }

    private static void job(DMSWebServiceClient dms, String name, Map<String, String> macros) throws Exception {
        String id = dms.executeArchitectJob(name, macros).getJobId();
        while (dms.getJobStatus(id).getStatusCode() == 0) {
            Thread.sleep(20);
        }
        if (dms.getJobStatus(id).getStatusCode() != 1) {
            throw new IllegalStateException(name + ": " + dms.getJobStatus(id).getStatus());
        }
    }

    static Map<String, String> map(String... pairs) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** An RPC servlet as the container deploys it, answering on this thread for the signed-in user. */
    static <T extends AbstractRemoteServiceServlet> T deploy(T servlet) throws Exception {
        ServletContext context = fake(ServletContext.class, "getAttribute",
            (Answer) a -> ServletContext.TEMPDIR.equals(a[0]) ? tempDir : null);
        servlet.init(fake(ServletConfig.class, "getServletContext", (Answer) a -> context));
        HttpSession session = fake(HttpSession.class, "getAttribute", (Answer) a -> SESSION.get(a[0]),
            "setAttribute", (Answer) a -> SESSION.put((String) a[0], a[1]));
        ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
        request.set(fake(HttpServletRequest.class, "getSession", (Answer) a -> session));
        Field field = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
        field.setAccessible(true);
        field.set(servlet, request);
        return servlet;
    }

    /**
     * The web application's pages (JSPs) and the export download servlet in an embedded Jetty, sharing the RPC
     * servlets' temporary folder, for the signed-in user. Returns the base URL.
     */
    static String startWeb() throws Exception {
        ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
        web.setResourceBase(new File("src/main/webapp").getAbsolutePath());
        web.setAttribute(ServletContext.TEMPDIR, tempDir);
        web.setClassLoader(new URLClassLoader(new URL[0], StandIns.class.getClassLoader()));
        web.setAttribute("org.apache.tomcat.InstanceManager", new SimpleInstanceManager());
        web.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
        ServletHolder jsp = web.addServlet(JettyJspServlet.class, "*.jsp");
        jsp.setInitParameter("compilerSourceVM", "1.8");
        jsp.setInitParameter("compilerTargetVM", "1.8");
        web.addServlet(ExportServlet.class, "/export");
        web.addFilter(new FilterHolder(new Filter() {
            public void init(FilterConfig config) {
            }

            public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
                throws IOException, javax.servlet.ServletException {
                SessionHelper.cacheUser((HttpServletRequest) req, USER);
                chain.doFilter(req, resp);
            }

            public void destroy() {
            }
        }), "/*", EnumSet.of(DispatcherType.REQUEST));
        jetty = new Server(0);
        jetty.setHandler(web);
        jetty.start();
        return "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/";
    }

    /** An interface whose named methods answer as given (the rest null, false or 0). */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Object... answers) {
        Map<String, Answer> byName = new HashMap<String, Answer>();
        for (int i = 0; i < answers.length; i += 2) {
            byName.put((String) answers[i], (Answer) answers[i + 1]);
        }
        return (T) Proxy.newProxyInstance(StandIns.class.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
            if (byName.containsKey(m.getName())) {
                return byName.get(m.getName()).apply(a);
            }
            Class<?> r = m.getReturnType();
            return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode")
                ? System.identityHashCode(proxy) : r == boolean.class ? false : r == int.class ? 0 : r == long.class ? 0L
                : null;
        });
    }

    /** A faked method. */
    interface Answer {
        Object apply(Object[] args) throws Exception;
    }
}
