// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.IDataServiceHelper (not available).
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Any;
import org.omg.CORBA.TypeCode;

public abstract class IDataServiceHelper {
    public static TypeCode type() {
        return IOMObjects.type("IDataService");
    }

    public static IDataService extract(Any a) {
        // Unlike the standard helper, which narrows any object that _is_a this id, any other
        // object throws BAD_PARAM.
        return IOMObjects.extract(a, IDataService.class, "IDataService", null);
    }
}
