// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.IDataServiceEventsHelper (not
// available).
package com.ralnoro.iom.SASEvents;

public abstract class IDataServiceEventsHelper {
    public static String id() {
        return "IDL:SASEvents/IDataServiceEvents:1.0";
    }
}
