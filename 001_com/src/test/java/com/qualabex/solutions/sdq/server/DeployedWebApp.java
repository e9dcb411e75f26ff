package com.qualabex.solutions.sdq.server;

import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;
import com.qualabex.stub.dms.DmsServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.plus.jndi.EnvEntry;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the web application as deployed: src/main/webapp with its web.xml (servlets, filter, context
 * params, env entries) in Jetty on a free port of this machine, with integrationServerAddress pointed
 * at the DMS stand-in started on another free port; the sign-in stand-in answers in process from its
 * users file. Each test is a browser of its own that keeps its session cookie.
 */
public abstract class DeployedWebApp {
    @ClassRule
    public static final TemporaryFolder DMS_DATA = new TemporaryFolder();

    private static Server server;
    private static String baseUrl;

    private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NEVER).build();

    @BeforeClass
    public static void deploy() throws Exception {
        String dmsUrl = DmsServer.start(0, DMS_DATA.getRoot());
        server = new Server(new InetSocketAddress("localhost", 0));
        new EnvEntry(server, "integrationServerAddress", dmsUrl, true);
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        webApp.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
                new EnvConfiguration(), new PlusConfiguration()});
        server.setHandler(webApp);
        server.start();
        baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
    }

    @AfterClass
    public static void undeploy() throws Exception {
        server.stop();
        DmsServer.stop();
    }

    protected HttpResponse<String> get(String path) throws Exception {
        return browser.send(HttpRequest.newBuilder(URI.create(baseUrl + path)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Calls a method of the RPC service mapped at path as the compiled client does (String arguments,
     * or objects of String fields), and returns the servlet's answer: "//OK[...]" with the returned
     * value or "//EX[...]" with the thrown exception.
     */
    protected String rpc(String path, Class<?> service, String methodName, Object... args) throws Exception {
        Method method = null;
        for (Method m : service.getMethods()) {
            if (m.getName().equals(methodName)) {
                method = m;
            }
        }
        List<String> strings = new ArrayList<String>();
        StringBuilder tokens = new StringBuilder();
        for (String s : new String[] {baseUrl, "test", service.getName(), methodName}) {
            token(tokens, strings, s);
        }
        tokens.append(args.length).append('|');
        for (Class<?> type : method.getParameterTypes()) {
            token(tokens, strings, type.getName());
        }
        for (Object arg : args) {
            if (arg == null || arg instanceof String) {
                token(tokens, strings, (String) arg);
            } else {
                token(tokens, strings, SerializabilityUtil.encodeSerializedInstanceReference(arg.getClass(),
                        RPC.getDefaultSerializationPolicy()));
                for (Field field : SerializabilityUtil.applyFieldSerializationPolicy(arg.getClass())) {
                    field.setAccessible(true);
                    token(tokens, strings, (String) field.get(arg));
                }
            }
        }
        String payload = "7|0|" + strings.size() + "|" + String.join("|", strings) + "|" + tokens;
        return browser.send(HttpRequest.newBuilder(URI.create(baseUrl + path))
                .header("Content-Type", "text/x-gwt-rpc; charset=utf-8").header("X-GWT-Permutation", "test")
                .POST(HttpRequest.BodyPublishers.ofString(payload)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Appends the string's index in the string table (adding it there), 0 for null. */
    private static void token(StringBuilder tokens, List<String> strings, String s) {
        if (s != null && !strings.contains(s)) {
            strings.add(s);
        }
        tokens.append(s == null ? 0 : strings.indexOf(s) + 1).append('|');
    }
}
