// Stand-in for the vendor IDL interface com.ralnoro.iom.DFAuthServer.IGroupAdmin (not available):
// one group of the sign-in server.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IGroupAdmin extends org.omg.CORBA.Object {
    void AddMember(String identifier) throws GenericError;

    /** Columns: id, "true" for a group member, name, path; deep adds the members of member groups. */
    void ListMembers(String attributes, boolean deep, AnySeqHolder columns) throws GenericError;
}
