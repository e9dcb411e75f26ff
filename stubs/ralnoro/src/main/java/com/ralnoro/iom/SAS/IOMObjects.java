// Part of the stand-ins for the vendor IDL helpers of com.ralnoro.iom.SAS (not available): what
// the I*Helper classes share, after the usual IDL-to-Java mapping.
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.ObjectImpl;

final class IOMObjects {
    private IOMObjects() {
    }

    static String id(String name) {
        return "IDL:SAS/" + name + ":1.0";
    }

    static TypeCode type(String name) {
        return ORB.init().create_interface_tc(id(name), name);
    }

    /**
     * The object reference in the Any, as the interface: itself if it implements it, else (when
     * a stub is given) the stub sharing its delegate.
     */
    static <T> T extract(Any a, Class<T> type, String name, ObjectImpl stub) {
        org.omg.CORBA.Object obj = a.extract_Object();
        if (obj == null || type.isInstance(obj))
            return type.cast(obj);
        if (stub == null || !obj._is_a(id(name)))
            throw new BAD_PARAM("Not an " + name);
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return type.cast(stub);
    }
}
