// Stand-in for the vendor IDL interface com.ralnoro.iom.SAS.IUtilities (not available): the
// operations of its stub _portable_stub_IUtilities.
package com.ralnoro.iom.SAS;

public interface IUtilities extends org.omg.CORBA.Object {
    IWorkspace Parent();

    IHostSystem HostSystem();

    IFormatService FormatService();

    IResultPackageService ResultPackageService();

    IOptionService OptionService();
}
