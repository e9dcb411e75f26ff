// Stand-in for the vendor IDL interface com.ralnoro.iom.DFAuthServer.IAuthServerAdmin (not
// available): the administration side of the sign-in server.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IAuthServerAdmin extends org.omg.CORBA.Object {
    ISubjectAdmin GetSubjectAdminByID(String identifier) throws GenericError;

    void AddDomain(String name, boolean partOfLogin, boolean caseSensitive, boolean flag, String description)
            throws GenericError;

    void AddSubject(String name, String principal, String domain, String description) throws GenericError;
}
