// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.IWorkspaceHelper (not available).
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

/**
 * Lacks the standard helper's insert, read, write, narrow.
 */
public abstract class IWorkspaceHelper {
    public static String id() {
        return IOMObjects.id("IWorkspace");
    }

    public static TypeCode type() {
        return IOMObjects.type("IWorkspace");
    }

    public static IWorkspace extract(Any a) {
        return IOMObjects.extract(a, IWorkspace.class, "IWorkspace", new _portable_stub_IWorkspace());
    }
}
