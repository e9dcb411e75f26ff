/*
 * Proxies a remote workspace through dynamic CORBA requests: each method names one remote
 * operation or attribute accessor, marshals inputs into Any values, invokes synchronously, and
 * either rethrows the reported exception or unmarshals the reply. Attribute getters return typed
 * references to the workspace's language, data, file, ODS and utilities services. GetNewWorkspace
 * and GetApplication obtain further remote objects. Operations that declare GenericError unwrap it
 * from UnknownUserException with the cause chained, everything else surfaces as a CORBA system
 * exception, and the stub holds no state besides the shared repository ID list.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.GenericErrorHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;
import com.ralnoro.iom.SASIOMDefs.OctetSeqHolder;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.UnknownUserException;
import org.omg.CORBA.portable.ObjectImpl;

public class _portable_stub_IWorkspace extends ObjectImpl
  implements IWorkspace
{
  private static String[] ids = { IWorkspaceHelper.id() };

  public String[] _ids()
  {
    return ids;
  }

  public void Close()
    throws GenericError
  {
    // Close takes no arguments and returns nothing, so only the GenericError TypeCode is
    // registered before the call.
    Request request = _request("Close");
    request.exceptions().add(GenericErrorHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null)
    {
      // GenericError is the only declared user exception, so a wrapped exception of any other type
      // is rethrown below as a system exception.
      if ((exception instanceof UnknownUserException)) {
        UnknownUserException userException = (UnknownUserException)exception;
        Throwable cause = userException.getCause();

        if (userException.except.type().equals(GenericErrorHelper.type())) {
          com.ralnoro.iom.SASIOMDefs.GenericError genericError = GenericErrorHelper.extract(userException.except);

          genericError.initCause(cause);
          throw genericError;
        }
      }

      throw ((SystemException)exception);
    }
  }

  public ILanguageService LanguageService()
  {
    Request request = _request("_get_LanguageService");
    // The helper TypeCode lets the reply be narrowed directly to the typed service stub instead of
    // a generic object reference.
    request.set_return_type(ILanguageServiceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return ILanguageServiceHelper.extract(request.return_value());
  }

  public IDataService DataService()
  {
    Request request = _request("_get_DataService");
    request.set_return_type(IDataServiceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IDataServiceHelper.extract(request.return_value());
  }

  public IFileService FileService()
  {
    Request request = _request("_get_FileService");
    request.set_return_type(IFileServiceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IFileServiceHelper.extract(request.return_value());
  }

  public IODS ODS()
  {
    Request request = _request("_get_ODS");
    request.set_return_type(IODSHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IODSHelper.extract(request.return_value());
  }

  public IUtilities Utilities()
  {
    Request request = _request("_get_Utilities");
    request.set_return_type(IUtilitiesHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IUtilitiesHelper.extract(request.return_value());
  }

  public String Name()
  {
    Request request = _request("_get_Name");
    // Name is read through "_get_Name" and written through "_set_Name", the CORBA operation names
    // for an IDL attribute; UniqueIdentifier has only a getter here.
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return request.return_value().extract_string();
  }

  public void Name(String name)
  {
    Request request = _request("_set_Name");

    Any nameArg = request.add_in_arg();
    nameArg.insert_string(name);

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }
  }

  public String UniqueIdentifier()
  {
    Request request = _request("_get_UniqueIdentifier");
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return request.return_value().extract_string();
  }

  public org.omg.CORBA.Object GetApplication(String application)
    throws GenericError
  {
    Request request = _request("GetApplication");
    // The reply is an untyped object reference, so the caller must narrow it to whatever interface
    // it expects for the requested application name.
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_objref));

    Any applicationArg = request.add_in_arg();
    applicationArg.insert_string(application);

    request.exceptions().add(GenericErrorHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null)
    {
      if ((exception instanceof UnknownUserException)) {
        UnknownUserException userException = (UnknownUserException)exception;
        Throwable cause = userException.getCause();

        if (userException.except.type().equals(GenericErrorHelper.type())) {
          com.ralnoro.iom.SASIOMDefs.GenericError genericError = GenericErrorHelper.extract(userException.except);

          genericError.initCause(cause);
          throw genericError;
        }
      }

      throw ((SystemException)exception);
    }

    return request.return_value().extract_Object();
  }

  public IWorkspace GetNewWorkspace()
    throws GenericError
  {
    Request request = _request("GetNewWorkspace");
    // Unlike GetApplication, the return type here is the workspace TypeCode, so the reply is
    // extracted straight into an IWorkspace stub.
    request.set_return_type(IWorkspaceHelper.type());

    request.exceptions().add(GenericErrorHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null)
    {
      if ((exception instanceof UnknownUserException)) {
        UnknownUserException userException = (UnknownUserException)exception;
        Throwable cause = userException.getCause();

        if (userException.except.type().equals(GenericErrorHelper.type())) {
          com.ralnoro.iom.SASIOMDefs.GenericError genericError = GenericErrorHelper.extract(userException.except);

          genericError.initCause(cause);
          throw genericError;
        }
      }

      throw ((SystemException)exception);
    }

    return IWorkspaceHelper.extract(request.return_value());
  }

  public void lc0001(byte[] inBuffer, 
    OctetSeqHolder outBuffer, BooleanHolder mode)
    throws GenericError
  {
    Request request = _request("lc0001");

    // inBuffer is marshalled as one octet sequence, while the two following out arguments carry
    // only TypeCodes until the reply fills them.
    Any inBufferArg = request.add_in_arg();
    OctetSeqHelper.insert(inBufferArg, inBuffer);

    Any outBufferArg = request.add_out_arg();
    outBufferArg.type(OctetSeqHelper.type());

    Any modeArg = request.add_out_arg();
    // The out boolean uses the primitive tk_boolean TypeCode, so it is read back with
    // extract_boolean rather than through a helper.
    modeArg.type(_orb().get_primitive_tc(TCKind.tk_boolean));

    request.exceptions().add(GenericErrorHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null)
    {
      if ((exception instanceof UnknownUserException)) {
        UnknownUserException userException = (UnknownUserException)exception;
        Throwable cause = userException.getCause();

        if (userException.except.type().equals(GenericErrorHelper.type())) {
          com.ralnoro.iom.SASIOMDefs.GenericError genericError = GenericErrorHelper.extract(userException.except);

          genericError.initCause(cause);
          throw genericError;
        }
      }

      throw ((SystemException)exception);
    }

    // Both holders are written only after a successful call and must be non-null; if an exception
    // is thrown, they keep their previous values.
    outBuffer.value = OctetSeqHelper.extract(outBufferArg);
    mode.value = modeArg.extract_boolean();
  }
}
