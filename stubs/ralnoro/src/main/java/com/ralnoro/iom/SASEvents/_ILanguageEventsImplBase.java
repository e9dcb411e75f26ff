// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._ILanguageEventsImplBase (not
// available): receives ILanguageEvents events through dynamic dispatch (see EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _ILanguageEventsImplBase extends org.omg.CORBA.DynamicImplementation implements ILanguageEvents {
    private static final String[] __ids = { ILanguageEventsHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, ILanguageEventsOperations.class, request);
    }
}
