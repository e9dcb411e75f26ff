// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.IDataServiceEventsOperations (not available): the events that an
// IDataServiceEvents listener receives.
package com.ralnoro.iom.SASEvents;

public interface IDataServiceEventsOperations {
    void LibraryAssign(String libraryName);

    void LibraryDeassign(String libraryName);
}
