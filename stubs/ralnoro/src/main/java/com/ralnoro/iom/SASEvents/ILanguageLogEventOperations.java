// Stand-in for the vendor IDL operations interface
// com.ralnoro.iom.SASEvents.ILanguageLogEventOperations (not available): the events that an
// ILanguageLogEvent listener receives.
package com.ralnoro.iom.SASEvents;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

public interface ILanguageLogEventOperations {
    void AbortLogLines(CarriageControl[] carriageControls, LineType[] lineTypes, String[] logLines);

    void AbortListLines(CarriageControl[] carriageControls, LineType[] lineTypes, String[] listLines);

    void StepLogLines(CarriageControl[] carriageControls, LineType[] lineTypes, String[] logLines);

    void StepListLines(CarriageControl[] carriageControls, LineType[] lineTypes, String[] listLines);
}
