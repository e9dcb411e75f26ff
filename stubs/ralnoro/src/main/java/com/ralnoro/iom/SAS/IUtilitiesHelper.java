// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.IUtilitiesHelper (not available).
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

/**
 * Lacks the standard helper's insert, read, write, narrow.
 */
public abstract class IUtilitiesHelper {
    public static String id() {
        return IOMObjects.id("IUtilities");
    }

    public static TypeCode type() {
        return IOMObjects.type("IUtilities");
    }

    public static IUtilities extract(Any a) {
        return IOMObjects.extract(a, IUtilities.class, "IUtilities", new _portable_stub_IUtilities());
    }
}
