// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.IODSEvents (not available).
package com.ralnoro.iom.SASEvents;

public interface IODSEvents extends IODSEventsOperations, org.omg.CORBA.Object {
}
