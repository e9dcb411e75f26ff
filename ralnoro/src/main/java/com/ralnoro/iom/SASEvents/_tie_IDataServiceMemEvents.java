/*
 * Tie whose skeleton base receives member create, delete, replace and rename events, passing each
 * library and member name unchanged to the delegate set in the constructor.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_IDataServiceMemEvents extends _IDataServiceMemEventsImplBase {
    public _tie_IDataServiceMemEvents(IDataServiceMemEventsOperations _delegate) {
        this._delegate = _delegate;
    }

    public void MemberCreate(String libraryName, String memberName) {
        _delegate.MemberCreate(libraryName, memberName);
    }

    public void MemberDelete(String libraryName, String memberName) {
        _delegate.MemberDelete(libraryName, memberName);
    }

    public void MemberReplace(String libraryName, String memberName) {
        _delegate.MemberReplace(libraryName, memberName);
    }

    public void MemberRename(String libraryName, String memberName) {
        _delegate.MemberRename(libraryName, memberName);
    }

    /**
     * If the constructor is given a null delegate, each event call throws NullPointerException.
     */
    private IDataServiceMemEventsOperations _delegate = null;
}
