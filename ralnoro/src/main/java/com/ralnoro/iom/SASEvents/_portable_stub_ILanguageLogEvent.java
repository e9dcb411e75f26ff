/*
 * Proxy for log and listing output notifications, each carrying three arrays: carriage controls,
 * line types and line text. Every method packs the arrays into Anys with the matching sequence
 * helpers, sends the request and waits, then rethrows any exception stored in its environment. The
 * four methods differ only in the operation name, which selects abort or step output and log or
 * listing lines.
 */
package com.ralnoro.iom.SASEvents;

/**
 * Interface definition: ILanguageLogEvent.
 */
public class _portable_stub_ILanguageLogEvent extends org.omg.CORBA.portable.ObjectImpl implements com.ralnoro.iom.SASEvents.ILanguageLogEvent {
    /**  
     * Returns the repository ids that this implementation's interface supports.
     */
    public String[] _ids() { return __ids; }
    
    /**
     * Each array goes out as its own sequence exactly as passed; no check relates the three
     * lengths, so any pairing of entries by index is left to the caller and the receiver.
     */
    public void AbortLogLines(com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] carriageControls, com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] lineTypes, String[] logLines) {
	org.omg.CORBA.Request _request = _request( "AbortLogLines" );
	org.omg.CORBA.Any carriageControlsAny = _request.add_in_arg();
	// The helper both sets the sequence type code on the Any and writes the elements, so the
	// receiver can decode the array's element type from the Any.
	com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHelper.insert(carriageControlsAny, carriageControls);
	org.omg.CORBA.Any lineTypesAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHelper.insert(lineTypesAny, lineTypes);
	org.omg.CORBA.Any logLinesAny = _request.add_in_arg();
	com.ralnoro.iom.SASIOMDefs.StringSeqHelper.insert(logLinesAny, logLines);
	// The argument order must match the remote operation: controls, then types, then lines.
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * Same shape as AbortLogLines; only the operation name differs, so the receiver tells log
     * output from listing output by that name alone.
     */
    public void AbortListLines(com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] carriageControls, com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] lineTypes, String[] listLines) {
	org.omg.CORBA.Request _request = _request( "AbortListLines" );
	org.omg.CORBA.Any carriageControlsAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHelper.insert(carriageControlsAny, carriageControls);
	org.omg.CORBA.Any lineTypesAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHelper.insert(lineTypesAny, lineTypes);
	org.omg.CORBA.Any listLinesAny = _request.add_in_arg();
	com.ralnoro.iom.SASIOMDefs.StringSeqHelper.insert(listLinesAny, listLines);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    /**
     * The step variants take the same arguments as the abort variants; the operation name is the
     * only signal of which kind of output these lines are.
     */
    public void StepLogLines(com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] carriageControls, com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] lineTypes, String[] logLines) {
	org.omg.CORBA.Request _request = _request( "StepLogLines" );
	org.omg.CORBA.Any carriageControlsAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHelper.insert(carriageControlsAny, carriageControls);
	org.omg.CORBA.Any lineTypesAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHelper.insert(lineTypesAny, lineTypes);
	org.omg.CORBA.Any logLinesAny = _request.add_in_arg();
	com.ralnoro.iom.SASIOMDefs.StringSeqHelper.insert(logLinesAny, logLines);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }

    public void StepListLines(com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] carriageControls, com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] lineTypes, String[] listLines) {
	org.omg.CORBA.Request _request = _request( "StepListLines" );
	org.omg.CORBA.Any carriageControlsAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHelper.insert(carriageControlsAny, carriageControls);
	org.omg.CORBA.Any lineTypesAny = _request.add_in_arg();
	com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHelper.insert(lineTypesAny, lineTypes);
	org.omg.CORBA.Any listLinesAny = _request.add_in_arg();
	com.ralnoro.iom.SASIOMDefs.StringSeqHelper.insert(listLinesAny, listLines);
	_request.invoke();
	java.lang.Exception _exception = _request.env().exception();
	if (_exception != null) {
	    throw (org.omg.CORBA.SystemException)_exception;
	}
    }
    
    /** Internal array of repository ids in which to search. */
    private static String[] __ids = { ILanguageLogEventHelper.id() };
    
}
