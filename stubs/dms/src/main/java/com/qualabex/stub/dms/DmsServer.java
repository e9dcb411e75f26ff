// Stand-in for the Data Management Server: the HTTP/SOAP endpoint, speaking qualabex's WSDL.
package com.qualabex.stub.dms;

import com.qualabex.das.client.DfxAuthClientFactory;
import com.qualabex.das.client.exception.InvalidCredentialsException;
import com.qualabex.stub.dms.mdc.MdcServices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.databinding.ADBBean;
import org.h2.tools.RunScript;

/**
 * A small SOAP server on this machine in place of the Data Management Server. One handler reads the request
 * element of the SOAP body, checks the Basic-auth user against the authentication server, has {@link Operations}
 * answer it and writes the answer, or a SOAP fault carrying the failure's message.
 *
 * <p>Settings (system properties): {@value #PORT} (default 21036, the client's default address
 * {@code http://localhost:21036}), {@value #DATA_DIR} (default {@code target/dms-data}: repository, jobs, ACLs and the H2
 * database), {@value #SERVICES_FOLDER} (default empty: the folder prefix under which the registered services are
 * listed, the web application's {@code servicesSubFolder}).
 */
public final class DmsServer {
    public static final String PORT = "dms.port";
    public static final String DATA_DIR = "dms.dataDir";
    public static final String SERVICES_FOLDER = "dms.servicesFolder";
    public static final int DEFAULT_PORT = 21036;

    static final String FORBIDDEN = "(403)Forbidden";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private static DmsServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Connection keepOpen;
    private final Operations operations;
    private final Registry registry = new Registry();
    private final String url;

    private DmsServer(int port, File dataDir) throws Exception {
        dataDir.mkdirs();
        boolean fresh = !new File(dataDir, "dms.mv.db").exists();
        String dbUrl = "jdbc:h2:retry:" + new File(dataDir, "dms").getAbsolutePath();  // retry: survives a terminated job thread's interrupt
        keepOpen = DriverManager.getConnection(dbUrl, "sa", "");
        if (fresh) {
            runScript(keepOpen, "dms/schema.sql");
            runScript(keepOpen, "dms/seed.sql");
        }
        MdcServices.registerAll(registry);
        operations = new Operations(registry,
                new Repository(new File(dataDir, "repository"), new File(dataDir, "acl")),
                new Jobs(new File(dataDir, "jobs")), dbUrl, System.getProperty(SERVICES_FOLDER, ""));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        url = "http://localhost:" + http.getAddress().getPort();
    }

    /**
     * Starts the server (stopping one this process started before) on a port (0 for a free one) with its data in
     * dataDir, and returns its URL.
     */
    public static synchronized String start(int port, File dataDir) throws Exception {
        stop();
        running = new DmsServer(port, dataDir);
        return running.url;
    }

    /** Stops the server started by {@link #start}, if any. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            try {
                running.keepOpen.close();
            } catch (Exception e) {
                // already closed
            }
            running = null;
        }
    }

    /** The registry of the server started by {@link #start}. */
    public static synchronized Registry registry() {
        return running.registry;
    }

    public static void main(String[] args) throws Exception {
        File dataDir = new File(System.getProperty(DATA_DIR, "target/dms-data"));
        String url = start(Integer.getInteger(PORT, DEFAULT_PORT), dataDir);
        System.out.println("DMS stand-in listening at " + url + ", data in " + dataDir.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST a SOAP request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(exchange.getRequestBody());
            while (!(reader.getEventType() == XMLStreamConstants.START_ELEMENT && "Body".equals(reader.getLocalName())
                    && SOAP_NS.equals(reader.getNamespaceURI()))) {
                reader.next();
            }
            reader.nextTag();
            ADBBean answer = operations.answer(user, reader.getLocalName(), reader);
            SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
            SOAPEnvelope envelope = factory.getDefaultEnvelope();
            // Every generated element class has getOMElement, though ADBBean does not declare it.
            envelope.getBody().addChild((OMElement) answer.getClass()
                    .getMethod("getOMElement", QName.class, OMFactory.class).invoke(answer, null, factory));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            envelope.serialize(out);
            send(exchange, 200, "text/xml; charset=UTF-8", out.toByteArray());
        } catch (Throwable e) {
            String fault = "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body><soapenv:Fault>"
                    + "<faultcode>soapenv:Server</faultcode><faultstring>" + escape(Operations.message(e))
                    + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
            send(exchange, 500, "text/xml; charset=UTF-8", fault.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The Basic-auth user, once the authentication server has accepted its password. */
    private static String authenticate(String authorization) throws Exception {
        String credentials = "";
        if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
        }
        int colon = credentials.indexOf(':');
        String user = colon < 0 ? credentials : credentials.substring(0, colon);
        String password = colon < 0 ? "" : credentials.substring(colon + 1);
        try {
            DfxAuthClientFactory.create(user, password).authenticate();
        } catch (InvalidCredentialsException e) {
            throw new Exception(FORBIDDEN + ": the authentication server refused user '" + user + "'", e);
        }
        return user;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void runScript(Connection connection, String resource) throws Exception {
        InputStream in = DmsServer.class.getClassLoader().getResourceAsStream(resource);
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                RunScript.execute(connection, reader);
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
