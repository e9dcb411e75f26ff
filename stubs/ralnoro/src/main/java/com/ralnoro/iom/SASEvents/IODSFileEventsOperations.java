// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.IODSFileEventsOperations (not available): the events that an
// IODSFileEvents listener receives.
package com.ralnoro.iom.SASEvents;

public interface IODSFileEventsOperations {
    void FileOpen(String dest, String destSubType, short streamType, String pathName);

    void FileClose(String dest, String destSubType, short streamType, String pathName);

    void DirectoryBegin(int dirID, int parentID, String name, String label);

    void DirectoryEnd(int dirID);

    void OutputElement(int dirID, String name, String label, short elementType, String outputTemplate);

    void AnchorElement(String dest, String destSubType, int dirID, String ref, String label);
}
