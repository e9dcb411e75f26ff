/*
 * Client-side proxy for the ODS file-event interface that sends each event to a remote object
 * through CORBA dynamic invocation. Each event method builds a request named after itself and
 * appends its parameters as in-arguments in declaration order. It then invokes the request
 * synchronously and checks the request's environment for a recorded exception. ObjectImpl's
 * delegate carries the requests, and the class's own state is only the static repository-id array
 * that _ids returns.
 */
package com.ralnoro.iom.SASEvents;

import org.omg.CORBA.Any;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ObjectImpl;

public class _portable_stub_IODSFileEvents extends ObjectImpl implements IODSFileEvents {
    /**
     * Returns the shared static array, so the stub reports exactly one repository id: the one
     * taken from IODSFileEventsHelper.
     */
    public String[] _ids() {
        return __ids;
    }

    public void FileOpen(String dest, String destSubType, short streamType,
        String pathName) {
        // The operation name string is what the request is dispatched by, so it must match the
        // remote operation's name exactly.
        Request _request = _request("FileOpen");

        // Arguments are positional: each add_in_arg appends the next parameter, so these four must
        // stay in dest, destSubType, streamType, pathName order.
        Any destAny = _request.add_in_arg();

        destAny.insert_string(dest);

        Any destSubTypeAny = _request.add_in_arg();

        destSubTypeAny.insert_string(destSubType);

        Any streamTypeAny = _request.add_in_arg();

        // insert_short sends streamType as an IDL short, matching the Java short parameter with no
        // widening.
        streamTypeAny.insert_short(streamType);

        Any pathNameAny = _request.add_in_arg();

        pathNameAny.insert_string(pathName);

        // invoke blocks until the call finishes; a failure is not thrown here but stored in the
        // request's environment.
        _request.invoke();

        // A null exception means the call succeeded; otherwise the recorded exception is rethrown
        // as an unchecked CORBA SystemException, so the interface method needs no throws clause.
        Exception _exception = _request.env().exception();

        if (_exception != null) {
            throw (SystemException) _exception;
        }
    }

    public void FileClose(String dest, String destSubType, short streamType,
        String pathName) {
        // Same sequence as FileOpen under a different operation name, with the same four values in
        // the same order.
        Request _request = _request("FileClose");

        Any destAny = _request.add_in_arg();

        destAny.insert_string(dest);

        Any destSubTypeAny = _request.add_in_arg();

        destSubTypeAny.insert_string(destSubType);

        Any streamTypeAny = _request.add_in_arg();

        streamTypeAny.insert_short(streamType);

        Any pathNameAny = _request.add_in_arg();

        pathNameAny.insert_string(pathName);

        _request.invoke();

        Exception _exception = _request.env().exception();

        if (_exception != null) {
            throw (SystemException) _exception;
        }
    }

    public void DirectoryBegin(int dirID, int parentID, String name,
        String label) {
        Request _request = _request("DirectoryBegin");

        Any dirIDAny = _request.add_in_arg();

        // insert_long carries a Java int, since an IDL long is 32 bits; dirID and parentID go
        // ahead of name and label.
        dirIDAny.insert_long(dirID);

        Any parentIDAny = _request.add_in_arg();

        parentIDAny.insert_long(parentID);

        Any nameAny = _request.add_in_arg();

        nameAny.insert_string(name);

        Any labelAny = _request.add_in_arg();

        labelAny.insert_string(label);

        _request.invoke();

        Exception _exception = _request.env().exception();

        if (_exception != null) {
            throw (SystemException) _exception;
        }
    }

    public void DirectoryEnd(int dirID) {
        // The request carries a single argument, the directory id.
        Request _request = _request("DirectoryEnd");

        Any dirIDAny = _request.add_in_arg();

        dirIDAny.insert_long(dirID);

        _request.invoke();

        Exception _exception = _request.env().exception();

        if (_exception != null) {
            throw (SystemException) _exception;
        }
    }

    public void OutputElement(int dirID, String name, String label,
        short elementType, String outputTemplate) {
        // Five arguments in order: dirID as an IDL long, name and label as strings, elementType as
        // an IDL short, then the template string.
        Request _request = _request("OutputElement");

        Any dirIDAny = _request.add_in_arg();

        dirIDAny.insert_long(dirID);

        Any nameAny = _request.add_in_arg();

        nameAny.insert_string(name);

        Any labelAny = _request.add_in_arg();

        labelAny.insert_string(label);

        Any elementTypeAny = _request.add_in_arg();

        elementTypeAny.insert_short(elementType);

        Any outputTemplateAny = _request.add_in_arg();

        outputTemplateAny.insert_string(outputTemplate);

        _request.invoke();

        Exception _exception = _request.env().exception();

        if (_exception != null) {
            throw (SystemException) _exception;
        }
    }

    public void AnchorElement(String dest, String destSubType, int dirID,
        String ref, String label) {
        // The argument types are mixed, two strings, dirID as an IDL long, then ref and label, and
        // they must be added in this order.
        Request _request = _request("AnchorElement");

        Any destAny = _request.add_in_arg();

        destAny.insert_string(dest);

        Any destSubTypeAny = _request.add_in_arg();

        destSubTypeAny.insert_string(destSubType);

        Any dirIDAny = _request.add_in_arg();

        dirIDAny.insert_long(dirID);

        Any refAny = _request.add_in_arg();

        refAny.insert_string(ref);

        Any labelAny = _request.add_in_arg();

        labelAny.insert_string(label);

        _request.invoke();

        Exception _exception = _request.env().exception();

        if (_exception != null) {
            throw (SystemException) _exception;
        }
    }

    /**
     * One array shared by every instance, filled once at class load from the helper's id().
     */
    private static String[] __ids = { IODSFileEventsHelper.id() };
}
