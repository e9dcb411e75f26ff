/*
 * Proxies a remote utilities object, with each method reading one object-reference attribute
 * through a dynamic CORBA request. The reply is narrowed with the matching helper, so callers get
 * typed stubs for the parent workspace and its host, format, result-package and option services.
 * Failures are rethrown as CORBA system exceptions, since none of these calls declares a user
 * exception.
 */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ObjectImpl;

public class _portable_stub_IUtilities extends ObjectImpl
  implements IUtilities
{
  private static String[] ids = { IUtilitiesHelper.id() };

  public String[] _ids()
  {
    return ids;
  }

  public IWorkspace Parent()
  {
    Request request = _request("_get_Parent");
    // Using the helper's TypeCode rather than a generic objref lets the reply be extracted
    // directly as the typed interface.
    request.set_return_type(IWorkspaceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    // The returned reference is not cached, so each call to any of these accessors costs a fresh
    // remote round trip.
    return IWorkspaceHelper.extract(request.return_value());
  }

  public IHostSystem HostSystem()
  {
    Request request = _request("_get_HostSystem");
    request.set_return_type(IHostSystemHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IHostSystemHelper.extract(request.return_value());
  }

  public IFormatService FormatService()
  {
    Request request = _request("_get_FormatService");
    request.set_return_type(IFormatServiceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IFormatServiceHelper.extract(request.return_value());
  }

  public IResultPackageService ResultPackageService()
  {
    Request request = _request("_get_ResultPackageService");
    request.set_return_type(IResultPackageServiceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IResultPackageServiceHelper.extract(request.return_value());
  }

  public IOptionService OptionService()
  {
    Request request = _request("_get_OptionService");
    request.set_return_type(IOptionServiceHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return IOptionServiceHelper.extract(request.return_value());
  }
}
