// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.ILanguageLogEvent (not
// available).
package com.ralnoro.iom.SASEvents;

public interface ILanguageLogEvent extends ILanguageLogEventOperations, org.omg.CORBA.Object {
}
