/*
 * Server-side counterpart of _portable_stub_IODSFileEvents: its skeleton base receives the six
 * file events that the stub sends. Each event is handed to the delegate from the constructor with
 * its arguments in the same order.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_IODSFileEvents extends _IODSFileEventsImplBase {
    public _tie_IODSFileEvents(IODSFileEventsOperations _delegate) {
        this._delegate = _delegate;
    }

    public void FileOpen(String dest, String destSubType, short streamType,
        String pathName) {
        _delegate.FileOpen(dest, destSubType, streamType, pathName);
    }

    public void FileClose(String dest, String destSubType, short streamType,
        String pathName) {
        _delegate.FileClose(dest, destSubType, streamType, pathName);
    }

    public void DirectoryBegin(int dirID, int parentID, String name,
        String label) {
        _delegate.DirectoryBegin(dirID, parentID, name, label);
    }

    public void DirectoryEnd(int dirID) {
        _delegate.DirectoryEnd(dirID);
    }

    public void OutputElement(int dirID, String name, String label,
        short elementType, String outputTemplate) {
        _delegate.OutputElement(dirID, name, label, elementType, outputTemplate);
    }

    public void AnchorElement(String dest, String destSubType, int dirID,
        String ref, String label) {
        _delegate.AnchorElement(dest, destSubType, dirID, ref, label);
    }

    /**
     * Set only by the constructor, because the null initializer runs before the constructor body;
     * a null delegate makes every event call throw NullPointerException.
     */
    private IODSFileEventsOperations _delegate = null;
}
