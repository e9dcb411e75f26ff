// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.ILanguageEvents_1_1Helper (not
// available).
package com.ralnoro.iom.SASEvents;

public abstract class ILanguageEvents_1_1Helper {
    public static String id() {
        return "IDL:SASEvents/ILanguageEvents_1_1:1.0";
    }
}
