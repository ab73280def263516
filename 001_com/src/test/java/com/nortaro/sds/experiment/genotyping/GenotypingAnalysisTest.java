/*
 * Tests calling through GenotypingRun: wells are given two fluorescence values each, analysed, and
 * the calls read back from the "GT" analysis session by well index and marker are compared with
 * the expected call numbers.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.platform.reagent.MarkerTask;

import org.junit.Test;

/**
 * Analysis of a genotyping run: the pre-read is subtracted from the post-read, and the wells are
 * called by their cluster in the allele discrimination plot.
 */
public class GenotypingAnalysisTest {

    @Test
    public void callsHomozygousHeterozygousNtcAndUndeterminedWells() throws Exception {
        GenotypingRun run = new GenotypingRun();
        // allele 1 (VIC) homozygous in A1-A4, allele 2 (FAM) in A5-A8, both in A9-A12, NTCs in
        // B1-B3, and B4 amplified neither dye
        for (int i = 0; i < 4; i++) {
            // Indices 0 to 3 are A1 to A4, as B1 is index 12; the first value is high here, the
            // second in the allele 2 wells, and both are mid-range in the heterozygous ones.
            run.well(i, MarkerTask.UNKNOWN, 5000 + 100 * i, 700 + 20 * i);
            run.well(4 + i, MarkerTask.UNKNOWN, 650 + 20 * i, 4800 + 100 * i);
            run.well(8 + i, MarkerTask.UNKNOWN, 3200 + 50 * i, 3100 + 50 * i);
        }
        for (int i = 12; i < 15; i++) {
            run.well(i, MarkerTask.NTC, 520, 510);
        }
        run.well(15, MarkerTask.UNKNOWN, 560, 540);

        run.analyze();

        GTAnalysisSession session = (GTAnalysisSession) run.experiment.getAnalysisSession("GT");
        // Expected by well index: 1 for allele 1 homozygous, 3 for allele 2, 2 for both, 0 for the
        // NTCs and -1 for the well with neither dye.
        int[] expected = {1, 1, 1, 1, 3, 3, 3, 3, 2, 2, 2, 2, 0, 0, 0, -1};
        int[] calls = new int[expected.length];
        for (int i = 0; i < expected.length; i++) {
            calls[i] = session.getResult(i, run.marker).getCall();
        }
        // Comparing the arrays as strings shows every well's call at once when one differs.
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(calls));
        assertEquals(ADClassification.cXX, calls[0]);
        assertEquals(true, session.getResult(0, run.marker).isAutoCall());
    }

    @Test
    public void twoClustersAreCalledOnlyWithTwoClusterCallingOn() throws Exception {
        int[][] calls = new int[2][];
        for (int on = 0; on < 2; on++) {
            GenotypingRun run = new GenotypingRun();
            // Pass 0 disables two-cluster calling and pass 1 enables it, on otherwise equal runs
            // with no allele 2 cluster.
            run.experiment.getAnalysisProtocol().getDefaultMarkerSettings().setTwoClusterCallingEnabled(on == 1);
            for (int i = 0; i < 4; i++) {
                run.well(i, MarkerTask.UNKNOWN, 5000 + 100 * i, 700);
                run.well(4 + i, MarkerTask.UNKNOWN, 3200 + 50 * i, 3100);
            }
            run.well(8, MarkerTask.NTC, 520, 510);
            run.analyze();
            GTAnalysisSession session = (GTAnalysisSession) run.experiment.getAnalysisSession("GT");
            calls[on] = new int[9];
            for (int i = 0; i < 9; i++) {
                calls[on][i] = session.getResult(i, run.marker).getCall();
            }
        }
        // With it off, all eight sample wells stay -1 and only the NTC is called 0; with it on,
        // the same wells get 1 and 2.
        assertEquals("[-1, -1, -1, -1, -1, -1, -1, -1, 0]", java.util.Arrays.toString(calls[0]));
        assertEquals("[1, 1, 1, 1, 2, 2, 2, 2, 0]", java.util.Arrays.toString(calls[1]));
    }
}
