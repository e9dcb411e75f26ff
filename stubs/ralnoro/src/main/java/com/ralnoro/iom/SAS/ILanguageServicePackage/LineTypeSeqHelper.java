// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHelper
// (not available): a sequence of LineType values in an Any, marshalled as enum numbers.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;

public abstract class LineTypeSeqHelper {
    public static String id() {
        return "IDL:SAS/ILanguageService/LineTypeSeq:1.0";
    }

    public static TypeCode type() {
        ORB orb = ORB.init();
        // The elements are typed ulong, not enum as in the standard helper; the bytes on the wire
        // match.
        return orb.create_alias_tc(id(), "LineTypeSeq", orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_ulong)));
    }

    public static void insert(Any a, LineType[] value) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        out.write_ulong(value.length);
        for (LineType v : value)
            out.write_ulong(v.value());
        a.read_value(out.create_input_stream(), type());
    }
}
