// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.ILanguageEventsOperations (not available): the events that an
// ILanguageEvents listener receives.
package com.ralnoro.iom.SASEvents;

public interface ILanguageEventsOperations {
    void ProcStart(String procname);

    void SubmitComplete(int sasrc);

    void ProcComplete(String procname);

    void DatastepStart();

    void DatastepComplete();

    void StepError();
}
