// Stand-in for the vendor IDL skeleton com.ralnoro.iom.SASEvents._ILanguageEvents_1_1ImplBase (not
// available): receives ILanguageEvents_1_1 events through dynamic dispatch (see EventDispatch).
package com.ralnoro.iom.SASEvents;

public abstract class _ILanguageEvents_1_1ImplBase extends org.omg.CORBA.DynamicImplementation implements ILanguageEvents_1_1 {
    private static final String[] __ids = { ILanguageEvents_1_1Helper.id(), ILanguageEventsHelper.id() };

    public String[] _ids() {
        return __ids;
    }

    public void invoke(org.omg.CORBA.ServerRequest request) {
        EventDispatch.invoke(this, ILanguageEvents_1_1Operations.class, request);
    }
}
