/*
 * Extends the language-events proxy with two statement notifications and inherits its six
 * operations unchanged. Its _ids returns this interface's repository id followed by the base
 * interface's, so the proxy reports both interfaces as supported. Both new methods send one string
 * in a dynamic request and rethrow any exception recorded in its environment.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: ILanguageEvents_1_1.
 */
public class _portable_stub_ILanguageEvents_1_1 extends com.ralnoro.iom.SASEvents._portable_stub_ILanguageEvents implements com.ralnoro.iom.SASEvents.ILanguageEvents_1_1 {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    public void GlobalstmtComplete(String stmt) {
	org.omg.CORBA.Request _request = _request( "GlobalstmtComplete" );
	org.omg.CORBA.Any stmtAny = _request.add_in_arg();
	stmtAny.insert_string(stmt);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void GlobalstmtError(String stmt) {
	org.omg.CORBA.Request _request = _request( "GlobalstmtError" );
	org.omg.CORBA.Any stmtAny = _request.add_in_arg();
	stmtAny.insert_string(stmt);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { ILanguageEvents_1_1Helper.id(), ILanguageEventsHelper.id() };
    
}
