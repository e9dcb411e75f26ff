/*
 * Tie that forwards member create, delete, rename and replace events, each naming a single member,
 * to the delegate set in the constructor; unlike _tie_IDataServiceMemEvents, these calls take no
 * library name.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_ILibrefEvents extends _ILibrefEventsImplBase {
    public _tie_ILibrefEvents(ILibrefEventsOperations _delegate) {
        this._delegate = _delegate;
    }

    public void MemberCreate(String memberName) {
        _delegate.MemberCreate(memberName);
    }

    public void MemberDelete(String memberName) {
        _delegate.MemberDelete(memberName);
    }

    public void MemberRename(String memberName) {
        _delegate.MemberRename(memberName);
    }

    public void MemberReplace(String memberName) {
        _delegate.MemberReplace(memberName);
    }

    private ILibrefEventsOperations _delegate = null;
}
