package com.qualabex.solutions.sdq.server;

import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.server.SessionHelper;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.soap.DMSClientFactory;
import com.qualabex.soap.DMSWebServiceClient;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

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
 * Matched data marts for the match review, report and trace jobs, and the web application's pages (JSPs) and export
 * download servlet in an embedded Jetty, on top of {@link DmsTestSupport}.
 */
final class MatchedMarts {
    private static Server jetty;

    private MatchedMarts() {
    }

    /**
     * A mart of the seed data file (fields as suggested, DESCRIPTION the primary field STRING2), created through
     * the data mart editor's service, loaded and matched by the stand-in's jobs.
     */
    static DataMartMetadata create(String name) throws Exception {
        DataMartMetadata mart = DmsTestSupport.createMart(name);
        run("MDC_ReadMartData.djf", mart.getMacros());
        run("MDC_MatchProcess.djf", mart.getMacros());
        return mart;
    }

    /** Runs a mart process job (as the mart processes panel launches it) and waits until it completes. */
    static void run(String job, Map<String, String> mart) throws Exception {
        DMSWebServiceClient dms = DMSClientFactory.create(DmsTestSupport.USER, DmsTestSupport.USER);
        String id = dms.executeArchitectJob(job, Collections.singletonMap("MDC_MART_ID", mart.get("MDC_MART_ID")))
            .getJobId();
        while (dms.getJobStatus(id).getStatusCode() == 0) {
            Thread.sleep(20);
        }
        if (dms.getJobStatus(id).getStatusCode() != 1) {
            throw new IllegalStateException(job + ": " + dms.getJobStatus(id).getStatus());
        }
    }

    /** Starts the pages and the export servlet for a signed-in user, sharing the servlets' temporary folder. */
    static String startWeb() throws Exception {
        ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
        web.setResourceBase(DmsTestSupport.WEBAPP.getAbsolutePath());
        web.setAttribute(ServletContext.TEMPDIR, DmsTestSupport.tempDir);
        web.setClassLoader(new URLClassLoader(new URL[0], MatchedMarts.class.getClassLoader()));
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
                throws IOException, ServletException {
                SessionHelper.cacheUser((HttpServletRequest) req, new User(DmsTestSupport.USER, DmsTestSupport.USER));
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

    static void stopWeb() throws Exception {
        if (jetty != null) {
            jetty.stop();
            jetty = null;
        }
    }
}
