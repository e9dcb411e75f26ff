// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.ILanguageEvents (not available).
package com.ralnoro.iom.SASEvents;

public interface ILanguageEvents extends ILanguageEventsOperations, org.omg.CORBA.Object {
}
