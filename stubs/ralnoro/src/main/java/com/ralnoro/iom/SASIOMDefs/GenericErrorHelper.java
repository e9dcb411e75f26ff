// Stand-in for the vendor IDL helper com.ralnoro.iom.SASIOMDefs.GenericErrorHelper (not
// available).
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

public abstract class GenericErrorHelper {
    public static String id() {
        return "IDL:SASIOMDefs/GenericError:1.0";
    }

    /**
     * A new TypeCode is built on every call. Generated helpers build it once and keep it in a
     * static field.
     */
    public static TypeCode type() {
        return ORB.init().create_exception_tc(id(), "GenericError", new StructMember[0]);
    }

    /** The exception has no members: its stream holds only the repository id. */
    public static GenericError extract(Any a) {
        a.create_input_stream().read_string();
        return new GenericError();
    }
}
