// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._IDataServiceEventsImplBase (not
// available): receives IDataServiceEvents events through dynamic dispatch (see EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _IDataServiceEventsImplBase extends org.omg.CORBA.DynamicImplementation implements IDataServiceEvents {
    private static final String[] __ids = { IDataServiceEventsHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, IDataServiceEventsOperations.class, request);
    }
}
