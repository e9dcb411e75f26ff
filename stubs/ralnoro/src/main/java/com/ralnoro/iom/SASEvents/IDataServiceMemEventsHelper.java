// Stand-in for the vendor IDL helper com.ralnoro.iom.SASEvents.IDataServiceMemEventsHelper (not
// available).
package com.ralnoro.iom.SASEvents;

public abstract class IDataServiceMemEventsHelper {
    public static String id() {
        return "IDL:SASEvents/IDataServiceMemEvents:1.0";
    }
}
