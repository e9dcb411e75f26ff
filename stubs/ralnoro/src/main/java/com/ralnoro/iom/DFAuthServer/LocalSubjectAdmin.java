// Part of the in-process sign-in server stand-in (see LocalAuthDirectory): one user. Its only
// principal is its own login in its domain; principals cannot be changed.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory.User;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.util.Arrays;

import org.omg.CORBA.Any;
import org.omg.CORBA.StringHolder;

final class LocalSubjectAdmin extends org.omg.CORBA.LocalObject implements ISubjectAdmin {
    private final LocalAuthDirectory directory;
    private final User user;

    LocalSubjectAdmin(LocalAuthDirectory directory, User user) {
        this.directory = directory;
        this.user = user;
    }

    /**
     * Overrides the _release of org.omg.CORBA.LocalObject, which throws NO_IMPLEMENT, with a call
     * that does nothing.
     */
    public void _release() {
    }

    public String Name() {
        return user.name;
    }

    public String Identifier() {
        return user.id;
    }

    public String Description() {
        return user.description;
    }

    /** Filter "memberOf" gives the user's own groups, "deep memberOf" those reached through them too. */
    public void ListGroups(String attributes, String filter, AnySeqHolder columns) throws GenericError {
        java.util.List<String> flags = Arrays.asList(filter.trim().split("\\s+"));
        if (!flags.contains("memberOf"))
            throw new GenericError("Unsupported filter: " + filter);
        columns.value = LocalAuthDirectory.columns(attributes, directory.groupsOf(user, flags.contains("deep")));
    }

    /** Columns domain, principal and (when asked for) the encoded password. */
    public void ListPrincipals(String attributes, AnySeqHolder columns) throws GenericError {
        String[] names = attributes.trim().split("\\s+");
        columns.value = new Any[names.length];
        for (int c = 0; c < names.length; c++)
            columns.value[c] = LocalAuthDirectory.column(new String[] { principalAttribute(names[c]) });
    }

    public void GetPrincipal(String domain, StringHolder username, StringHolder password) throws GenericError {
        boolean own = user.domain.equalsIgnoreCase(domain);
        username.value = own ? user.name : "";
        password.value = own ? principalAttribute("password") : "";
    }

    private String principalAttribute(String name) throws GenericError {
        if (name.equals("domain"))
            return user.domain;
        if (name.equals("principal"))
            return user.name;
        if (!name.equals("password"))
            throw new GenericError("Unknown attribute " + name + ".");
        try {
            return SasPasswordString.encode("sas002", user.password);
        } catch (SasPasswordEncodingException e) {
            throw new GenericError(e.getMessage());
        }
    }

    public void AddPrincipal(String username, String domain, String password) throws GenericError {
        throw new GenericError("Principals come from the users file and cannot be added.");
    }

    public void RemovePrincipal(String domain) throws GenericError {
        throw new GenericError("Principals come from the users file and cannot be removed.");
    }
}
