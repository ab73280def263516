/*
 * Declares stream reading and writing of an AnalysisSession, an alternative file name, a support
 * check for a session, and a spreadsheet writer.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.plate.IPlate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IAnalysisResultPersister {

    AnalysisSession fromStream(InputStream in, IPlate plate) throws IOException;

    void toStream(AnalysisSession session, OutputStream out) throws Exception;

    String getAlternativeFileName();

    boolean canSupportAnalysisSession(AnalysisSession session);
    
    ISpreadSheetResultWriter getSpreadSheetResultWriter();
}
