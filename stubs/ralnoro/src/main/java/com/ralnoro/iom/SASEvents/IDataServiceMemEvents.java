// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.IDataServiceMemEvents (not
// available).
package com.ralnoro.iom.SASEvents;

public interface IDataServiceMemEvents extends IDataServiceMemEventsOperations, org.omg.CORBA.Object {
}
