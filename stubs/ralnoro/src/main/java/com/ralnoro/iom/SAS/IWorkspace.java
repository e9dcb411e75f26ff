// Stand-in for the vendor IDL interface com.ralnoro.iom.SAS.IWorkspace (not available): the
// operations of its stub _portable_stub_IWorkspace.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

import org.omg.CORBA.BooleanHolder;

public interface IWorkspace extends org.omg.CORBA.Object {
    void Close() throws GenericError;

    ILanguageService LanguageService();

    IDataService DataService();

    IFileService FileService();

    IODS ODS();

    IUtilities Utilities();

    String Name();

    void Name(String name);

    String UniqueIdentifier();

    org.omg.CORBA.Object GetApplication(String application) throws GenericError;

    IWorkspace GetNewWorkspace() throws GenericError;

    void lc0001(byte[] inBuffer, OctetSeqHolder outBuffer, BooleanHolder mode) throws GenericError;
}
