// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.ILanguageEvents_1_1Operations (not available): the events that an
// ILanguageEvents_1_1 listener receives.
package com.ralnoro.iom.SASEvents;

public interface ILanguageEvents_1_1Operations extends ILanguageEventsOperations {
    void GlobalstmtComplete(String stmt);

    void GlobalstmtError(String stmt);
}
