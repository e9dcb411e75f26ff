// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.ILibrefEvents (not available).
package com.ralnoro.iom.SASEvents;

public interface ILibrefEvents extends ILibrefEventsOperations, org.omg.CORBA.Object {
}
