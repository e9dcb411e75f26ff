// Part of the in-process sign-in server stand-in (see LocalAuthDirectory): the server object of
// one connection, bound to the user who opened it. Listings read the directory; of the changes,
// only adding a member to a group is supported.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory.Entry;
import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory.Group;
import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory.User;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.Any;
import org.omg.CORBA.StringHolder;

final class LocalAuthServer extends org.omg.CORBA.LocalObject implements IAuthServer, IAuthServerAdmin {
    /** group=<name>, identifier=<id>, subject="<name>" or identifier="<id>", then any flags. */
    private static final Pattern FILTER = Pattern.compile("(group|subject|identifier)=(\"[^\"]*\"|\\S+)(\\s.*)?");

    private final LocalAuthDirectory directory;
    private final User user;

    LocalAuthServer(LocalAuthDirectory directory, User user) {
        this.directory = directory;
        this.user = user;
    }

    /** Local objects need no release; callers release each view once or more. */
    public void _release() {
    }

    public void GetResolvedIdentity(StringHolder name, StringHolder identifier) {
        name.value = user.resolvedName();
        identifier.value = user.id;
    }

    public ISubjectAdmin GetSubjectAdmin() {
        return new LocalSubjectAdmin(directory, user);
    }

    public ISubjectAdmin GetSubjectAdminByID(String identifier) throws GenericError {
        Entry entry = directory.entryById(identifier);
        if (!(entry instanceof User))
            throw new GenericError("The subject " + identifier + " does not exist.");
        return new LocalSubjectAdmin(directory, (User) entry);
    }

    public IGroupAdmin GetGroupAdmin(String groupName) throws GenericError {
        Group group = directory.groupByName(groupName);
        if (group == null)
            throw new GenericError("The group " + groupName + " does not exist.");
        return new LocalGroupAdmin(directory, group);
    }

    public void ListGroups(String attributes, String filter, AnySeqHolder columns) throws GenericError {
        columns.value = LocalAuthDirectory.columns(attributes, select(directory.groups, filter, "group"));
    }

    public void ListSubjects(String attributes, String filter, AnySeqHolder columns) throws GenericError {
        columns.value = LocalAuthDirectory.columns(attributes, select(directory.users, filter, "subject"));
    }

    /** The entries the filter names: all for an empty filter, else those of the name or id given. */
    private List<Entry> select(List<? extends Entry> entries, String filter, String nameKey) throws GenericError {
        List<Entry> selected = new ArrayList<Entry>();
        synchronized (directory) {
            if (filter.trim().length() == 0)
                return new ArrayList<Entry>(entries);
            Matcher m = FILTER.matcher(filter.trim());
            if (!m.matches() || !(m.group(1).equals(nameKey) || m.group(1).equals("identifier")))
                throw new GenericError("Unsupported filter: " + filter);
            String value = m.group(2).replace("\"", "");
            Entry found = m.group(1).equals("identifier") ? directory.entryById(value) : directory.entryByName(value);
            if (entries.contains(found))
                selected.add(found);
        }
        return selected;
    }

    /** Every domain of a user; the domain is part of the login and names ignore case. */
    public void ListDomains(String attributes, String filter, AnySeqHolder columns) throws GenericError {
        List<String> domains = new ArrayList<String>();
        synchronized (directory) {
            for (User u : directory.users)
                if (!domains.contains(u.domain))
                    domains.add(u.domain);
        }
        String[] names = attributes.trim().split("\\s+");
        columns.value = new Any[names.length];
        for (int c = 0; c < names.length; c++) {
            String value = names[c].equals("partOfLogin") ? "true" : names[c].equals("caseSensitivity") ? "false"
                    : names[c].equals("description") ? "" : null;
            if (names[c].equals("domain"))
                columns.value[c] = LocalAuthDirectory.column(domains.toArray(new String[0]));
            else if (value != null)
                columns.value[c] = LocalAuthDirectory.column(Collections.nCopies(domains.size(), value).toArray(new String[0]));
            else
                throw new GenericError("Unknown attribute " + names[c] + ".");
        }
    }

    public void AddDomain(String name, boolean partOfLogin, boolean caseSensitive, boolean flag, String description)
            throws GenericError {
        throw new GenericError("Domains come from the users file and cannot be added.");
    }

    public void AddSubject(String name, String principal, String domain, String description) throws GenericError {
        throw new GenericError("Users come from the users file and cannot be added.");
    }
}
