// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.ILibrefEventsHelper (not available).
package com.ralnoro.iom.SASEvents;

public abstract class ILibrefEventsHelper {
    public static String id() {
        return "IDL:SASEvents/ILibrefEvents:1.0";
    }
}
