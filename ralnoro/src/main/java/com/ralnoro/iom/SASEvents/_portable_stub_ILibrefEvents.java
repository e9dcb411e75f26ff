/*
 * Proxy for member notifications on a single library reference; unlike the data-service member
 * events, each call sends only the member name. Every method builds a dynamic request named after
 * the operation, adds one string in argument, invokes and waits, then rethrows any exception
 * recorded in the request environment.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: ILibrefEvents.
 */
public class _portable_stub_ILibrefEvents extends org.omg.CORBA.portable.ObjectImpl implements com.ralnoro.iom.SASEvents.ILibrefEvents {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    public void MemberCreate(String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberCreate" );
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	// A null exception means the remote side accepted the notification; nothing is returned
	// because every operation here is void.
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void MemberDelete(String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberDelete" );
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void MemberRename(String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberRename" );
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * MemberReplace comes last here but earlier in the data-service member proxy; the order of
     * methods in the class has no effect, only the operation name string matters.
     */
    public void MemberReplace(String memberName) {
	org.omg.CORBA.Request _request = _request( "MemberReplace" );
	org.omg.CORBA.Any memberNameAny = _request.add_in_arg();
	memberNameAny.insert_string(memberName);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { ILibrefEventsHelper.id() };
    
}
