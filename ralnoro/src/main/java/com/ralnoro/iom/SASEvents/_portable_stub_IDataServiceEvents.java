/*
 * Proxy that sends two library notifications to a remote object as dynamic CORBA requests: each
 * call names the operation, appends its one string as an in argument, invokes and waits, then
 * rethrows any exception the request recorded. A delegate must be set before any call, because
 * _request goes through it.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: IDataServiceEvents.
 */
public class _portable_stub_IDataServiceEvents extends org.omg.CORBA.portable.ObjectImpl implements com.ralnoro.iom.SASEvents.IDataServiceEvents {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    public void LibraryAssign(String libraryName) {
	org.omg.CORBA.Request _request = _request( "LibraryAssign" );
	org.omg.CORBA.Any libraryNameAny = _request.add_in_arg();
	libraryNameAny.insert_string(libraryName);
	_request.invoke();
	// The request's environment holds any failure; a null here means the remote call returned
	// normally.
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void LibraryDeassign(String libraryName) {
	org.omg.CORBA.Request _request = _request( "LibraryDeassign" );
	org.omg.CORBA.Any libraryNameAny = _request.add_in_arg();
	libraryNameAny.insert_string(libraryName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { IDataServiceEventsHelper.id() };
    
}
