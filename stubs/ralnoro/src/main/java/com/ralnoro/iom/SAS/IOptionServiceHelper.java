// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.IOptionServiceHelper (not available).
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

public abstract class IOptionServiceHelper {
    public static TypeCode type() {
        return IOMObjects.type("IOptionService");
    }

    public static IOptionService extract(Any a) {
        return IOMObjects.extract(a, IOptionService.class, "IOptionService", null);
    }
}
