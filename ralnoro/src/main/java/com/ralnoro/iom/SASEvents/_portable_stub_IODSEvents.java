/*
 * Proxy for output-delivery notifications keyed by integer ids: hierarchies by hierID, directories
 * by hierID plus dirID, and HTML files by fileID. Each method sends its arguments as a dynamic
 * CORBA request, with ints as CORBA longs and text as strings, then invokes and waits and rethrows
 * any exception stored in the request environment. Nothing here tracks which ids are open; pairing
 * an open call with its close is left to the caller and the receiver.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: IODSEvents.
 */
public class _portable_stub_IODSEvents extends org.omg.CORBA.portable.ObjectImpl implements com.ralnoro.iom.SASEvents.IODSEvents {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    /**
     * The proxy keeps no state between calls, so it neither remembers this hierID nor checks that
     * a later HierarchyClose uses one it has sent.
     */
    public void Hierarchy(int hierID, String name) {
	org.omg.CORBA.Request _request = _request( "Hierarchy" );
	org.omg.CORBA.Any hierIDAny = _request.add_in_arg();
	hierIDAny.insert_long(hierID);
	org.omg.CORBA.Any nameAny = _request.add_in_arg();
	nameAny.insert_string(name);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void HierarchyClose(int hierID) {
	org.omg.CORBA.Request _request = _request( "HierarchyClose" );
	org.omg.CORBA.Any hierIDAny = _request.add_in_arg();
	hierIDAny.insert_long(hierID);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * Five positional arguments in fixed order: hierID, dirID, parentID, name, type. The three
     * ints are all 32-bit longs, so swapping two of them still marshals without error and only
     * shows up as wrong values on the remote side.
     */
    public void Directory(int hierID, int dirID, int parentID, String name, String type) {
	org.omg.CORBA.Request _request = _request( "Directory" );
	org.omg.CORBA.Any hierIDAny = _request.add_in_arg();
	hierIDAny.insert_long(hierID);
	org.omg.CORBA.Any dirIDAny = _request.add_in_arg();
	dirIDAny.insert_long(dirID);
	org.omg.CORBA.Any parentIDAny = _request.add_in_arg();
	parentIDAny.insert_long(parentID);
	org.omg.CORBA.Any nameAny = _request.add_in_arg();
	nameAny.insert_string(name);
	org.omg.CORBA.Any typeAny = _request.add_in_arg();
	typeAny.insert_string(type);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * The close carries hierID as well as dirID, the same pair Directory sent.
     */
    public void DirectoryClose(int hierID, int dirID) {
	org.omg.CORBA.Request _request = _request( "DirectoryClose" );
	org.omg.CORBA.Any hierIDAny = _request.add_in_arg();
	hierIDAny.insert_long(hierID);
	org.omg.CORBA.Any dirIDAny = _request.add_in_arg();
	dirIDAny.insert_long(dirID);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * HTMLFileOpen and HTMLFileClose take identical arguments; the operation name alone tells the
     * receiver which event this is.
     */
    public void HTMLFileOpen(int fileID, String fileName, String url) {
	org.omg.CORBA.Request _request = _request( "HTMLFileOpen" );
	org.omg.CORBA.Any fileIDAny = _request.add_in_arg();
	fileIDAny.insert_long(fileID);
	org.omg.CORBA.Any fileNameAny = _request.add_in_arg();
	fileNameAny.insert_string(fileName);
	org.omg.CORBA.Any urlAny = _request.add_in_arg();
	urlAny.insert_string(url);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * The first three ints must be given in the order fileID, hierID, dirID; since they share one
     * type, a mix-up is not caught by marshalling.
     */
    public void HTMLAnchor(int fileID, int hierID, int dirID, String href, String label) {
	org.omg.CORBA.Request _request = _request( "HTMLAnchor" );
	org.omg.CORBA.Any fileIDAny = _request.add_in_arg();
	fileIDAny.insert_long(fileID);
	org.omg.CORBA.Any hierIDAny = _request.add_in_arg();
	hierIDAny.insert_long(hierID);
	org.omg.CORBA.Any dirIDAny = _request.add_in_arg();
	dirIDAny.insert_long(dirID);
	org.omg.CORBA.Any hrefAny = _request.add_in_arg();
	hrefAny.insert_string(href);
	org.omg.CORBA.Any labelAny = _request.add_in_arg();
	labelAny.insert_string(label);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void HTMLFileClose(int fileID, String fileName, String url) {
	org.omg.CORBA.Request _request = _request( "HTMLFileClose" );
	org.omg.CORBA.Any fileIDAny = _request.add_in_arg();
	fileIDAny.insert_long(fileID);
	org.omg.CORBA.Any fileNameAny = _request.add_in_arg();
	fileNameAny.insert_string(fileName);
	org.omg.CORBA.Any urlAny = _request.add_in_arg();
	urlAny.insert_string(url);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * Output follows Directory's layout with the parent id replaced by a label: hierID, dirID,
     * name, label, type.
     */
    public void Output(int hierID, int dirID, String name, String label, String type) {
	org.omg.CORBA.Request _request = _request( "Output" );
	org.omg.CORBA.Any hierIDAny = _request.add_in_arg();
	hierIDAny.insert_long(hierID);
	org.omg.CORBA.Any dirIDAny = _request.add_in_arg();
	dirIDAny.insert_long(dirID);
	org.omg.CORBA.Any nameAny = _request.add_in_arg();
	nameAny.insert_string(name);
	org.omg.CORBA.Any labelAny = _request.add_in_arg();
	labelAny.insert_string(label);
	org.omg.CORBA.Any typeAny = _request.add_in_arg();
	typeAny.insert_string(type);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * HTMLText and HTMLMark both send a single string with the same argument shape; only the
     * operation name differs.
     */
    public void HTMLText(String text) {
	org.omg.CORBA.Request _request = _request( "HTMLText" );
	org.omg.CORBA.Any textAny = _request.add_in_arg();
	textAny.insert_string(text);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void HTMLMark(String text) {
	org.omg.CORBA.Request _request = _request( "HTMLMark" );
	org.omg.CORBA.Any textAny = _request.add_in_arg();
	// The request is sent and awaited before this method returns, so notifications made from one
	// thread complete or fail in call order.
	textAny.insert_string(text);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { IODSEventsHelper.id() };
    
}
