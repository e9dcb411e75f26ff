// Stand-in for the vendor IDL helper com.ralnoro.iom.DFAuthServer.IAuthServerHelper (not
// available). The server objects here are local, so narrowing is a checked cast.
package com.ralnoro.iom.DFAuthServer;

import org.omg.CORBA.BAD_PARAM;

public abstract class IAuthServerHelper {
    public static IAuthServer narrow(org.omg.CORBA.Object obj) {
        if (obj == null || obj instanceof IAuthServer)
            return (IAuthServer) obj;
        throw new BAD_PARAM("Not an IAuthServer: " + obj);
    }
}
