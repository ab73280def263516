package com.nortaro.sds.experiment.gex.workflow.analysis;

import static org.junit.Assert.assertNull;

import com.nortaro.sds.experiment.gex.GexRun;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.junit.Test;

/**
 * The amplification plot's data source as a chart view uses it on an experiment that stays open.
 */
public class ExperimentAmpPlotDataSourceTest {

    @Test
    public void aClosedDataSourceIsNoLongerHeldByTheExperiment() throws Exception {
        GexRun run = GexRun.standardCurve();
        ExperimentAmpPlotDataSource ds = new ExperimentAmpPlotDataSource(run.experiment);
        ds.getDataset();
        // as the plot panel does when its view closes
        ds.unInitialize();
        WeakReference<ExperimentAmpPlotDataSource> closed = new WeakReference<ExperimentAmpPlotDataSource>(ds);
        ds = null;
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
        Reference.reachabilityFence(run);
    }
}
