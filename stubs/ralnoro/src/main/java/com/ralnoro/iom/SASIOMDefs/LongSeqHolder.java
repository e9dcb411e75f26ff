// Stand-in for the vendor IDL holder com.ralnoro.iom.SASIOMDefs.LongSeqHolder (not available).
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class LongSeqHolder implements Streamable {
    public int[] value;

    public LongSeqHolder() {
    }

    public LongSeqHolder(int[] value) {
        this.value = value;
    }

    public void _read(InputStream in) {
        value = LongSeqHelper.read(in);
    }

    public void _write(OutputStream out) {
        LongSeqHelper.write(out, value);
    }

    public TypeCode _type() {
        return LongSeqHelper.type();
    }
}
