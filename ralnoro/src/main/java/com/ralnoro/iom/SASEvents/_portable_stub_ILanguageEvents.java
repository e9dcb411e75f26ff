/*
 * Proxy for language-processing notifications, each sent as a dynamic CORBA request. Methods carry
 * a procedure name, an integer code or no argument at all; each one creates the request, adds its
 * arguments, invokes and waits, then rethrows any exception recorded in the request environment.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: ILanguageEvents.
 */
public class _portable_stub_ILanguageEvents extends org.omg.CORBA.portable.ObjectImpl implements com.ralnoro.iom.SASEvents.ILanguageEvents {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    public void ProcStart(String procname) {
	org.omg.CORBA.Request _request = _request( "ProcStart" );
	org.omg.CORBA.Any procnameAny = _request.add_in_arg();
	procnameAny.insert_string(procname);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void SubmitComplete(int sasrc) {
	org.omg.CORBA.Request _request = _request( "SubmitComplete" );
	org.omg.CORBA.Any sasrcAny = _request.add_in_arg();
	// insert_long writes a CORBA long, which is 32 bits, so the full Java int range passes
	// unchanged; for example a sasrc of -1 arrives as -1.
	sasrcAny.insert_long(sasrc);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void ProcComplete(String procname) {
	org.omg.CORBA.Request _request = _request( "ProcComplete" );
	org.omg.CORBA.Any procnameAny = _request.add_in_arg();
	procnameAny.insert_string(procname);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * With no parameters, no arguments are added and the request carries only the operation name.
     */
    public void DatastepStart() {
	org.omg.CORBA.Request _request = _request( "DatastepStart" );
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	// The recorded exception is cast to SystemException so it can be thrown without a throws
	// clause on the method.
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void DatastepComplete() {
	org.omg.CORBA.Request _request = _request( "DatastepComplete" );
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void StepError() {
	org.omg.CORBA.Request _request = _request( "StepError" );
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { ILanguageEventsHelper.id() };
    
}
