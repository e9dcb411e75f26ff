// Part of the in-process sign-in server stand-in (see LocalAuthDirectory): one group, its members
// and adding one.
package com.ralnoro.iom.DFAuthServer;

import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory.Entry;
import com.ralnoro.iom.DFAuthServer.LocalAuthDirectory.Group;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.util.Map;

import org.omg.CORBA.Any;

final class LocalGroupAdmin extends org.omg.CORBA.LocalObject implements IGroupAdmin {
    private final LocalAuthDirectory directory;
    private final Group group;

    LocalGroupAdmin(LocalAuthDirectory directory, Group group) {
        this.directory = directory;
        this.group = group;
    }

    /**
     * Empty, whereas org.omg.CORBA.LocalObject's own _release throws NO_IMPLEMENT, so releasing
     * this view does nothing.
     */
    public void _release() {
    }

    public void AddMember(String identifier) throws GenericError {
        Entry member = directory.entryById(identifier);
        if (member == null)
            throw new GenericError("The identity " + identifier + " does not exist.");
        directory.addMember(group, member);
    }

    /** Columns id, isGroup, name and path: the name of the group the member was found in. */
    public void ListMembers(String attributes, boolean deep, AnySeqHolder columns) {
        Map<Entry, Group> members = directory.membersOf(group, deep);
        String[][] rows = new String[4][members.size()];
        int r = 0;
        for (Map.Entry<Entry, Group> m : members.entrySet()) {
            rows[0][r] = m.getKey().id;
            rows[1][r] = Boolean.toString(m.getKey() instanceof Group);
            rows[2][r] = m.getKey().name;
            rows[3][r++] = m.getValue().name;
        }
        columns.value = new Any[4];
        for (int c = 0; c < 4; c++)
            columns.value[c] = LocalAuthDirectory.column(rows[c]);
    }
}
