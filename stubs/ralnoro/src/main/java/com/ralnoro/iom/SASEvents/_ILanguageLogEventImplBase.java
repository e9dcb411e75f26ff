// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._ILanguageLogEventImplBase (not
// available): receives ILanguageLogEvent events through dynamic dispatch (see EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _ILanguageLogEventImplBase extends org.omg.CORBA.DynamicImplementation implements ILanguageLogEvent {
    private static final String[] __ids = { ILanguageLogEventHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, ILanguageLogEventOperations.class, request);
    }
}
