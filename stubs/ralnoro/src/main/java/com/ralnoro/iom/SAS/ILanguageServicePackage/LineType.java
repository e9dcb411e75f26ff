// Stand-in for the vendor IDL enum com.ralnoro.iom.SAS.ILanguageServicePackage.LineType (not
// available): a value of the enumeration, by its number.
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineType implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    private final int value;

    /**
     * Any number is taken; the standard from_int throws BAD_PARAM for an unknown one.
     */
    public LineType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
