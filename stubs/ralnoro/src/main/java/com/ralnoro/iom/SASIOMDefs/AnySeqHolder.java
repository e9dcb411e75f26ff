// Stand-in for the vendor IDL holder com.ralnoro.iom.SASIOMDefs.AnySeqHolder (not available): an
// out parameter receiving a sequence of Any, here the columns of a listing.
package com.ralnoro.iom.SASIOMDefs;

public final class AnySeqHolder {
    public org.omg.CORBA.Any[] value;

    public AnySeqHolder() {
    }

    public AnySeqHolder(org.omg.CORBA.Any[] value) {
        this.value = value;
    }
}
