// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.IResultPackageServiceHelper (not available).
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

/**
 * Lacks the standard helper's id, insert, read, write, narrow.
 */
public abstract class IResultPackageServiceHelper {
    public static TypeCode type() {
        return IOMObjects.type("IResultPackageService");
    }

    public static IResultPackageService extract(Any a) {
        return IOMObjects.extract(a, IResultPackageService.class, "IResultPackageService", null);
    }
}
