/*
 * Proxy that turns each member notification into a dynamic CORBA request with two string in
 * arguments, library name first and member name second. All four methods follow the same order of
 * steps: create the request for the named operation, fill its arguments, invoke and wait, then
 * rethrow any exception left in the request environment.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: IDataServiceMemEvents.
 */
public class _portable_stub_IDataServiceMemEvents extends org.omg.CORBA.portable.ObjectImpl implements com.ralnoro.iom.SASEvents.IDataServiceMemEvents {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    public void MemberCreate(String libraryName, String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberCreate" );
	org.omg.CORBA.Any libraryNameAny = _request.add_in_arg();
	libraryNameAny.insert_string(libraryName);
	// Arguments are positional, and the receiver sees them in the order add_in_arg is called, so
	// swapping these two blocks would silently exchange library and member names on the remote
	// side.
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	// invoke blocks until a reply or a failure arrives; a failure is not thrown here but is stored
	// in env() for the check below.
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void MemberDelete(String libraryName, String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberDelete" );
	org.omg.CORBA.Any libraryNameAny = _request.add_in_arg();
	libraryNameAny.insert_string(libraryName);
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void MemberReplace(String libraryName, String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberReplace" );
	org.omg.CORBA.Any libraryNameAny = _request.add_in_arg();
	libraryNameAny.insert_string(libraryName);
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * The operation name string is the only thing that picks which remote method runs, so it must
     * match the remote interface exactly; a misspelling shows up only at call time.
     */
    public void MemberRename(String libraryName, String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberRename" );
	org.omg.CORBA.Any libraryNameAny = _request.add_in_arg();
	libraryNameAny.insert_string(libraryName);
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { IDataServiceMemEventsHelper.id() };
    
}
