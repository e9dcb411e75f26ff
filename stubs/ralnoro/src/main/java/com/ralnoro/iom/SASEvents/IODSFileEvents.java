// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.IODSFileEvents (not available).
package com.ralnoro.iom.SASEvents;

public interface IODSFileEvents extends IODSFileEventsOperations, org.omg.CORBA.Object {
}
