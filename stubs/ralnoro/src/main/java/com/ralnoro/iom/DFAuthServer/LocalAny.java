// Part of the in-process sign-in server stand-in (see LocalAuthDirectory): an Any that holds its
// value in memory, since no ORB is here to make one. It carries values, not CDR streams.
package com.ralnoro.iom.DFAuthServer;

import java.io.Serializable;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Keeps the inserted Java value unmarshalled; one-argument inserts leave the type code unset, null
 * at first, whereas an ORB's Any starts at tk_null and takes each insert's type.
 */
final class LocalAny extends Any {
    private static final long serialVersionUID = 1L;

    private TypeCode type;
    private Object value;

    private <T> T get(Class<T> c) {
        if (!c.isInstance(value))
            throw new BAD_OPERATION("The Any holds no " + c.getSimpleName());
        return c.cast(value);
    }

    /**
     * Compares held values only, deeply for arrays; an ORB's Any compares type codes too.
     */
    public boolean equal(Any a) {
        return a instanceof LocalAny && java.util.Objects.deepEquals(value, ((LocalAny) a).value);
    }

    public TypeCode type() { return type; }
    public void type(TypeCode t) { type = t; }

    public void insert_Streamable(Streamable s) { value = s; }
    public Streamable extract_Streamable() { return get(Streamable.class); }

    public void read_value(InputStream is, TypeCode t) { throw new NO_IMPLEMENT("No CDR streams here"); }
    public void write_value(OutputStream os) { throw new NO_IMPLEMENT("No CDR streams here"); }
    public OutputStream create_output_stream() { throw new NO_IMPLEMENT("No CDR streams here"); }
    public InputStream create_input_stream() { throw new NO_IMPLEMENT("No CDR streams here"); }

    public short extract_short() { return get(Short.class); }
    public void insert_short(short s) { value = s; }
    public int extract_long() { return get(Integer.class); }
    public void insert_long(int l) { value = l; }
    public long extract_longlong() { return get(Long.class); }
    public void insert_longlong(long l) { value = l; }
    /**
     * Reads the same Short box as extract_short, without the kind check an ORB's Any makes.
     */
    public short extract_ushort() { return get(Short.class); }
    public void insert_ushort(short s) { value = s; }
    public int extract_ulong() { return get(Integer.class); }
    public void insert_ulong(int l) { value = l; }
    public long extract_ulonglong() { return get(Long.class); }
    public void insert_ulonglong(long l) { value = l; }
    public float extract_float() { return get(Float.class); }
    public void insert_float(float f) { value = f; }
    public double extract_double() { return get(Double.class); }
    public void insert_double(double d) { value = d; }
    public boolean extract_boolean() { return get(Boolean.class); }
    public void insert_boolean(boolean b) { value = b; }
    public char extract_char() { return get(Character.class); }
    public void insert_char(char c) { value = c; }
    public char extract_wchar() { return get(Character.class); }
    public void insert_wchar(char c) { value = c; }
    public byte extract_octet() { return get(Byte.class); }
    public void insert_octet(byte b) { value = b; }
    public Any extract_any() { return get(Any.class); }
    public void insert_any(Any a) { value = a; }
    public org.omg.CORBA.Object extract_Object() { return get(org.omg.CORBA.Object.class); }
    public void insert_Object(org.omg.CORBA.Object o) { value = o; }
    public void insert_Object(org.omg.CORBA.Object o, TypeCode t) { value = o; type = t; }
    public Serializable extract_Value() { return get(Serializable.class); }
    public void insert_Value(Serializable v) { value = v; }
    public void insert_Value(Serializable v, TypeCode t) { value = v; type = t; }
    public String extract_string() { return get(String.class); }
    public void insert_string(String s) { value = s; }
    public String extract_wstring() { return get(String.class); }
    public void insert_wstring(String s) { value = s; }
    public TypeCode extract_TypeCode() { return get(TypeCode.class); }
    public void insert_TypeCode(TypeCode t) { value = t; }
}
