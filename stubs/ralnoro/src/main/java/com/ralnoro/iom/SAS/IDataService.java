// Stand-in for the vendor IDL interface com.ralnoro.iom.SAS.IDataService (not available). The project
// only passes references of it on, so it declares no operations.
package com.ralnoro.iom.SAS;

public interface IDataService extends org.omg.CORBA.Object {
}
