// Stand-in for the vendor IDL interface com.ralnoro.iom.DFAuthServer.ISubjectAdmin (not
// available): one user (subject) of the sign-in server.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import org.omg.CORBA.StringHolder;

public interface ISubjectAdmin extends org.omg.CORBA.Object {
    String Name();

    String Identifier();

    String Description();

    /** The groups of the subject; the filter "deep memberOf" includes those reached through groups. */
    void ListGroups(String attributes, String filter, AnySeqHolder columns) throws GenericError;

    void ListPrincipals(String attributes, AnySeqHolder columns) throws GenericError;

    void GetPrincipal(String domain, StringHolder user, StringHolder password) throws GenericError;

    void AddPrincipal(String user, String domain, String password) throws GenericError;

    void RemovePrincipal(String domain) throws GenericError;
}
