/*
 * Tie that forwards global statement completion and error events to the constructor's delegate. It
 * also forwards the procedure, submit, data step and step error events found in
 * _tie_ILanguageEvents. Each call passes its arguments through unchanged, and the delegate is the
 * tie's only state.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_ILanguageEvents_1_1 extends _ILanguageEvents_1_1ImplBase {
    public _tie_ILanguageEvents_1_1(ILanguageEvents_1_1Operations _delegate) {
        this._delegate = _delegate;
    }

    public void GlobalstmtComplete(String stmt) {
        _delegate.GlobalstmtComplete(stmt);
    }

    public void GlobalstmtError(String stmt) {
        _delegate.GlobalstmtError(stmt);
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

    private ILanguageEvents_1_1Operations _delegate = null;
}
