// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.ITextStreamPackage.LineTruncatedHelper (not
// available).
package com.ralnoro.iom.SAS.ITextStreamPackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;

public abstract class LineTruncatedHelper {
    public static String id() {
        return "IDL:SAS/ITextStream/LineTruncated:1.0";
    }

    public static TypeCode type() {
        return ORB.init().create_exception_tc(id(), "LineTruncated", new StructMember[0]);
    }

    /** The exception has no members: its stream holds only the repository id. */
    public static LineTruncated extract(Any a) {
        a.create_input_stream().read_string();
        return new LineTruncated();
    }
}
