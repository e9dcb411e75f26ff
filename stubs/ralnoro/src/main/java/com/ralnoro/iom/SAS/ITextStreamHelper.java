// Stand-in for the vendor IDL helper com.ralnoro.iom.SAS.ITextStreamHelper (not available).
package com.ralnoro.iom.SAS;

public abstract class ITextStreamHelper {
    public static String id() {
        return IOMObjects.id("ITextStream");
    }
}
