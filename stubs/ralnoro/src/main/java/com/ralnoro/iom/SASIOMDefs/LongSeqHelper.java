// Stand-in for the vendor IDL helper com.ralnoro.iom.SASIOMDefs.LongSeqHelper (not available):
// a sequence of longs in an Any. A value the Any keeps as a LongSeqHolder is taken as it is; one
// that came over the wire is read from the Any's stream.
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public abstract class LongSeqHelper {
    public static String id() {
        return "IDL:SASIOMDefs/LongSeq:1.0";
    }

    /**
     * A new alias TypeCode is built on every call. Generated helpers build it once and keep it.
     */
    public static TypeCode type() {
        ORB orb = ORB.init();
        return orb.create_alias_tc(id(), "LongSeq",
                orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_long)));
    }

    public static int[] extract(Any a) {
        try {
            Streamable s = a.extract_Streamable();
            if (s instanceof LongSeqHolder)
                return ((LongSeqHolder) s).value;
        } catch (BAD_INV_ORDER e) {
            // not inserted as a value: read it from the stream below
        }
        return read(a.create_input_stream());
    }

    public static int[] read(InputStream in) {
        int[] value = new int[in.read_ulong()];
        for (int i = 0; i < value.length; i++)
            value[i] = in.read_long();
        return value;
    }

    public static void write(OutputStream out, int[] value) {
        out.write_ulong(value.length);
        for (int s : value)
            out.write_long(s);
    }
}
