/*
 * Server-side tie whose skeleton base receives library assign and deassign events and hands each
 * library name unchanged to the Operations object given to the constructor.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_IDataServiceEvents extends _IDataServiceEventsImplBase {
    public _tie_IDataServiceEvents(IDataServiceEventsOperations _delegate) {
        this._delegate = _delegate;
    }

    public void LibraryAssign(String libraryName) {
        _delegate.LibraryAssign(libraryName);
    }

    public void LibraryDeassign(String libraryName) {
        _delegate.LibraryDeassign(libraryName);
    }

    private IDataServiceEventsOperations _delegate = null;
}
