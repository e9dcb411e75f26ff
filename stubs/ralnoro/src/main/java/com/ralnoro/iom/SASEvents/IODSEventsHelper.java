// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.IODSEventsHelper (not available).
package com.ralnoro.iom.SASEvents;

public abstract class IODSEventsHelper {
    public static String id() {
        return "IDL:SASEvents/IODSEvents:1.0";
    }
}
