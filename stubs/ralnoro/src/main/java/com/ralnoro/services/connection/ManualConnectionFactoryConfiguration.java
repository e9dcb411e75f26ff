// Stand-in for the vendor class
// com.ralnoro.services.connection.ManualConnectionFactoryConfiguration (not available): a
// configuration naming one server in code.
package com.ralnoro.services.connection;

public class ManualConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {
    private final Server server;

    public ManualConnectionFactoryConfiguration(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    /** A manual configuration sets no redirection rule, so the server may redirect. */
    public boolean isNoRedirect() {
        return false;
    }
}
