/*
 * Writes three tab-delimited tables of expression results through nested TextWriter subclasses:
 * per-study relative quantitation rows, per-plate consensus rows and per-well value rows. Each
 * writer fixes its header in its constructor via setupHeader. Each row prints eight fields
 * matching its eight header columns, the last through println so no delimiter trails the row.
 */
package com.nortaro.watt.model.writer;

import com.nortaro.algorithms.sds.expression.model.IConsensus;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;

import java.util.ArrayList;
import java.util.Collection;

public abstract class RelativeQuantitationWriter {

    public static final String DELTA_CT = "Delta Ct";
    public static final String DELTA = "Delta";
    /**
     * Builds to "Delta Delta Ct", the header of the delta-delta Ct column.
     */
    public static final String DELTA_DCT = DELTA + " " + DELTA_CT;

    public static class Study extends TextWriter<IStudyResult> {

        /**
         * Column order matches writeContentLine; the last four columns come from the RQ result
         * against the calibrator.
         */
        static final String[] HEADER = {"Sample", "Detector",
            DELTA_CT + " Avg", DELTA_CT + " SD",
            DELTA_DCT, "RQ", "RQ Min", "RQ Max"};

        /**
         * Calibrator name looked up in each study result's RQ results.
         */
        protected String mCalibrator;

        public Study(String calibrator) {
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
            // Without a result for this calibrator the row falls back to RQResult.NONE, so the
            // four RQ columns are still written.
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

    public static class Plate extends TextWriter<IConsensus> {
        /**
         * The Delta Ct columns come from the controlled stats, the plain Ct columns from the raw
         * stats.
         */
        static final String[] HEADER = {"Plate", "Sample", "Detector",
            DELTA_CT + " Avg", DELTA_CT + " SE", "Ct Avg", "Ct Median", "Ct SE"};

        public Plate() {
            super();
            setupHeader();
        }

        @Override
        protected void writeContentLine(IConsensus o) {
            print(o.getGroupInfo());
            print(o.getSampleName());
            print(o.getProbeName());
            print(o.getControlledStats().getMean());
            print(o.getControlledStats().getStdError());
            print(o.getStats().getMean());
            print(o.getStats().getMedian());
            mPW.println(format(o.getStats().getStdError()));
        }

        @Override
        protected void setupHeader() {
            mHeader = HEADER;
        }
    }

    public static class Well extends TextWriter<IGexValue> {
        static final String[] HEADER = {"Well", "Plate", "Sample", "Detector", "Ct",
            DELTA_CT, "Ct Avg", "Ct SE"};

        public Well() {
            super();
            setupHeader();
        }

        @Override
        protected void writeContentLine(IGexValue o) {
            print(o.getWellNumber());
            print(o.getPlateName());
            print(o.getSampleName());
            print(o.getProbeName());
            print(o.getValue());
            print(o.getControlledValue());
            print(o.getValueStats().getMean());
            mPW.println(format(o.getValueStats().getStdError()));
        }

        @Override
        public void writeContent(Collection<? extends IGexValue> content) {
            // Copies the content into a new list and writes from that, so the base loop iterates a
            // snapshot rather than the caller's collection.
            final ArrayList<IGexValue> toWrite = new ArrayList<>(content);
            super.writeContent(toWrite);
        }

        @Override
        protected void setupHeader() {
            mHeader = HEADER;
        }

    }

}
