/*
 * Forwards every text-stream call to a remote CORBA object through the dynamic invocation
 * interface. Each method builds a Request named after the remote operation or attribute accessor,
 * marshals its inputs into Any values, and declares the TypeCodes of out values and expected user
 * exceptions. It then invokes the request synchronously and either rethrows the reported exception
 * or unmarshals the result. The stub keeps no state of its own beyond the shared repository ID
 * list, so stream position and settings live on the remote side. Declared user exceptions are
 * unwrapped into their typed Java classes with the original cause chained, and other failures
 * surface as CORBA system exceptions.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ITextStreamPackage.ContainsNull;
import com.ralnoro.iom.SAS.ITextStreamPackage.ContainsNullHelper;
import com.ralnoro.iom.SAS.ITextStreamPackage.LineTruncated;
import com.ralnoro.iom.SAS.ITextStreamPackage.LineTruncatedHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.GenericErrorHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHelper;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import org.omg.CORBA.Any;
import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.UnknownUserException;
import org.omg.CORBA.portable.ObjectImpl;

public class _portable_stub_ITextStream extends ObjectImpl
  implements ITextStream
{
  /**
   * Single repository ID returned by _ids, which ObjectImpl uses to answer type queries about the
   * remote object; one array is shared by all instances.
   */
  private static String[] ids = { ITextStreamHelper.id() };

  public String[] _ids()
  {
    return ids;
  }

  public org.omg.CORBA.Object Container()
  {
    // The "_get_" prefix is the CORBA operation name for reading an IDL attribute, so this fetches
    // the Container attribute rather than calling a remote method.
    Request request = _request("_get_Container");
    // The return TypeCode must be set before invoke so the ORB can unmarshal the reply; tk_objref
    // yields an untyped object reference that callers narrow themselves.
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_objref));

    request.invoke();

    // invoke reports failures through the request environment instead of throwing, so this check
    // is what turns a remote failure into a Java exception; with no user exceptions declared, only
    // a system exception is expected here.
    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return request.return_value().extract_Object();
  }

  public void Close()
    throws GenericError
  {
    Request request = _request("Close");
    // Registering the GenericError TypeCode lets the ORB decode that user exception into the Any
    // carried by UnknownUserException; without it the reply could not be matched below.
    request.exceptions().add(GenericErrorHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null)
    {
      // User exceptions arrive wrapped, and the TypeCode of the carried Any picks which typed
      // exception to extract. The wrapper's cause is chained onto it so diagnostic detail is kept,
      // and an unmatched exception falls through to the system-exception rethrow.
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

  public String Read(int numCharsRequested)
    throws LineTruncated, ContainsNull, 
    GenericError
  {
    Request request = _request("Read");
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));

    Any numCharsRequestedArg = request.add_in_arg();
    // The Java int is sent as a CORBA long, which is also 32 bits, so for example Read(80)
    // marshals 80 unchanged.
    numCharsRequestedArg.insert_long(numCharsRequested);

    // Three user exceptions are declared, and the checks below test them in the same order:
    // LineTruncated, then ContainsNull, then GenericError.
    request.exceptions().add(LineTruncatedHelper.type());
    request.exceptions().add(ContainsNullHelper.type());
    request.exceptions().add(GenericErrorHelper.type());

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null)
    {
      if ((exception instanceof UnknownUserException)) {
        UnknownUserException userException = (UnknownUserException)exception;
        Throwable cause = userException.getCause();

        if (userException.except.type().equals(LineTruncatedHelper.type())) {
          LineTruncated lineTruncated = LineTruncatedHelper.extract(userException.except);

          lineTruncated.initCause(cause);
          throw lineTruncated;
        }if (userException.except.type().equals(ContainsNullHelper.type())) {
          ContainsNull containsNull = ContainsNullHelper.extract(userException.except);

          containsNull.initCause(cause);
          throw containsNull;
        }if (userException.except.type().equals(GenericErrorHelper.type())) {
          com.ralnoro.iom.SASIOMDefs.GenericError genericError = GenericErrorHelper.extract(userException.except);

          genericError.initCause(cause);
          throw genericError;
        }
      }

      throw ((SystemException)exception);
    }

    return request.return_value().extract_string();
  }

  public void ReadLines(int numLinesRequested, 
    LongSeqHolder truncatedLines, StringSeqHolder textLines)
    throws GenericError
  {
    Request request = _request("ReadLines");

    Any numLinesRequestedArg = request.add_in_arg();
    numLinesRequestedArg.insert_long(numLinesRequested);

    // Out arguments carry only a TypeCode before the call; the ORB fills the Any from the reply,
    // and it is read only after the exception check.
    Any truncatedLinesArg = request.add_out_arg();
    truncatedLinesArg.type(LongSeqHelper.type());

    Any textLinesArg = request.add_out_arg();
    textLinesArg.type(StringSeqHelper.type());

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

    // Holders are written only on success, so after a thrown exception they keep whatever the
    // caller put in them. Both holders must be non-null, or a NullPointerException is thrown after
    // the remote call has already run.
    truncatedLines.value = LongSeqHelper.extract(truncatedLinesArg);
    textLines.value = StringSeqHelper.extract(textLinesArg);
  }

  public void Write(String text)
    throws GenericError
  {
    Request request = _request("Write");

    Any textArg = request.add_in_arg();
    textArg.insert_string(text);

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
  }

  public void WriteLines(String[] textLines, LongSeqHolder truncatedLines)
    throws GenericError
  {
    Request request = _request("WriteLines");

    Any textLinesArg = request.add_in_arg();
    // The whole array is marshalled as one string sequence, so a single request carries every
    // line.
    StringSeqHelper.insert(textLinesArg, textLines);

    Any truncatedLinesArg = request.add_out_arg();
    truncatedLinesArg.type(LongSeqHelper.type());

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

    // Only truncatedLines comes back as an out value; the input array is sent and not written
    // back.
    truncatedLines.value = LongSeqHelper.extract(truncatedLinesArg);
  }

  public String Separator()
  {
    Request request = _request("_get_Separator");
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return request.return_value().extract_string();
  }

  public void Separator(String separator)
  {
    // "_set_" is the attribute-write operation paired with the "_get_Separator" call above; no
    // return type is set because attribute setters return void.
    Request request = _request("_set_Separator");

    Any separatorArg = request.add_in_arg();
    separatorArg.insert_string(separator);

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }
  }

  public int Line()
  {
    Request request = _request("_get_Line");
    // Line and TruncationLength have only getters here, so through this stub they are read-only.
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_long));

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return request.return_value().extract_long();
  }

  public int TruncationLength()
  {
    Request request = _request("_get_TruncationLength");
    request.set_return_type(_orb().get_primitive_tc(TCKind.tk_long));

    request.invoke();

    java.lang.Exception exception = request.env().exception();
    if (exception != null) {
      throw ((SystemException)exception);
    }

    return request.return_value().extract_long();
  }
}
