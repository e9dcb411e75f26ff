// Stand-in for the vendor IDL interface com.ralnoro.iom.DFAuthServer.IAuthServer (not available):
// the sign-in server as seen by the user a connection was opened for. Listings fill one string
// sequence per requested attribute, in the order of the attribute list.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface IAuthServer extends org.omg.CORBA.Object {
    /** The resolved principal name (e.g. "DOMAIN\\user") and the id of the connection's user. */
    void GetResolvedIdentity(StringHolder name, StringHolder identifier) throws GenericError;

    ISubjectAdmin GetSubjectAdmin() throws GenericError;

    IGroupAdmin GetGroupAdmin(String groupName) throws GenericError;

    void ListGroups(String attributes, String filter, AnySeqHolder columns) throws GenericError;

    void ListSubjects(String attributes, String filter, AnySeqHolder columns) throws GenericError;

    void ListDomains(String attributes, String filter, AnySeqHolder columns) throws GenericError;
}
