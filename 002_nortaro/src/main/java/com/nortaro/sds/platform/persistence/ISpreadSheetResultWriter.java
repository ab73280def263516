/*
 * Declares writing an AnalysisSession to an output stream as a spreadsheet.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.analysis.AnalysisSession;

import java.io.OutputStream;

public interface ISpreadSheetResultWriter {

    void toStream(AnalysisSession session, OutputStream os);

}
