/*
 * Runs AbstractCalibrationExperimentProcessor.analyze on a 48-well experiment, with a stub that
 * supplies the pipeline name and two appended commands: a PreprocessingTask, and an analysis
 * command that records the experiment name or throws a prepared failure. The tests check that
 * analyze returns null and runs nothing when the run has not started or has no data. They also
 * check that stored multicomponent data goes into the context with preprocessing excluded, and
 * that a missing pure dye calibration reaches the desktop as a message.
 */
package com.nortaro.sds.platform.calibration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.MissingCalibratedDyeException;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.IDesktop;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.pipeline.PreprocessingTask;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.junit.Before;
import org.junit.Test;

/**
 * The analysis of a calibration run through its pipeline (bean "testCalibrationPipeline").
 */
public class CalibrationExperimentProcessorTest {

    /**
     * Names of the commands in the order they ran; an empty list means the pipeline never
     * executed.
     */
    private final List<String> mRan = new ArrayList<String>();

    private AbstractCalibrationExperimentProcessor mProcessor;

    private IExperiment mExperiment;

    /**
     * When set, the analysis command throws it instead of recording, which feeds a failure through
     * analyze.
     */
    private AlgorithmException mFailure;

    @Before
    public void calibrationRun() {
        mProcessor = new AbstractCalibrationExperimentProcessor() {
            protected String getAnalysisPipelineName() {
                return "testCalibrationPipeline";
            }

            public Command[] getAppendableAnalysisCommands() {
                return new Command[] {new PreprocessingTask() {
                    public boolean execute(Context context) {
                        mRan.add("preprocessing");
                        // Returning false lets the chain go on to the next command.
                        return false;
                    }
                }, new Command() {
                    public boolean execute(Context context) throws Exception {
                        if (mFailure != null) {
                            throw mFailure;
                        }
                        // The experiment is read from the context under the key Experiment, so the
                        // recorded name shows which experiment analyze passed in.
                        mRan.add("analysis of " + ((IExperiment) context.get("Experiment")).getName());
                        return false;
                    }
                }};
            }
        };
        mExperiment = ModelFactory.newExperiment();
        mExperiment.setName("background");
        IPlate plate = ModelFactory.newPlate();
        plate.setBlockType(BlockType.BLOCK_TYPE_48);
        mExperiment.setPlate(plate);
    }

    @Test
    public void aRunNotStartedIsNotAnalyzed() {
        // Without a completed run state, analyze is expected to return null even when given a data
        // list.
        assertNull(mProcessor.analyze(mExperiment, Collections.singletonList(new Object()), false));
        assertTrue(mRan.isEmpty());
    }

    @Test
    public void aRunWithoutDataIsNotAnalyzed() {
        mExperiment.setRunState(RunState.COMPLETE);
        mExperiment.setFinalAnalysisCompleted(true);

        // The run is complete with its final analysis done, but it has null data and no stored
        // multicomponent data, so analyze still returns null.
        assertNull(mProcessor.analyze(mExperiment, null, false));
        assertTrue(mRan.isEmpty());
    }

    @Test
    public void afterTheFinalAnalysisTheStoredSpectraAreAnalyzedAgain() {
        mExperiment.setRunState(RunState.COMPLETE);
        mExperiment.setFinalAnalysisCompleted(true);
        MulticomponentData stored = new MulticomponentData();
        // A tiny raw block whose identity, not only its contents, is checked below.
        float[][][] raw = {{{1f, 2f}}};
        stored.setRawData(raw);
        stored.setTCStageFlags(new TCStageFlag[] {TCStageFlag.CYCLING});
        mExperiment.setMulticomponentData(stored);

        Map context = mProcessor.analyze(mExperiment, null, false);

        // preprocessing is skipped: the spectra come from the stored data
        assertEquals(Collections.singletonList("analysis of background"), mRan);
        // The excluded command types list PreprocessingTask, which is how the appended
        // preprocessing command gets skipped.
        assertTrue(((AnalysisContext) context).getExcludedCommandTypes().contains(PreprocessingTask.class));
        MulticomponentData spectra = (MulticomponentData) context.get("spectra-data");
        // assertSame requires the stored raw array itself to be handed over as the spectra.
        assertSame(raw, spectra.getSpectraData());
        assertArrayEquals(new TCStageFlag[] {TCStageFlag.CYCLING}, spectra.getTCStageFlags());
        assertEquals("normal", context.get("preproc-type"));
    }

    @Test
    public void aDyeWithoutAPureDyeCalibrationIsReportedToTheUser() {
        mExperiment.setRunState(RunState.COMPLETE);
        mExperiment.setFinalAnalysisCompleted(true);
        mExperiment.setMulticomponentData(new MulticomponentData());
        // The failure wraps a MissingCalibratedDyeException for ROX, the case expected to become a
        // user message.
        mFailure = new AlgorithmException("multicomponent", new MissingCalibratedDyeException("multicomponent", "ROX"));
        final List<Object> shown = new ArrayList<Object>();
        // The desktop proxy records the first argument of every call, so the list shows what would
        // have been displayed.
        Application.getInstance().setActiveDesktop((IDesktop) Proxy.newProxyInstance(IDesktop.class.getClassLoader(),
            new Class[] {IDesktop.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    shown.add(args[0]);
                    return null;
                }
            }));
        try {
            mProcessor.analyze(mExperiment, null, false);
        } finally {
            // Restored in finally so that a throwing analyze can't leave the proxy desktop in
            // place for other tests.
            Application.getInstance().setActiveDesktop(null);
        }

        // Exactly one desktop call is expected, carrying the dye name in its text, and analyze
        // must return rather than throw.
        assertEquals(Collections.singletonList("The dye ROX has no pure dye calibration."), shown);
    }
}
