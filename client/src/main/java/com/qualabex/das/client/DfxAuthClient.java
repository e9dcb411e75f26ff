/*
 * Wraps a DFX authorization server reached over CORBA. The constructor turns a server URI and
 * credentials into a connection factory. Public methods get a fresh connection through connect(),
 * directly or through another method of this class, narrow it to the server or admin interface
 * they need, make one or a few remote calls, and copy the returned string columns into DfxUser,
 * DfxGroup, DfxPrincipal or DfxDomain objects. No connection is kept between calls; the only state
 * the methods share is the URI, server definition and factory set at construction. Remote objects
 * are released in finally blocks, narrowed views and sub-admins before the connection they came
 * from, and CORBA user and system exceptions are logged and rethrown as DfxAuthException.
 */
package com.qualabex.das.client;

import com.qualabex.das.client.exception.ConnectException;
import com.qualabex.das.client.exception.DfxAuthException;
import com.qualabex.das.client.exception.DuplicateAddException;
import com.qualabex.das.client.model.DfxDomain;
import com.qualabex.das.client.model.DfxGroup;
import com.qualabex.das.client.model.DfxPrincipal;
import com.qualabex.das.client.model.DfxUser;
import com.ralnoro.iom.DFAuthServer.IAuthServer;
import com.ralnoro.iom.DFAuthServer.IAuthServerAdmin;
import com.ralnoro.iom.DFAuthServer.IAuthServerAdminHelper;
import com.ralnoro.iom.DFAuthServer.IAuthServerHelper;
import com.ralnoro.iom.DFAuthServer.IGroupAdmin;
import com.ralnoro.iom.DFAuthServer.ISubjectAdmin;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.orb.SASURI;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.FatalConnectionFactoryException;
import com.ralnoro.services.connection.InvalidCredentialsException;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.services.connection.Server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;

/**
 * Client for the DFX authorization server.
 */
public class DfxAuthClient {
    /**
     * Put into the clsid attribute by createURI when the supplied URI carries no clsid of its own.
     */
    public static final String CLSID_USE_SERVER = "00000000-0000-0000-0000-000000000000";
    public static final String PROGID_AuthServerMain = "DFAuthServer.DFAuthServer.1.0";

    /**
     * The URI rebuilt by createURI with the credentials in it; connect() reads the user and
     * password back from it on every call.
     */
    protected SASURI serverURI;
    /**
     * Server definition derived from serverURI, adjusted in the constructor and then used to
     * configure the connection factory.
     */
    protected Server serverDef;
    /**
     * Built once in the constructor and shared by all calls; each connect() asks it for a new
     * connection.
     */
    protected ConnectionFactoryInterface connectionFactory;

    /**
     * The steps run in a fixed order: rebuild the URI with the credentials, derive the server
     * definition from it, adjust that definition, then build the factory from it. Any change to
     * serverDef therefore has to come before the factory is made.
     */
    public DfxAuthClient(String dfxaUri, String username, String password) throws DfxAuthException {
        serverURI = createURI(dfxaUri, username, password);
        serverDef = Server.fromURI(serverURI);

        // A clsid given in name form, starting with CLSID in any case, is converted to a class ID
        // value with Server.clsidNameToValue. Any other clsid, including the one createURI
        // inserts, is not changed here.
        if (null != serverURI.getClsid() && serverURI.getClsid().toUpperCase().startsWith("CLSID"))
            serverDef.setClassID(Server.clsidNameToValue(serverURI.getClsid().toUpperCase()));

        // Every connection made by this client uses the NEGOTIATE security package.
        serverDef.setSecurityPackage("NEGOTIATE");

        try {
            connectionFactory = new ConnectionFactoryManager().getFactory(
                    new ManualConnectionFactoryConfiguration(serverDef));
        } catch (ConnectionFactoryException e) {
            // Factory setup failures reach the caller as DfxAuthException, the same type the other
            // methods throw.
            throw new DfxAuthException(e);
        }
    }

    /**
     * Returns a new URI with the user and pass attributes set from the arguments, replacing any
     * that the URI already had. clsid is set to CLSID_USE_SERVER only when the URI has none. For
     * example, a URI with no clsid and no user gains all three attributes, while one that already
     * names a clsid keeps it.
     */
    protected static SASURI createURI(String dfxaUri, String username, String password) {
        SASURI uri = SASURI.create(dfxaUri);
        // The attributes are copied into a new HashMap first, so the puts below go to a local map
        // and not to the map the parsed URI returned.
        Map<String, String> attributes = new HashMap<String, String>(uri.getAttributes());
        attributes.put("user", username);
        attributes.put("pass", password);

        if (null == uri.getClsid())
            attributes.put("clsid", CLSID_USE_SERVER);

        // The composed string is parsed again, so the stored URI carries the added attributes.
        return SASURI.create(SASURI.compose(uri.getScheme(), attributes));
    }

    /** Opens a connection to the DFX authorization server. */
    protected org.omg.CORBA.Object connect() throws DfxAuthException {
        // Each call asks the shared factory for a new connection with the credentials stored in
        // serverURI. The caller owns the returned object and must _release it. A fatal factory
        // failure becomes ConnectException, rejected credentials become this package's
        // InvalidCredentialsException, and any other ConnectionFactoryException becomes a plain
        // DfxAuthException; each failure is logged before it is rethrown.
        PasswordCredential credential = new PasswordCredential(serverURI.getUser(), serverURI.getPass());

        try {
            return connectionFactory.getConnection(credential).getObject();
        } catch (FatalConnectionFactoryException e) {
            org.apache.log4j.Logger.getLogger(getClass()).error("DfxAuthClient.connect failed: ", e);
            throw new ConnectException(e);
        } catch (InvalidCredentialsException e) {
            org.apache.log4j.Logger.getLogger(getClass()).error("DfxAuthClient.connect failed: ", e);
            throw new com.qualabex.das.client.exception.InvalidCredentialsException(e);
        } catch (ConnectionFactoryException e) {
            org.apache.log4j.Logger.getLogger(getClass()).error("DfxAuthClient.connect failed: ", e);
            throw new DfxAuthException(e);
        }
    }

    /** Determines if the current connection information appears to be valid. */
    public void authenticate() throws DfxAuthException {
        // Returns normally when a connection can be opened with the stored credentials, and
        // otherwise lets the exception from connect() propagate. The connection is released at
        // once because only its creation is being tested.
        org.omg.CORBA.Object admin = null;

        try {
            admin = connect();
        } finally {
            // admin is still null if connect() threw, so the release is skipped in that case.
            if (null != admin)
                admin._release();
        }
    }

    /** Adds the user with the given name to the DfxGroup named by groupName. */
    public boolean addUserToGroup(String username, String groupName) throws DuplicateAddException, DfxAuthException {
        // Looks up the user on the same connection that later edits the group. Returns false when
        // no subject matches username and true once AddMember succeeds. groupName goes straight to
        // GetGroupAdmin without any local check.
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;
        IGroupAdmin groupAdmin = null;

        try {
            authObject = this.connect();
            // neverRelease is true, so getUserByName leaves authObject open; it is narrowed again
            // below and released in the finally block.
            DfxUser testUser = getUserByName(username, authObject, true);

            if (null == testUser) {
                return false;
            }

            authServer = IAuthServerHelper.narrow(authObject);
            groupAdmin = authServer.GetGroupAdmin(groupName);
            // The member is added by the user's identifier, not by name.
            groupAdmin.AddMember(testUser.getId());
            return true;
        } catch (UserException e) {
            // The message is lowercased before matching, so a message such as "The member X
            // already exists." contains both phrases and becomes DuplicateAddException. Any other
            // user exception is logged and wrapped.
            String message = e.getMessage().toLowerCase();

            if (message.contains("the member") && message.contains("already exists."))
                throw new DuplicateAddException(e);

            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addUserToGroup", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addUserToGroup", e);
            throw new DfxAuthException(e);
        } finally {
            // The group admin and narrowed server are released before authObject, the connection
            // they were obtained from.
            if (null != groupAdmin)
                groupAdmin._release();
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }

    }

    /** Returns the immediate (non-recursive) group members of the DfxGroup named by groupName. */
    public List<DfxUser> getGroupMembers(String groupName) throws DfxAuthException {
        // A shallow listing with no domain preference, so each user's name is left as the server
        // reports it and no login domain is set.
        return getGroupMembers(groupName, false, null);
    }

    /**
     * Lists the group's members, recursively when deep is true, and keeps only the rows not
     * flagged as groups. When domains is non-empty, each user is also looked up for a stored
     * principal in the first listed domain that has one. That lookup goes through
     * getAuthenticationPrincipal, which opens one more connection per user.
     */
    public List<DfxUser> getGroupMembers(String groupName, boolean deep, List<String> domains)
            throws DfxAuthException {
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;
        IGroupAdmin groupAdmin = null;

        try {
            authObject = this.connect();
            authServer = IAuthServerHelper.narrow(authObject);
            groupAdmin = authServer.GetGroupAdmin(groupName);
            AnySeqHolder lists = new AnySeqHolder();
            // ListMembers fills lists with four string columns, read below by position:
            // identifiers, group flags, names and paths. Row i of each column describes the same
            // member.
            groupAdmin.ListMembers("", deep, lists);
            List<DfxUser> users = new LinkedList<DfxUser>();

            String[] ids = StringSeqHelper.extract(lists.value[0]);
            String[] isGroups = StringSeqHelper.extract(lists.value[1]);
            String[] names = StringSeqHelper.extract(lists.value[2]);
            String[] paths = StringSeqHelper.extract(lists.value[3]);

            // The flag column sets the loop length, so the other three columns must hold at least
            // as many entries.
            for (int i = 0; i < isGroups.length; i++) {

                // Boolean.valueOf(String) is true only for "true" ignoring case. A flag of "TRUE"
                // therefore marks a group that is skipped here, while "false", "yes" or null all
                // count as users.
                if (!Boolean.valueOf(isGroups[i])) {

                    DfxUser user = new DfxUser();
                    user.setId(ids[i]);
                    user.setName(names[i]);
                    // The member's path value is stored as the user's parent ID.
                    user.setParentId(paths[i]);
                    users.add(user);

                    if (null != domains && !domains.isEmpty()) {
                        // force the login domain to the first one specified, if it exists
                        // that the user has a stored principal for
                        DfxPrincipal login = getAuthenticationPrincipal(user.getName(), domains);

                        // The lookup above used the name the server reported, which is overwritten
                        // only here. With no principal in any listed domain, the user keeps that
                        // name and no login domain.
                        if (null != login) {
                            user.setLoginDomain(login.getDomain());
                            user.setName(login.getUsername());
                        }

                    }

                }

            }

            return users;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroupMembers", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroupMembers", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != groupAdmin)
                groupAdmin._release();
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }

    }

    /** Returns the member groups of the DfxGroup named by groupName, recursively if deep is set. */
    public List<DfxGroup> getGroupMemberGroups(String groupName, boolean deep) throws DfxAuthException {
        // Uses the same listing as getGroupMembers but keeps only the rows whose flag parses as
        // true. Each DfxGroup gets only an identifier, a name and the path as parent ID; owner,
        // description and parent name are not filled from this call.
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;
        IGroupAdmin groupAdmin = null;

        try {
            authObject = this.connect();
            authServer = IAuthServerHelper.narrow(authObject);
            groupAdmin = authServer.GetGroupAdmin(groupName);
            AnySeqHolder lists = new AnySeqHolder();
            groupAdmin.ListMembers("", deep, lists);
            List<DfxGroup> groups = new LinkedList<DfxGroup>();

            String[] ids = StringSeqHelper.extract(lists.value[0]);
            String[] isGroups = StringSeqHelper.extract(lists.value[1]);
            String[] names = StringSeqHelper.extract(lists.value[2]);
            String[] paths = StringSeqHelper.extract(lists.value[3]);

            for (int i = 0; i < isGroups.length; i++) {

                if (Boolean.valueOf(isGroups[i])) {
                    DfxGroup group = new DfxGroup();
                    group.setId(ids[i]);
                    group.setName(names[i]);
                    group.setParentId(paths[i]);
                    groups.add(group);
                }

            }

            return groups;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroupMemberGroups", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroupMemberGroups", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != groupAdmin)
                groupAdmin._release();
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }

    }

    /** Searches for a DfxGroup with the exact given group name. */
    public DfxGroup getGroup(String name) throws DfxAuthException {
        // Runs the filtered getGroups search, then checks each result with case-sensitive
        // String.equals and returns the first exact match in server order. Returns null when the
        // search is empty or no name matches exactly.
        List<DfxGroup> groups = getGroups(name);

        if (!groups.isEmpty()) {

            for (DfxGroup group : groups)
                if (group.getName().equals(name))
                    return group;

            return null;
        } else
            return null;

    }

    /** Gets all the groups from a DFX authorization server. */
    public List<DfxGroup> getGroups() throws DfxAuthException {
        // A null name selects the unfiltered search.
        return getGroups(null);
    }

    /** Searchs for DfxGroups with the given group name. */
    public List<DfxGroup> getGroups(String name) throws DfxAuthException {
        // Returns one DfxGroup per row, in server order. An empty result is
        // Collections.emptyList(), which cannot be added to, while a non-empty result is a
        // modifiable ArrayList.
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;

        try {
            authObject = this.connect();
            authServer = IAuthServerHelper.narrow(authObject);
            String filterSql = "";

            // A null or blank name gives an empty filter, which lists every group. A name is
            // wrapped in double quotes, as in the subject lookups.
            if (null != name && name.trim().length() > 0)
                filterSql = "group=\"" + name + "\"";

            AnySeqHolder assh = new AnySeqHolder();
            // The seven attribute names set the column order in assh: value[0] group name, 1
            // identifier, 2 owner, 3 description, 4 parentID, 5 ownerName, 6 parent. The
            // extractions below depend on that order, so adding or moving a name means changing
            // the indices too.
            authServer.ListGroups("group identifier owner description parentID ownerName parent", filterSql, assh);
            String[] groupNames = StringSeqHelper.extract(assh.value[0]);

            // The other six columns are extracted only once the name column shows at least one
            // row.
            if (groupNames.length == 0)
                return Collections.emptyList();

            String[] groupIddentifiers = StringSeqHelper.extract(assh.value[1]);
            String[] groupOwners = StringSeqHelper.extract(assh.value[2]);
            String[] groupDescriptions = StringSeqHelper.extract(assh.value[3]);
            String[] groupParents = StringSeqHelper.extract(assh.value[4]);
            String[] groupOwnerNames = StringSeqHelper.extract(assh.value[5]);
            String[] groupParentNames = StringSeqHelper.extract(assh.value[6]);

            List<DfxGroup> groups = new ArrayList<DfxGroup>(groupNames.length);

            for (int i = 0; i < groupNames.length; i++) {
                DfxGroup group = new DfxGroup();
                group.setName(groupNames[i]);
                group.setId(groupIddentifiers[i]);
                group.setOwnerId(groupOwners[i]);
                group.setDescription(groupDescriptions[i]);
                group.setParentId(groupParents[i]);
                group.setOwnerName(groupOwnerNames[i]);
                group.setParentName(groupParentNames[i]);
                groups.add(group);
            }

            return groups;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroups", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroups", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }
    }

    /** Gets a group with the given ID. */
    public DfxGroup getGroupById(String id) throws DfxAuthException {
        // Sends the same query as getGroups with an identifier filter, with the id appended
        // without quotes, unlike in the subject lookups. Only row 0 is returned and any further
        // rows are ignored; null is returned when nothing matches.
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;

        try {
            authObject = this.connect();
            authServer = IAuthServerHelper.narrow(authObject);

            AnySeqHolder assh = new AnySeqHolder();
            authServer.ListGroups("group identifier owner description parentID ownerName parent", "identifier=" + id,
                    assh);
            String[] groupNames = StringSeqHelper.extract(assh.value[0]);

            if (groupNames.length == 0)
                return null;

            String[] groupIddentifiers = StringSeqHelper.extract(assh.value[1]);
            String[] groupOwners = StringSeqHelper.extract(assh.value[2]);
            String[] groupDescriptions = StringSeqHelper.extract(assh.value[3]);
            String[] groupParents = StringSeqHelper.extract(assh.value[4]);
            String[] groupOwnerNames = StringSeqHelper.extract(assh.value[5]);
            String[] groupParentNames = StringSeqHelper.extract(assh.value[6]);

            DfxGroup group = new DfxGroup();
            group.setName(groupNames[0]);
            group.setId(groupIddentifiers[0]);
            group.setOwnerId(groupOwners[0]);
            group.setDescription(groupDescriptions[0]);
            group.setParentId(groupParents[0]);
            group.setOwnerName(groupOwnerNames[0]);
            group.setParentName(groupParentNames[0]);

            return group;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroups", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getGroups", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }
    }

    /** Returns all of the groups that the current connection user is a member of. */
    public List<DfxGroup> getUserGroups() throws DfxAuthException {
        // The cast selects the String overload, because a bare null would be ambiguous with
        // getUserGroups(ISubjectAdmin). A null name means the connection's own user.
        return getUserGroups((String) null);
    }

    /** Returns all of the recursive groups that the given user is a member of. */
    public List<DfxGroup> getUserGroups(String username) throws DfxAuthException {
        // Resolves the subject admin and lists its groups on one connection, through the protected
        // overload. A name with no matching subject fails in getSubjectAdmin with
        // DfxAuthException.
        org.omg.CORBA.Object authObject = null;
        ISubjectAdmin sa = null;

        try {
            authObject = this.connect();
            sa = getSubjectAdmin(username, authObject);
            // The subject admin is released in the finally block, before the connection it was
            // obtained from.
            return getUserGroups(sa);
        } finally {
            if (null != sa)
                sa._release();

            if (null != authObject)
                authObject._release();
        }

    }

    /**
     * Shorthand for the connection's own user; the caller must release the returned ISubjectAdmin.
     */
    protected ISubjectAdmin getSubjectAdmin(org.omg.CORBA.Object authObject) throws DfxAuthException {
        return getSubjectAdmin(null, authObject);
    }

    /**
     * Gets a SubjectAdmin object for the user with the given name, or for the current
     * connection user if the name is null.
     */
    protected ISubjectAdmin getSubjectAdmin(String username, org.omg.CORBA.Object authObject) throws DfxAuthException {
        // The returned ISubjectAdmin belongs to the caller, who must release it.
        IAuthServerAdmin admin = null;
        IAuthServer authServer = null;

        try {
            // This uses the caller's connection, which the caller keeps ownership of and releases.
            // Only the narrowed views in admin and authServer are released in the finally
            // block.
            org.omg.CORBA.Object obj = authObject;

            if (null == username) {
                authServer = IAuthServerHelper.narrow(obj);
                // With no name, the subject admin comes from the plain server interface and refers
                // to the user the connection authenticated as.
                return authServer.GetSubjectAdmin();
            } else {
                // neverRelease is true, so the caller's connection stays open for the admin
                // narrowing that follows.
                DfxUser user = getUserByName(username, obj, true);

                if (null != user) {
                    admin = IAuthServerAdminHelper.narrow(obj);
                    // Another user's subject admin is reached through the admin interface by
                    // identifier, which is why the name is resolved to a user first.
                    return admin.GetSubjectAdminByID(user.getId());
                } else
                    throw new DfxAuthException("The user " + username + " does not exist.");
            }

        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getSubjectAdmin", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getSubjectAdmin", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != admin)
                admin._release();

            if (null != authServer)
                authServer._release();
        }

    }

    /**
     * Does not release sa, because whoever obtained it owns it. The query asks for the subject's
     * group memberships, and the rows are read with the same seven-column layout as getGroups; an
     * empty result is the immutable Collections.emptyList().
     */
    protected List<DfxGroup> getUserGroups(ISubjectAdmin sa) throws DfxAuthException {


        try {
            AnySeqHolder aformat = new AnySeqHolder();
            sa.ListGroups("group identifier owner description parentID ownerName parent", "deep memberOf", aformat);
            String[] groupNames = StringSeqHelper.extract(aformat.value[0]);

            if (groupNames.length == 0)
                return Collections.emptyList();

            String[] groupIddentifiers = StringSeqHelper.extract(aformat.value[1]);
            String[] groupOwners = StringSeqHelper.extract(aformat.value[2]);
            String[] groupDescriptions = StringSeqHelper.extract(aformat.value[3]);
            String[] groupParents = StringSeqHelper.extract(aformat.value[4]);
            String[] groupOwnerNames = StringSeqHelper.extract(aformat.value[5]);
            String[] groupParentNames = StringSeqHelper.extract(aformat.value[6]);

            List<DfxGroup> groups = new ArrayList<DfxGroup>(groupNames.length);

            for (int i = 0; i < groupNames.length; i++) {
                DfxGroup group = new DfxGroup();
                group.setName(groupNames[i]);
                group.setId(groupIddentifiers[i]);
                group.setOwnerId(groupOwners[i]);
                group.setDescription(groupDescriptions[i]);
                group.setParentId(groupParents[i]);
                group.setOwnerName(groupOwnerNames[i]);
                group.setParentName(groupParentNames[i]);
                groups.add(group);
            }

            return groups;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getUserGroups", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getUserGroups", e);
            throw new DfxAuthException(e);
        }

    }

    /** Returns the current user for this client connection. */
    public DfxUser getUser() throws DfxAuthException {
        // Fills only the name, identifier and description from the current user's subject admin;
        // the parent ID and login domain stay unset.
        ISubjectAdmin sa = null;
        org.omg.CORBA.Object obj = null;
        try {
            obj = connect();
            sa = getSubjectAdmin(obj);

            DfxUser user = new DfxUser();
            user.setName(sa.Name());
            user.setId(sa.Identifier());
            user.setDescription(sa.Description());

            return user;
        } finally {

            // sa is released before the connection it came from.
            if (null != sa)
                sa._release();
            if (null != obj)
                obj._release();
        }


    }

    /** Returns the user matching the given name. */
    public DfxUser getUserByName(String name) throws DfxAuthException {
        // Opens a connection and passes neverRelease false, so the protected overload takes
        // ownership and releases it in its finally block. If connect() throws, no connection
        // exists and the exception propagates.
        return getUserByName(name, connect(), false);
    }

    /**
     * Returns the user for the given object reference pointed at the DFX authorization
     * server that matches the given name.
     */
    protected DfxUser getUserByName(String name, org.omg.CORBA.Object authObject, boolean neverRelease)
            throws DfxAuthException {
        // Runs one subject query on the caller's connection and builds a user from row 0 only, or
        // returns null when no subject matches. With neverRelease true, authObject stays open for
        // the caller; with false, this method releases it even when the query fails.
        IAuthServer authServer = null;

        try {
            authServer = IAuthServerHelper.narrow(authObject);
            AnySeqHolder aformat = new AnySeqHolder();
            // The four attribute names fix the column order read below: subject name at 0,
            // identifier at 1, parentID at 2 and description at 3.
            authServer.ListSubjects("subject identifier parentID description", "subject=\"" + name + "\" memberOf",
                    aformat);

            String[] subjects = StringSeqHelper.extract(aformat.value[0]);

            if (subjects.length == 0)
                return null;

            String[] ids = StringSeqHelper.extract(aformat.value[1]);
            String[] parRefs = StringSeqHelper.extract(aformat.value[2]);
            String[] descriptions = StringSeqHelper.extract(aformat.value[3]);

            DfxUser user = new DfxUser();
            user.setId(ids[0]);
            user.setName(subjects[0]);
            user.setParentId(parRefs[0]);
            user.setDescription(descriptions[0]);

            return user;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getUserByName", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getUserByName", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authServer)
                authServer._release();
            // authServer is released whenever it was narrowed, but authObject is released only
            // when the caller handed it over.
            if (!neverRelease)
                authObject._release();
        }

    }

    /** Returns the user with the given ID. */
    public DfxUser getUserById(String id) throws DfxAuthException {
        // Same ownership hand-off as getUserByName(String): the protected overload releases the
        // new connection.
        return getUserById(id, connect(), false);
    }

    /**
     * Returns the user for the given object reference pointed at the DFX authorization
     * server.
     */
    protected DfxUser getUserById(String id, org.omg.CORBA.Object authObject, boolean neverRelease)
            throws DfxAuthException {
        // Mirrors getUserByName with an identifier filter, with the id in quotes, unlike in
        // getGroupById. Row 0 becomes the user; null is returned when no subject matches.
        IAuthServer authServer = null;

        try {
            authServer = IAuthServerHelper.narrow(authObject);
            AnySeqHolder aformat = new AnySeqHolder();
            authServer.ListSubjects("subject identifier parentID description", "identifier=\"" + id + "\" memberOf",
                    aformat);

            String[] subjects = StringSeqHelper.extract(aformat.value[0]);

            if (subjects.length == 0)
                return null;

            String[] ids = StringSeqHelper.extract(aformat.value[1]);
            String[] parRefs = StringSeqHelper.extract(aformat.value[2]);
            String[] descriptions = StringSeqHelper.extract(aformat.value[3]);

            DfxUser user = new DfxUser();
            user.setId(ids[0]);
            user.setName(subjects[0]);
            user.setParentId(parRefs[0]);
            user.setDescription(descriptions[0]);

            return user;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getUserByName", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getUserByName", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authServer)
                authServer._release();
            if (!neverRelease)
                authObject._release();
        }

    }

    /** Returns the principal information for the current connection. */
    public DfxPrincipal getAuthenticationPrincipal() throws DfxAuthException {
        // GetResolvedIdentity fills the two holders with the connection user's principal name and
        // identifier. The domain is derived from that name by
        // DfxAuthClientUtils.getDomainFromPrincipal, and no password is set.
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;

        try {
            authObject = this.connect();
            authServer = IAuthServerHelper.narrow(authObject);
            StringHolder principalNameHolder = new StringHolder();
            StringHolder principalIdentifierHolder = new StringHolder();
            authServer.GetResolvedIdentity(principalNameHolder, principalIdentifierHolder);

            DfxPrincipal dfxAuthenticationPrincipal = new DfxPrincipal();
            dfxAuthenticationPrincipal.setUsername(principalNameHolder.value);
            dfxAuthenticationPrincipal.setDomain(DfxAuthClientUtils.getDomainFromPrincipal(principalNameHolder.value));
            dfxAuthenticationPrincipal.setId(principalIdentifierHolder.value);

            return dfxAuthenticationPrincipal;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getLoginPrincipal", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getLoginPrincipal", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }

    }

    /**
     * Given a user name and a list of domains, returns the login principal that should be used.
     * If none exist in any of the given domains, null is returned.
     */
    public DfxPrincipal getAuthenticationPrincipal(String username, List<String> domains) throws DfxAuthException {

        // A null username ignores domains and returns the connection's own principal. Otherwise
        // the principals are loaded without passwords, so each candidate has an empty password.
        // The domains are tried in list order, each against every principal with a
        // case-insensitive match. For example, domains ["B","A"] with stored principals for A and
        // B returns B's, because B is tried first; domains ["C"] gives null.
        if (null == username)
            return getAuthenticationPrincipal();

        // getPrincipals opens a connection of its own for this lookup.
        List<DfxPrincipal> principals = getPrincipals(username, false);

        for (String domain : domains) {

            for (DfxPrincipal principal : principals) {
                if (domain.equalsIgnoreCase(principal.getDomain()))
                    return principal;
            }

        }

        return null;
    }

    /** Returns a map of all the defined principals associated with the current login. */
    public Map<String, DfxPrincipal> getPrincipalsMap() throws DfxAuthException {
        // Keyed by domain name as stored. If two principals share a domain, HashMap.put keeps the
        // one that comes later in the list.
        Map<String, DfxPrincipal> principals = new HashMap<String, DfxPrincipal>();

        for (DfxPrincipal principal : getPrincipals())
            principals.put(principal.getDomain(), principal);

        return principals;
    }

    /** Returns a list of all the defined principals associated with the current login. */
    public List<DfxPrincipal> getPrincipals() throws DfxAuthException {
        // The principals of the connection's own user, with decoded passwords included.
        return getPrincipals((String) null, true);
    }

    /**
     * Returns a list of all the defined principals associated with the given login. If
     * the login is null, the principals of the current connection are returned.
     */
    public List<DfxPrincipal> getPrincipals(String username, boolean getPasswords) throws DfxAuthException {
        // Loads the subject's principals on one connection. The attribute list decides the
        // columns: value[0] domains and value[1] principal names always, and value[2] passwords
        // only when getPasswords is true. Stored passwords pass through
        // DfxAuthClientUtils.decodePassword, and when passwords are not requested each principal
        // gets an empty password.
        org.omg.CORBA.Object authObject = null;
        ISubjectAdmin sa = null;

        try {
            authObject = this.connect();
            sa = this.getSubjectAdmin(username, authObject);

            StringBuilder attributes = new StringBuilder("domain principal");

            if (getPasswords)
                attributes.append(" password");

            AnySeqHolder getter = new AnySeqHolder();
            sa.ListPrincipals(attributes.toString(), getter);
            String[] domains = StringSeqHelper.extract(getter.value[0]);
            String[] principals = StringSeqHelper.extract(getter.value[1]);
            String[] passwords = null;

            // Column 2 is read only when passwords were requested, since the password attribute is
            // only asked for then.
            if (getPasswords)
                passwords = StringSeqHelper.extract(getter.value[2]);

            List<DfxPrincipal> p = new ArrayList<DfxPrincipal>(domains.length);

            for (int i = 0; i < domains.length; i++) {
                DfxPrincipal principal = new DfxPrincipal();
                principal.setDomain(domains[i]);
                principal.setUsername(principals[i]);
                principal.setPassword(passwords != null ? DfxAuthClientUtils.decodePassword(passwords[i]) : "");
                p.add(principal);
            }

            return p;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getPrincipals", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getPrincipals", e);
            throw new DfxAuthException(e);
        } finally {

            if (null != sa)
                sa._release();
            if (null != authObject)
                authObject._release();

        }

    }

    /**
     * Returns the defined principal for the given domain, if one exists, otherwise null is returned.
     */
    public DfxPrincipal getPrincipal(String domain) throws DfxAuthException {
        // Always works on the connection's own user. An empty username from GetPrincipal is taken
        // to mean that the domain has no principal, and gives null. Otherwise the password is
        // decoded before the principal is returned.
        org.omg.CORBA.Object authObject = null;
        ISubjectAdmin sa = null;

        try {
            authObject = this.connect();
            sa = this.getSubjectAdmin(authObject);

            StringHolder username = new StringHolder();
            StringHolder password = new StringHolder();
            sa.GetPrincipal(domain, username, password);

            if (username.value.length() == 0)
                return null;
            else {
                DfxPrincipal principal = new DfxPrincipal();
                principal.setDomain(domain);
                principal.setUsername(username.value);
                principal.setPassword(DfxAuthClientUtils.decodePassword(password.value));

                return principal;
            }

        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getPrincipal", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getPrincipal", e);
            throw new DfxAuthException(e);
        } finally {

            if (null != sa)
                sa._release();
            if (null != authObject)
                authObject._release();

        }

    }

    /** Returns a map of all the domains that are stored on the authorization server. */
    public Map<String, DfxDomain> getDomainsMap() throws DfxAuthException {
        // Keyed by exact domain name, so lookups in the map are case-sensitive; a repeated name
        // keeps the later domain.
        Map<String, DfxDomain> domains = new HashMap<String, DfxDomain>();

        for (DfxDomain domain : getDomains())
            domains.put(domain.getName(), domain);

        return domains;
    }

    /** Gets the authentification DfxDomain. */
    public DfxDomain getAuthenticationDomain() throws DfxAuthException {
        // Gets the connection's principal and then, when it has a domain, builds the full domain
        // map; the two steps open up to two connections in turn. Returns null when the principal
        // has no domain, and also when no stored domain name equals it exactly, since HashMap.get
        // is case-sensitive.
        DfxPrincipal principal = getAuthenticationPrincipal();

        if (null != principal.getDomain())
            return getDomainsMap().get(principal.getDomain());
        else
            return null;
    }

    /** Returns a list of all the domains that are stored on the authorization server. */
    public List<DfxDomain> getDomains() throws DfxAuthException {
        // Lists the stored domains; the four columns come back in attribute order: name at 0,
        // partOfLogin at 1, caseSensitivity at 2 and description at 3.
        org.omg.CORBA.Object authObject = null;
        IAuthServer authServer = null;

        try {
            authObject = this.connect();
            authServer = IAuthServerHelper.narrow(authObject);

            AnySeqHolder assh = new AnySeqHolder();
            authServer.ListDomains("domain partOfLogin caseSensitivity description", "", assh);

            List<DfxDomain> domains = new LinkedList<DfxDomain>();
            String[] domainNames = StringSeqHelper.extract(assh.value[0]);
            String[] inLogin = StringSeqHelper.extract(assh.value[1]);
            String[] isCaseSms = StringSeqHelper.extract(assh.value[2]);
            String[] descriptions = StringSeqHelper.extract(assh.value[3]);

            for (int i = 0; i < domainNames.length; i++) {
                DfxDomain domain = new DfxDomain();
                domain.setName(domainNames[i]);
                // Each flag becomes true only when its text is "true" in any case; any other value
                // reads as false.
                domain.setPartOfLogin(Boolean.valueOf(inLogin[i]));
                domain.setPrincipalsCaseSensitive(Boolean.valueOf(isCaseSms[i]));
                domain.setDescription(descriptions[i]);
                domains.add(domain);
            }

            return domains;
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getDomains", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.getDomains", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authServer)
                authServer._release();
            if (null != authObject)
                authObject._release();
        }

    }

    /** Adds the given domain to the authorization server. */
    public void addDomain(DfxDomain domain) throws DfxAuthException {
        // Name and description go through DfxAuthClientUtils.normalizeString before the call. The
        // part-of-login and case-sensitivity flags are passed as the domain holds them, and the
        // fourth argument is always false.
        org.omg.CORBA.Object authObject = null;
        IAuthServerAdmin admin = null;

        try {
            authObject = this.connect();
            admin = IAuthServerAdminHelper.narrow(authObject);

            String name = DfxAuthClientUtils.normalizeString(domain.getName());
            String description = DfxAuthClientUtils.normalizeString(domain.getDescription());

            admin.AddDomain(name, domain.isPartOfLogin(), domain.isPrincipalsCaseSensitive(), false, description);

        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addDomain", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addDomain", e);
            throw new DfxAuthException(e);
        } finally {

            if (null != admin)
                admin._release();
            if (null != authObject)
                authObject._release();

        }

    }

    /** Adds the given principal object to the authorization server. */
    public void addPrincipal(DfxPrincipal principal) throws DfxAuthException {
        // Adds the principal to the connection's own user. A non-empty password is encoded with
        // DfxAuthClientUtils.encodePassword, and an empty one is sent unchanged.
        org.omg.CORBA.Object authObject = null;
        ISubjectAdmin sa = null;

        try {
            authObject = this.connect();
            sa = this.getSubjectAdmin(authObject);

            String password = principal.getPassword();

            if (password.length() > 0) // only encode the password if its non-blank
                password = DfxAuthClientUtils.encodePassword(password);

            sa.AddPrincipal(principal.getUsername(), principal.getDomain(), password);

        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addPrincipal", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addPrincipal", e);
            throw new DfxAuthException(e);
        } finally {

            if (null != sa)
                sa._release();
            if (null != authObject)
                authObject._release();

        }

    }

    /**
     * Removes the principal for the given domain name from the authorization server, if
     * it exists.
     */
    public void deletePrincipal(String domain) throws DfxAuthException {
        // Removes the principal for the domain from the connection's own user only.
        org.omg.CORBA.Object authObject = null;
        ISubjectAdmin sa = null;

        try {
            authObject = this.connect();
            sa = this.getSubjectAdmin(authObject);

            sa.RemovePrincipal(domain);
        } catch (UserException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.deletePrincipal", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.deletePrincipal", e);
            throw new DfxAuthException(e);
        } finally {

            if (null != sa)
                sa._release();
            if (null != authObject)
                authObject._release();

        }

    }

    /** Adds the given DfxUser to the authorization server. */
    public void addUser(DfxUser user) throws DuplicateAddException, DfxAuthException {
        // The user's name is passed as both the first and the second AddSubject argument, followed
        // by the login domain; a null description is sent as an empty string.
        org.omg.CORBA.Object authObject = null;
        IAuthServerAdmin authAdmin = null;

        try {
            authObject = this.connect();
            authAdmin = IAuthServerAdminHelper.narrow(authObject);

            authAdmin.AddSubject(
                    user.getName(),
                    user.getName(),
                    user.getLoginDomain(),
                    (null == user.getDescription()) ? "" : user.getDescription()
            );
        } catch (UserException e) {
            // Unlike in addUserToGroup, the message is matched with its case intact, so both
            // phrases must appear exactly as written to give DuplicateAddException. Any other user
            // exception is logged and wrapped.
            String message = e.getMessage();

            if (message.contains("The user") && message.contains("already exists, or a group exists with that name.")) {
                throw new DuplicateAddException(e);
            }

            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addUser", e);
            throw new DfxAuthException(e);
        } catch (SystemException e) {
            org.apache.log4j.Logger.getLogger(DfxAuthClient.class).error("DfxAuthClient.addUser", e);
            throw new DfxAuthException(e);
        } finally {
            if (null != authAdmin)
                authAdmin._release();
            if (null != authObject)
                authObject._release();
        }

    }

}
