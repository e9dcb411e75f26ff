// Stand-in for the vendor IDL exception com.ralnoro.iom.SAS.ITextStreamPackage.ContainsNull (not
// available).
package com.ralnoro.iom.SAS.ITextStreamPackage;

public final class ContainsNull extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public ContainsNull() {
        super(ContainsNullHelper.id());
    }
}
