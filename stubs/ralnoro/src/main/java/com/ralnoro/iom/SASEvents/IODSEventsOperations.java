// Stand-in for the vendor IDL operations interface com.ralnoro.iom.SASEvents.IODSEventsOperations
// (not available): the events that an IODSEvents listener receives.
package com.ralnoro.iom.SASEvents;

public interface IODSEventsOperations {
    void Hierarchy(int hierID, String name);

    void HierarchyClose(int hierID);

    void Directory(int hierID, int dirID, int parentID, String name, String type);

    void DirectoryClose(int hierID, int dirID);

    void HTMLFileOpen(int fileID, String fileName, String url);

    void HTMLAnchor(int fileID, int hierID, int dirID, String href, String label);

    void HTMLFileClose(int fileID, String fileName, String url);

    void Output(int hierID, int dirID, String name, String label, String type);

    void HTMLText(String text);

    void HTMLMark(String text);
}
