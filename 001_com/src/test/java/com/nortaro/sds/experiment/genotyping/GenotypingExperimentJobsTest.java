/*
 * Tests the builder end to end. The first test overrides getDefaultTCProtocol to record what
 * newExperiment asks for, then checks the type, the thermal protocol's pre-read, the default
 * marker and normalisation settings and the use-case controller. The second analyses a run, saves
 * it to a temporary file through the file persistence store, reopens it with
 * GenotypingDomainFactory and checks that the name, type, post-read, assay, session name and calls
 * survived.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingDomainFactory;
import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.experiment.service.MultiReadExperimentUsecaseController;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenotypingExperimentJobsTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void aNewExperimentHasTheDefaultProtocolAutocallerSettingsAndATwoReadRun() {
        // Slots for the mode, chemistry and zone count the builder passes in.
        final Object[] asked = new Object[3];
        GenotypingExperimentBuilder builder = new GenotypingExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                asked[0] = mode;
                asked[1] = chemistry;
                asked[2] = Integer.valueOf(zones);
                // The returned protocol is the one the pre-read assertion below checks.
                return GenotypingRun.protocol();
            }
        };

        // A null instrument type is passed; only the block type is given.
        IExperiment experiment = builder.newExperiment(null, BlockType.BLOCK_TYPE_96);

        assertEquals("GT", experiment.getExperimentType().getID());
        assertEquals(TCProtocolMode.Standard, asked[0]);
        assertEquals(Chemistry.TAQMAN, asked[1]);
        // The zone count asked for must be the 96-well block's.
        assertEquals(Integer.valueOf(BlockType.BLOCK_TYPE_96.getNumOfZones()), asked[2]);
        assertTrue(experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.PRE_READ));
        // what the analysis reads: the autocaller's default marker settings and the normalisation settings
        assertTrue(experiment.getAnalysisProtocol().getDefaultMarkerSettings().isAutocallerEnabled());
        assertTrue(experiment.getAnalysisProtocol().getNormalisationSettings() != null);
        // the run monitor runs the pre-read and the post-read through this controller
        assertTrue(builder.getUsecaseController(experiment) instanceof MultiReadExperimentUsecaseController);
    }

    @Test
    public void aSavedExperimentReopensAsAGenotypingExperimentWithItsCalls() throws Exception {
        GenotypingRun run = new GenotypingRun();
        // Three wells each of allele 1, allele 2 and heterozygous values, then two NTCs at indices
        // 9 and 10.
        for (int i = 0; i < 3; i++) {
            run.well(i, MarkerTask.UNKNOWN, 5000 + 100 * i, 700);
            run.well(3 + i, MarkerTask.UNKNOWN, 650, 4800 + 100 * i);
            run.well(6 + i, MarkerTask.UNKNOWN, 3200, 3100 + 50 * i);
        }
        run.well(9, MarkerTask.NTC, 520, 510);
        run.well(10, MarkerTask.NTC, 515, 505);
        run.analyze();
        run.experiment.setName("snp");
        run.experiment.getAnalysisSession("GT").setName("snp calls");
        // The name, session name and instrument type are set before saving; the first two are
        // checked after reopening.
        run.experiment.setInstrumentTypeId("steponeplus");
        // the program's version (its main window's title), written into the file's header
        Application.getInstance().setVersion("Real-time PCR Software v2.3");
        // The file lives in the rule's temporary folder, which JUnit removes after the test.
        File file = new File(mFolder.getRoot(), "snp.eds");
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        store.store(run.experiment, new PersistenceIdentifier(file));

        // Reopened from the file's URL, not from the saved object, so every assertion below checks
        // what was written.
        IExperiment reopened = new GenotypingDomainFactory().createDomainObject(file.toURI().toURL());

        assertEquals("snp", reopened.getName());
        assertEquals("GT", reopened.getExperimentType().getID());
        assertTrue(reopened.getTCProtocol().containsStageWithDataCollection(TCStageFlag.POST_READ));
        // The NTC well at index 9 still carries the SNP assay after reopening.
        assertEquals("rs1234", reopened.getPlate().getWell(9).getMarkerTasks()[0].getMarker().getName());
        GTAnalysisSession session = (GTAnalysisSession) reopened.getAnalysisSession("GT");
        assertEquals("snp calls", session.getName());
        int[] calls = new int[11];
        for (int i = 0; i < calls.length; i++) {
            calls[i] = session.getResult(i, run.marker).getCall();
        }
        // The same calls as before saving: 1 for allele 1, 3 for allele 2, 2 for heterozygous and
        // 0 for both NTCs.
        assertEquals("[1, 1, 1, 3, 3, 3, 2, 2, 2, 0, 0]", java.util.Arrays.toString(calls));
    }
}
