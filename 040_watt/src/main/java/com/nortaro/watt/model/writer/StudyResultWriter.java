/*
 * Writes one tab-delimited row per study result with delta Ct statistics and the relative
 * quantitation against a chosen calibrator. It uses the same eight columns as
 * RelativeQuantitationWriter.Study, with lowercase header wording.
 */
package com.nortaro.watt.model.writer;

import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;

public class StudyResultWriter extends TextWriter<IStudyResult> {

    static final String[] HEADER = {"Sample", "Detector",
        "Avg delta Ct", "delta Ct SD",
        "delta delta Ct", "RQ", "RQ Min", "RQ Max"};
    private String mCalibrator;

    public StudyResultWriter(String calibrator) {
        super();
        mCalibrator = calibrator;
        setupHeader();
    }

    @Override
    protected void writeContentLine(IStudyResult o) {
        print(o.getSampleName());
        print(o.getProbeName());
        print(o.getDeltaCTStats().getMean());
        print(o.getDeltaCTStats().getSD());
        // A missing result for the calibrator becomes RQResult.NONE, keeping all four RQ columns
        // present in the row.
        IRelativeQuantitation rq = o.getRQResult(mCalibrator);
        if (rq == null) {
            rq = RQResult.NONE;
        }
        print(rq.getDDCt());
        print(rq.getRQ());
        print(rq.getRQMin());
        mPW.println(format(rq.getRQMax()));
    }

    @Override
    protected void setupHeader() {
        mHeader = HEADER;
    }
}
