// Stand-in for the vendor IDL helper com.ralnoro.iom.DFAuthServer.IAuthServerAdminHelper (not
// available). The server objects here are local, so narrowing is a checked cast.
package com.ralnoro.iom.DFAuthServer;

import org.omg.CORBA.BAD_PARAM;

public abstract class IAuthServerAdminHelper {
    public static IAuthServerAdmin narrow(org.omg.CORBA.Object obj) {
        if (obj == null || obj instanceof IAuthServerAdmin)
            return (IAuthServerAdmin) obj;
        throw new BAD_PARAM("Not an IAuthServerAdmin: " + obj);
    }
}
