// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.IDataServiceEvents (not
// available).
package com.ralnoro.iom.SASEvents;

public interface IDataServiceEvents extends IDataServiceEventsOperations, org.omg.CORBA.Object {
}
