// Part of the stand-ins for the vendor IDL skeletons _*ImplBase of com.ralnoro.iom.SASEvents (not
// available): the dynamic dispatch they share. The request's operation is the method of that name
// of the operations interface; its in-arguments are typed after the method's parameters.
package com.ralnoro.iom.SASEvents;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHelper;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHelper;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.omg.CORBA.ARG_IN;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.DynamicImplementation;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ServerRequest;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.InputStream;

/**
 * Unlike a generated skeleton, which decodes each operation's arguments in compiled code, this
 * picks the operations-interface method by name through reflection and types each argument after
 * its Java parameter type.
 */
final class EventDispatch {
    private EventDispatch() {
    }

    static void invoke(DynamicImplementation servant, Class<?> operations, ServerRequest request) {
        Method method = null;
        for (Method m : operations.getMethods())
            if (m.getName().equals(request.operation()))
                method = m;
        if (method == null)
            throw new BAD_OPERATION(request.operation());

        ORB orb = servant._orb();
        Class<?>[] types = method.getParameterTypes();
        NVList params = orb.create_list(types.length);
        Any[] anys = new Any[types.length];
        for (int i = 0; i < types.length; i++) {
            anys[i] = orb.create_any();
            anys[i].type(typeOf(orb, types[i]));
            params.add_value("arg" + i, anys[i], ARG_IN.value);
        }
        request.arguments(params);

        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++)
            args[i] = valueOf(anys[i], types[i]);
        try {
            method.invoke(servant, args);
        } catch (InvocationTargetException e) {
            // Checked failures reach the caller as UNKNOWN, where a generated skeleton would send
            // declared user exceptions.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new UNKNOWN(String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            throw new UNKNOWN(e.toString());
        }
    }

    private static TypeCode typeOf(ORB orb, Class<?> type) {
        if (type == String.class)
            return orb.get_primitive_tc(TCKind.tk_string);
        if (type == int.class)
            return orb.get_primitive_tc(TCKind.tk_long);
        if (type == short.class)
            return orb.get_primitive_tc(TCKind.tk_short);
        if (type == String[].class)
            return StringSeqHelper.type();
        if (type == CarriageControl[].class)
            return CarriageControlSeqHelper.type();
        if (type == LineType[].class)
            return LineTypeSeqHelper.type();
        // Parameter types other than these six are refused with BAD_OPERATION, where a generated
        // skeleton decodes each IDL type its operations use.
        throw new BAD_OPERATION("No argument type for " + type.getName());
    }

    private static Object valueOf(Any a, Class<?> type) {
        if (type == String.class)
            return a.extract_string();
        if (type == int.class)
            return a.extract_long();
        if (type == short.class)
            return a.extract_short();
        if (type == String[].class)
            return StringSeqHelper.extract(a);
        InputStream in = a.create_input_stream();
        int n = in.read_ulong();
        if (type == CarriageControl[].class) {
            CarriageControl[] values = new CarriageControl[n];
            for (int i = 0; i < n; i++)
                values[i] = new CarriageControl(in.read_ulong());
            return values;
        }
        LineType[] values = new LineType[n];
        for (int i = 0; i < n; i++)
            values[i] = new LineType(in.read_ulong());
        return values;
    }
}
