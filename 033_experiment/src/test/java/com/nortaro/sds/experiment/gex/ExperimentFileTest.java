/*
 * Round-trips an analyzed standard curve run through the file persistence store and the .eds
 * domain factory. The run is analyzed, named and given an instrument type before it is stored, so
 * the file carries setup, thermal protocol and results. The reopened experiment is then checked
 * against what GexRun built and against the in-memory analysis session.
 */
package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Save an analyzed standard curve experiment as an .eds file and open it again through the
 * part's domain factory for .eds files.
 */
public class ExperimentFileTest {

    /**
     * A fresh folder for each test, removed afterward.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theReopenedExperimentHasItsSetupProtocolAndResults() throws Exception {
        GexRun run = GexRun.standardCurve();
        run.experiment.setName("curve");
        // The analysis runs before storing, so the results are written into the file.
        run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);
        // This matches the one type GexInstrumentManager registers.
        run.experiment.setInstrumentTypeId("steponeplus");
        // the program's version (its main window's title), written into the file's header
        Application.getInstance().setVersion("Real-time PCR Software v2.3");
        File file = new File(folder.getRoot(), "curve.eds");
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        store.store(run.experiment, new PersistenceIdentifier(file));

        IExperiment reopened = new GexExperimentFactory().createDomainObject(file.toURI().toURL());

        assertEquals("curve", reopened.getName());
        assertEquals("Std", reopened.getExperimentType().getID());
        // Well 6 (A7) is a duplicate of the 10000-copy GAPDH standard, and well 12 (B1) holds the
        // liver unknown.
        DetectorTask standard = reopened.getPlate().getWell(6).getDetectorTasks()[0];
        assertEquals("GAPDH", standard.getDetector().getName());
        assertEquals(DetectorTask.STANDARD, standard.getTask());
        assertEquals(10000, standard.getConcentration(), 0);
        assertEquals("liver", reopened.getPlate().getWell(12).getSample().getName());
        // The 40 repetitions come from the cycling stage of GexRun.protocol.
        assertEquals(40, reopened.getTCProtocol().getStage(TCStageFlag.CYCLING).getNumRepetitions());
        GExAnalysisSession saved = (GExAnalysisSession) run.experiment.getAnalysisSession("GEx");
        GExAnalysisSession results = (GExAnalysisSession) reopened.getAnalysisSession("GEx");
        // The reopened liver well's Ct and quantity must match the saved session within 0.001 and
        // 0.01.
        assertEquals(saved.getResult(12, "GAPDH").getCt(), results.getResult(12, "GAPDH").getCt(), 0.001);
        assertEquals(saved.getResult(12, "GAPDH").getQuantity(), results.getResult(12, "GAPDH").getQuantity(), 0.01);
    }
}
