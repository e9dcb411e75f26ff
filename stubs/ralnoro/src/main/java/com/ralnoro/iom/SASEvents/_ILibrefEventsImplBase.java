// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._ILibrefEventsImplBase (not
// available): receives ILibrefEvents events through dynamic dispatch (see EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _ILibrefEventsImplBase extends org.omg.CORBA.DynamicImplementation implements ILibrefEvents {
    private static final String[] __ids = { ILibrefEventsHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, ILibrefEventsOperations.class, request);
    }
}
