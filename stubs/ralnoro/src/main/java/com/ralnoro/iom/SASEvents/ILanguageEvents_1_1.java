// Stand-in for the vendor IDL interface com.ralnoro.iom.SASEvents.ILanguageEvents_1_1 (not
// available).
package com.ralnoro.iom.SASEvents;

public interface ILanguageEvents_1_1 extends ILanguageEvents_1_1Operations, ILanguageEvents, org.omg.CORBA.Object {
}
