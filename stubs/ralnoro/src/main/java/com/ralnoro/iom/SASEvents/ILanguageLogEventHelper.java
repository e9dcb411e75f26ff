// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.ILanguageLogEventHelper (not
// available).
package com.ralnoro.iom.SASEvents;

public abstract class ILanguageLogEventHelper {
    public static String id() {
        return "IDL:SASEvents/ILanguageLogEvent:1.0";
    }
}
