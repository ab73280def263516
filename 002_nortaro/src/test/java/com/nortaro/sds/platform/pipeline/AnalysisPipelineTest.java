/*
 * Builds an experiment on a 48-well plate that already holds two cycles of data, with well 1
 * omitted. It then runs an AnalysisPipeline of MultiComponentDataAccumulationTask followed by
 * PostMulticomponentTask, with an AnalysisContext that carries the experiment and the next cycle's
 * data. The commands read and replace the entry under "MultiComponentData", so each test reads its
 * result back from the context. The other tests check excluded command types, a failing command
 * and a first cycle that has no earlier data.
 */
package com.nortaro.sds.platform.pipeline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.Arrays;

import org.apache.commons.chain.Command;
import org.junit.Before;
import org.junit.Test;

/**
 * The real-time analysis pipeline (a commons-chain of commands) over the data of a run: each
 * cycle's multicomponent data is appended to the experiment's, then the omitted wells are left out.
 */
public class AnalysisPipelineTest {

    /**
     * Matches the well count of BLOCK_TYPE_48, which the fixture plate uses.
     */
    private static final int WELLS = 48;

    private static final int FILTERS = 4;

    private IExperiment mExperiment;

    private AnalysisPipeline mPipeline;

    /** Raw data [well][cycle][filter] and one dye's signal [well][dye][cycle] for the cycles. */
    private static MulticomponentData data(int firstCycle, int cycles) {
        // Every raw value encodes its origin as 1000 * well + 10 * absolute cycle + filter, so
        // well 2, cycle 2, filter 3 is 2023 and a misplaced value shows up at once.
        float[][][] raw = new float[WELLS][cycles][FILTERS];
        float[][][] signal = new float[WELLS][1][cycles];
        float[][] temperatures = new float[WELLS][cycles];
        TCStageFlag[] flags = new TCStageFlag[cycles];
        for (int w = 0; w < WELLS; w++) {
            for (int c = 0; c < cycles; c++) {
                for (int f = 0; f < FILTERS; f++) {
                    raw[w][c][f] = 1000 * w + 10 * (firstCycle + c) + f;
                }
                // The signal is well + cycle / 100 and the temperature is 60 + cycle, so well 2 at
                // cycle 1 gives 2.01 and 61.
                signal[w][0][c] = w + (firstCycle + c) / 100f;
                temperatures[w][c] = 60 + firstCycle + c;
            }
        }
        Arrays.fill(flags, TCStageFlag.CYCLING);
        MulticomponentData data = new MulticomponentData();
        data.setRawData(raw);
        data.setSignalData(signal);
        data.setSampleTemperatures(temperatures);
        data.setTCStageFlags(flags);
        String[][] dyes = new String[WELLS][];
        // Every well shares one dye array instance, holding only FAM.
        Arrays.fill(dyes, new String[] {"FAM"});
        data.setDyeList(dyes);
        return data;
    }

    @Before
    public void runWithTwoCyclesDone() {
        mExperiment = ModelFactory.newExperiment();
        IPlate plate = ModelFactory.newPlate();
        plate.setBlockType(BlockType.BLOCK_TYPE_48);
        mExperiment.setPlate(plate);
        // The experiment starts with cycles 0 and 1, so the cycle added by a test becomes index 2.
        mExperiment.setMulticomponentData(data(0, 2));
        plate.getWell(1).setOmittedManually(true);

        mPipeline = new AnalysisPipeline();
        // Accumulation is added before the omission step, so the appended cycle is filtered
        // together with the earlier ones.
        mPipeline.addCommand(new MultiComponentDataAccumulationTask());
        mPipeline.addCommand(new PostMulticomponentTask());
    }

    /**
     * Puts the experiment and the new cycle's data under the context keys that the commands read.
     */
    private AnalysisContext context(MulticomponentData cycleData) {
        AnalysisContext context = new AnalysisContext();
        context.put("Experiment", mExperiment);
        context.put("MultiComponentData", cycleData);
        return context;
    }

    @Test
    public void aCycleIsAppendedAndOmittedWellsAreLeftOut() throws Exception {
        AnalysisContext context = context(data(2, 1));

        mPipeline.execute(context);

        MulticomponentData result = (MulticomponentData) context.get("MultiComponentData");
        float[][][] raw = result.getRawData();
        // 48 wells less the omitted well 1 leave 47 rows.
        assertEquals(WELLS - 1, raw.length);
        // row 1 is well 2, as well 1 is omitted
        assertArrayEquals(new float[] {2000, 2001, 2002, 2003}, raw[1][0], 0f);
        // Row 1 at cycle index 2 holds 2020 to 2023: well 2's values for the appended cycle 2.
        assertArrayEquals(new float[] {2020, 2021, 2022, 2023}, raw[1][2], 0f);
        // Row 46 is well 47, and its filter-0 values 47000, 47010 and 47020 cover cycles 0, 1 and
        // 2.
        assertArrayEquals(new float[] {47000, 47010, 47020}, new float[] {raw[46][0][0], raw[46][1][0], raw[46][2][0]}, 0f);
        // Well 2's signal is 2 + cycle / 100 over three cycles, and the temperatures below are 60
        // + cycle.
        assertArrayEquals(new float[] {2f, 2.01f, 2.02f}, result.getSignalData()[1][0], 0f);
        assertArrayEquals(new float[] {60, 61, 62}, result.getSampleTemperatures()[1], 0f);
        assertEquals(3, result.getTCStageFlags().length);
        assertEquals(WELLS - 1, result.getDyeList().length);
    }

    @Test
    public void excludedCommandTypesAreSkipped() throws Exception {
        AnalysisContext context = context(data(2, 1));
        // With the omission step excluded, the accumulated data keeps all 48 rows, each with three
        // cycles.
        context.getExcludedCommandTypes().add(PostMulticomponentTask.class);

        mPipeline.execute(context);

        MulticomponentData result = (MulticomponentData) context.get("MultiComponentData");
        assertEquals(WELLS, result.getRawData().length);
        assertEquals(3, result.getRawData()[1].length);
    }

    @Test
    public void aFailingCommandStopsTheRunAsAnAlgorithmFault() throws Exception {
        final boolean[] reached = new boolean[1];
        // Added last, this command records whether the chain got past the earlier commands.
        mPipeline.addCommand(new Command() {
            public boolean execute(org.apache.commons.chain.Context context) {
                reached[0] = true;
                return false;
            }
        });
        // The context has no "Experiment" entry, so an earlier command fails with an
        // IllegalStateException, which the pipeline wraps in an AlgorithmException.
        AnalysisContext context = new AnalysisContext();
        context.put("MultiComponentData", data(2, 1));

        try {
            mPipeline.execute(context);
            fail("a run without its experiment went through");
        } catch (AlgorithmException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
        // The failure stops the chain before the later command is run.
        assertEquals(false, reached[0]);
    }

    @Test
    public void theFirstCycleIsTakenAsItIs() throws Exception {
        // With no earlier data and the omission step excluded, the pipeline leaves the cycle's own
        // object in the context.
        mExperiment.setMulticomponentData(null);
        MulticomponentData first = data(0, 1);
        AnalysisContext context = context(first);
        context.getExcludedCommandTypes().add(PostMulticomponentTask.class);

        mPipeline.execute(context);

        assertSame(first, context.get("MultiComponentData"));
    }
}
