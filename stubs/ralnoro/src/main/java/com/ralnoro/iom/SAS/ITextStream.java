// Stand-in for the vendor IDL interface com.ralnoro.iom.SAS.ITextStream (not available): the
// operations of its stub _portable_stub_ITextStream.
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ITextStreamPackage.ContainsNull;
import com.ralnoro.iom.SAS.ITextStreamPackage.LineTruncated;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ITextStream extends org.omg.CORBA.Object {
    org.omg.CORBA.Object Container();

    void Close() throws GenericError;

    String Read(int numCharsRequested) throws LineTruncated, ContainsNull, GenericError;

    void ReadLines(int numLinesRequested, LongSeqHolder truncatedLines, StringSeqHolder textLines)
            throws GenericError;

    void Write(String text) throws GenericError;

    void WriteLines(String[] textLines, LongSeqHolder truncatedLines) throws GenericError;

    String Separator();

    void Separator(String separator);

    int Line();

    int TruncationLength();
}
