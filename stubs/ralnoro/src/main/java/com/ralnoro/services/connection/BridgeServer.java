// Stand-in for the vendor class com.ralnoro.services.connection.BridgeServer (not available): a
// server reached over the bridge protocol at a host and port.
package com.ralnoro.services.connection;

import com.ralnoro.iom.orb.SASURI;

import java.util.HashMap;
import java.util.Map;

public class BridgeServer extends TCPIPServer {
    private static final long serialVersionUID = 1L;

    public BridgeServer(String classID, String host, int port) {
        super(classID, host, port);
    }

    /** The class id, host, port and domain of the URI; a URI without a clsid names none. */
    public static Server bridgeServerFromURI(SASURI uri) {
        String clsid = uri.getClsid();
        BridgeServer server = new BridgeServer(clsid != null ? clsid : CLSID_UNDESIGNATED, uri.getHost(), uri.getPort());
        server.setDomain(uri.getDomain());
        return server;
    }

    public SASURI toURI(Credential credential, String cxID) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(SASURI.hostKey, getHost());
        attributes.put(SASURI.portKey, Integer.valueOf(getPort()));
        attributes.put(SASURI.protocolKey, SASURI.protocolBRG);
        attributes.put(SASURI.clsidKey, getClassID());
        if (getDomain().length() > 0)
            attributes.put(SASURI.domainKey, getDomain());
        if (credential instanceof PasswordCredential)
            attributes.put(SASURI.userKey, ((PasswordCredential) credential).getUserName());
        if (cxID != null)
            attributes.put(SASURI.connectionIDKey, cxID);
        return new SASURI(SASURI.schemeIOM, attributes);
    }
}
