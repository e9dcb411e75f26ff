// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.ILanguageEventsHelper (not
// available).
package com.ralnoro.iom.SASEvents;

public abstract class ILanguageEventsHelper {
    public static String id() {
        return "IDL:SASEvents/ILanguageEvents:1.0";
    }
}
