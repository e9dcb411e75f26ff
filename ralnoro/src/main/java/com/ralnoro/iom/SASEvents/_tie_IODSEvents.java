/*
 * Tie that passes ODS events to the delegate given in the constructor. The events cover hierarchy
 * and directory opening and closing, HTML file open, anchor and close, output items, and raw HTML
 * text and marks. The tie keeps no state beyond the delegate and checks nothing. Ids such as
 * hierID, dirID and fileID go through untouched, so matching each open with its close is left to
 * the delegate.
 */
package com.ralnoro.iom.SASEvents;

public class _tie_IODSEvents extends _IODSEventsImplBase {
    public _tie_IODSEvents(IODSEventsOperations _delegate) {
        this._delegate = _delegate;
    }

    public void Hierarchy(int hierID, String name) {
        _delegate.Hierarchy(hierID, name);
    }

    public void HierarchyClose(int hierID) {
        _delegate.HierarchyClose(hierID);
    }

    public void Directory(int hierID, int dirID, int parentID, String name,
        String type) {
        _delegate.Directory(hierID, dirID, parentID, name, type);
    }

    public void DirectoryClose(int hierID, int dirID) {
        _delegate.DirectoryClose(hierID, dirID);
    }

    public void HTMLFileOpen(int fileID, String fileName, String url) {
        _delegate.HTMLFileOpen(fileID, fileName, url);
    }

    public void HTMLAnchor(int fileID, int hierID, int dirID, String href,
        String label) {
        _delegate.HTMLAnchor(fileID, hierID, dirID, href, label);
    }

    public void HTMLFileClose(int fileID, String fileName, String url) {
        _delegate.HTMLFileClose(fileID, fileName, url);
    }

    public void Output(int hierID, int dirID, String name, String label,
        String type) {
        _delegate.Output(hierID, dirID, name, label, type);
    }

    public void HTMLText(String text) {
        _delegate.HTMLText(text);
    }

    public void HTMLMark(String text) {
        _delegate.HTMLMark(text);
    }

    private IODSEventsOperations _delegate = null;
}
