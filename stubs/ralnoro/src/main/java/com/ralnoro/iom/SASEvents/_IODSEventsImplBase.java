// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._IODSEventsImplBase (not
// available): receives IODSEvents events through dynamic dispatch (see EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _IODSEventsImplBase extends org.omg.CORBA.DynamicImplementation implements IODSEvents {
    private static final String[] __ids = { IODSEventsHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, IODSEventsOperations.class, request);
    }
}
