// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._IDataServiceMemEventsImplBase
// (not available): receives IDataServiceMemEvents events through dynamic dispatch (see
// EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _IDataServiceMemEventsImplBase extends org.omg.CORBA.DynamicImplementation implements IDataServiceMemEvents {
    private static final String[] __ids = { IDataServiceMemEventsHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, IDataServiceMemEventsOperations.class, request);
    }
}
