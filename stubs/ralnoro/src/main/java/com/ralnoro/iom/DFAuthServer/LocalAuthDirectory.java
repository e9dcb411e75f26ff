// Stand-in for the vendor's sign-in (authentication) server, which cannot be had here: an
// in-process directory of users, groups and memberships read from a plain text file, which
// ConnectionFactoryKernel connects to. Every connection checks the user name and password.
//
// The file is named by the system property dfAuthUsersFile (a file path); without it the
// dfauth-users.txt on the class path is read. It is read once per process and name; added
// memberships are kept in memory only. One entry a line, fields separated by blanks, lines
// starting with '#' ignored:
//   user   <name> <password> <domain> [description]
//   group  <name> <id> [description]
//   member <group name> <user or group name>
// Names are unique over users and groups. A user logs in as <name>, <domain>\<name> or
// <name>@<domain> (names and domains ignore case); its resolved name is <domain>\<name>. User ids
// are made from the domain and name.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.services.connection.FatalConnectionFactoryException;
import com.ralnoro.services.connection.InvalidCredentialsException;
import com.ralnoro.services.connection.PasswordCredential;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.omg.CORBA.Any;

public final class LocalAuthDirectory {
    /** The system property naming the users file. */
    public static final String USERS_FILE_PROPERTY = "dfAuthUsersFile";
    /** The class-path resource read when the property is not set. */
    public static final String DEFAULT_USERS_RESOURCE = "dfauth-users.txt";

    private static final Map<String, LocalAuthDirectory> directories = new HashMap<String, LocalAuthDirectory>();

    /** A user or a group. */
    static class Entry {
        String id;
        String name;
        String description = "";
        final List<Group> memberOf = new ArrayList<Group>();
    }

    static final class User extends Entry {
        String password;
        String domain;

        String resolvedName() {
            return domain + "\\" + name;
        }
    }

    static final class Group extends Entry {
        final List<Entry> members = new ArrayList<Entry>();
    }

    final List<User> users = new ArrayList<User>();
    final List<Group> groups = new ArrayList<Group>();

    /** The directory of the users file the setting names, read on first use. */
    public static LocalAuthDirectory load() throws FatalConnectionFactoryException {
        String file = System.getProperty(USERS_FILE_PROPERTY);
        synchronized (directories) {
            String key = file != null ? file : "classpath:" + DEFAULT_USERS_RESOURCE;
            LocalAuthDirectory directory = directories.get(key);
            if (directory == null) {
                try {
                    InputStream in = file != null ? new FileInputStream(file)
                            : LocalAuthDirectory.class.getClassLoader().getResourceAsStream(DEFAULT_USERS_RESOURCE);
                    if (in == null)
                        throw new IOException("not found");
                    try {
                        directory = new LocalAuthDirectory(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    throw new FatalConnectionFactoryException("Cannot read the users file " + key + ": "
                            + e.getMessage(), e);
                }
                directories.put(key, directory);
            }
            return directory;
        }
    }

    private LocalAuthDirectory(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String[]> memberLines = new ArrayList<String[]>();
        String line;
        int number = 0;

        while ((line = reader.readLine()) != null) {
            number++;
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            String kind = line.split("\\s+", 2)[0];
            String[] f = line.split("\\s+", kind.equals("user") ? 5 : kind.equals("group") ? 4 : 0);

            if (kind.equals("user") && f.length >= 4) {
                User user = new User();
                user.name = f[1];
                user.password = f[2];
                user.domain = f[3];
                user.id = UUID.nameUUIDFromBytes(user.resolvedName().toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
                user.description = f.length > 4 ? f[4] : "";
                checkNew(user, number);
                users.add(user);
            } else if (kind.equals("group") && f.length >= 3) {
                Group group = new Group();
                group.name = f[1];
                group.id = f[2];
                group.description = f.length > 3 ? f[3] : "";
                checkNew(group, number);
                groups.add(group);
            } else if (kind.equals("member") && f.length == 3) {
                memberLines.add(new String[] { f[1], f[2], Integer.toString(number) });
            } else {
                throw new IOException("line " + number + " is not a user, group or member entry");
            }
        }

        for (String[] m : memberLines) {
            Group group = groupByName(m[0]);
            Entry member = group != null ? entryByName(m[1]) : null;
            if (member == null || group.members.contains(member))
                throw new IOException("line " + m[2] + " names an unknown group or member, or repeats one");
            group.members.add(member);
            member.memberOf.add(group);
        }
    }

    private void checkNew(Entry entry, int line) throws IOException {
        if (entryByName(entry.name) != null || entryById(entry.id) != null)
            throw new IOException("line " + line + " repeats a name or id");
    }

    /** Opens a connection for the user, if the password is the user's. */
    public org.omg.CORBA.Object login(PasswordCredential credential) throws InvalidCredentialsException {
        User user = findUser(credential.getUserName());
        if (user == null || !user.password.equals(credential.getPassword()))
            throw new InvalidCredentialsException("The user name or password is not correct.", credential);
        return new LocalAuthServer(this, user);
    }

    /** The user a login names: "name", "domain\name" or "name@domain". */
    synchronized User findUser(String login) {
        if (login == null)
            return null;
        String name = login;
        String domain = null;
        int i = login.lastIndexOf('\\');
        if (i > -1) {
            domain = login.substring(0, i);
            name = login.substring(i + 1);
        } else if ((i = login.indexOf('@')) > -1 && i < login.length() - 1) {
            name = login.substring(0, i);
            domain = login.substring(i + 1);
        }
        for (User user : users)
            if (user.name.equalsIgnoreCase(name) && (domain == null || user.domain.equalsIgnoreCase(domain)))
                return user;
        return null;
    }

    synchronized Group groupByName(String name) {
        for (Group group : groups)
            if (group.name.equalsIgnoreCase(name))
                return group;
        return null;
    }

    synchronized Entry entryByName(String name) {
        Entry entry = groupByName(name);
        return entry != null ? entry : findUser(name);
    }

    synchronized Entry entryById(String id) {
        for (User user : users)
            if (user.id.equals(id))
                return user;
        for (Group group : groups)
            if (group.id.equals(id))
                return group;
        return null;
    }

    synchronized void addMember(Group group, Entry member) throws GenericError {
        if (group.members.contains(member))
            throw new GenericError("The member " + member.name + " already exists.");
        group.members.add(member);
        member.memberOf.add(group);
    }

    /** The groups of an entry; deep adds the groups those are members of, and so on. */
    synchronized List<Entry> groupsOf(Entry entry, boolean deep) {
        Set<Entry> found = new LinkedHashSet<Entry>(entry.memberOf);
        if (deep) {
            List<Entry> queue = new ArrayList<Entry>(found);
            for (int i = 0; i < queue.size(); i++)
                for (Group parent : queue.get(i).memberOf)
                    if (found.add(parent))
                        queue.add(parent);
        }
        return new ArrayList<Entry>(found);
    }

    /** The members of a group with, per member, the name of the group it was found in. */
    synchronized Map<Entry, Group> membersOf(Group group, boolean deep) {
        Map<Entry, Group> found = new LinkedHashMap<Entry, Group>();
        List<Group> queue = new ArrayList<Group>();
        queue.add(group);
        for (int i = 0; i < queue.size(); i++)
            for (Entry member : queue.get(i).members)
                if (!found.containsKey(member) && member != group) {
                    found.put(member, queue.get(i));
                    if (deep && member instanceof Group)
                        queue.add((Group) member);
                }
        return found;
    }

    /** One string-sequence column per attribute of the space-separated list, one row per entry. */
    static Any[] columns(String attributes, List<? extends Entry> rows) throws GenericError {
        String[] names = attributes.trim().split("\\s+");
        Any[] columns = new Any[names.length];
        for (int c = 0; c < names.length; c++) {
            String[] column = new String[rows.size()];
            for (int r = 0; r < column.length; r++)
                column[r] = attribute(names[c], rows.get(r));
            columns[c] = column(column);
        }
        return columns;
    }

    private static String attribute(String name, Entry entry) throws GenericError {
        if (name.equals("subject") || name.equals("group"))
            return entry.name;
        if (name.equals("identifier"))
            return entry.id;
        if (name.equals("description"))
            return entry.description;
        // This directory has no containers and no owners.
        if (name.equals("parentID") || name.equals("parent") || name.equals("owner") || name.equals("ownerName"))
            return "";
        throw new GenericError("Unknown attribute " + name + ".");
    }

    static Any column(String[] values) {
        Any any = new LocalAny();
        StringSeqHelper.insert(any, values);
        return any;
    }
}
