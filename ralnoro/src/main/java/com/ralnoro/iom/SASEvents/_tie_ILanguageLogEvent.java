/*
 * Tie that forwards batches of log and listing lines, for aborted steps and for completed steps,
 * to the delegate given in the constructor. Each call carries three parallel arrays: carriage
 * controls, line types and line text. They are handed on as the same array references, with no
 * copying and no check that their lengths agree, so keeping the arrays aligned is left to the
 * sender and the delegate.
 */
package com.ralnoro.iom.SASEvents;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

public class _tie_ILanguageLogEvent extends _ILanguageLogEventImplBase {
    public _tie_ILanguageLogEvent(ILanguageLogEventOperations _delegate) {
        this._delegate = _delegate;
    }

    public void AbortLogLines(CarriageControl[] carriageControls,
        LineType[] lineTypes, String[] logLines) {
        _delegate.AbortLogLines(carriageControls, lineTypes, logLines);
    }

    public void AbortListLines(CarriageControl[] carriageControls,
        LineType[] lineTypes, String[] listLines) {
        _delegate.AbortListLines(carriageControls, lineTypes, listLines);
    }

    public void StepLogLines(CarriageControl[] carriageControls,
        LineType[] lineTypes, String[] logLines) {
        _delegate.StepLogLines(carriageControls, lineTypes, logLines);
    }

    public void StepListLines(CarriageControl[] carriageControls,
        LineType[] lineTypes, String[] listLines) {
        _delegate.StepListLines(carriageControls, lineTypes, listLines);
    }

    private ILanguageLogEventOperations _delegate = null;
}
