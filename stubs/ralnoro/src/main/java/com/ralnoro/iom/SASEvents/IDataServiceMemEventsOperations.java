// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.IDataServiceMemEventsOperations (not available): the events that an
// IDataServiceMemEvents listener receives.
package com.ralnoro.iom.SASEvents;

public interface IDataServiceMemEventsOperations {
    void MemberCreate(String libraryName, String memberName);

    void MemberDelete(String libraryName, String memberName);

    void MemberReplace(String libraryName, String memberName);

    void MemberRename(String libraryName, String memberName);
}
