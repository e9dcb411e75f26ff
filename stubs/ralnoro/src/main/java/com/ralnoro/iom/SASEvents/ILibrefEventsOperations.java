// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.ILibrefEventsOperations (not available): the events that an
// ILibrefEvents listener receives.
package com.ralnoro.iom.SASEvents;

public interface ILibrefEventsOperations {
    void MemberCreate(String memberName);

    void MemberDelete(String memberName);

    void MemberRename(String memberName);

    void MemberReplace(String memberName);
}
