// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.IODSFileEventsHelper (not
// available).
package com.ralnoro.iom.SASEvents;

public abstract class IODSFileEventsHelper {
    public static String id() {
        return "IDL:SASEvents/IODSFileEvents:1.0";
    }
}
