// Stand-in for the vendor IDL exception com.ralnoro.iom.SAS.ITextStreamPackage.LineTruncated (not
// available).
package com.ralnoro.iom.SAS.ITextStreamPackage;

public final class LineTruncated extends org.omg.CORBA.UserException {
    private static final long serialVersionUID = 1L;

    public LineTruncated() {
        super(LineTruncatedHelper.id());
    }
}
