/*
 * Tie that forwards language events one-to-one to the delegate given in the constructor. The
 * events are procedure start and completion, submit completion with its return code, data step
 * start and completion, and step errors. The tie adds no state or checks of its own.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_ILanguageEvents extends _ILanguageEventsImplBase {
    public _tie_ILanguageEvents(ILanguageEventsOperations _delegate) {
        this._delegate = _delegate;
    }

    public void ProcStart(String procname) {
        _delegate.ProcStart(procname);
    }

    public void SubmitComplete(int sasrc) {
        _delegate.SubmitComplete(sasrc);
    }

    public void ProcComplete(String procname) {
        _delegate.ProcComplete(procname);
    }

    public void DatastepStart() {
        _delegate.DatastepStart();
    }

    public void DatastepComplete() {
        _delegate.DatastepComplete();
    }

    public void StepError() {
        _delegate.StepError();
    }

    private ILanguageEventsOperations _delegate = null;
}
