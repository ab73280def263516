/*
 * Writes a plate setup as a tab-separated text file, with an instrument type line and a [Sample
 * Setup] section. It imports the file into a fresh standard curve experiment through the type's
 * import toolkit and checks the wells' tasks, quantities and samples. Before each test the
 * experiment is built with GexRun's protocol and the steponeplus instrument type, matching the
 * file's first line.
 */
package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.gex.application.SCExperimentBuilder;
import com.nortaro.sds.experiment.gex.importing.sc.SCImportToolkit;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.impl.ExportHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plate setup import into a standard curve experiment through the type's import toolkit.
 */
public class SetupImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IExperiment mExperiment;

    @Before
    public void standardCurveExperiment() {
        // The anonymous builder returns GexRun's protocol for any mode, chemistry, zone count or
        // instrument.
        mExperiment = new SCExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return GexRun.protocol();
            }
        }.newExperiment();
        mExperiment.setInstrumentTypeId("steponeplus");
    }

    /**
     * Looks up the display name stored under an export constant key, so the file's headers are the
     * names the export writes.
     */
    private static String column(String key) {
        return IExportConstants.getName("IExportConstants." + key);
    }

    private void importSetup(String rows) throws Exception {
        File file = folder.newFile();
        // The key line, a blank line, the section name and the header row come first; the caller's
        // rows follow unchanged.
        String text = "* " + ExportHelper.KEY_INSTRUMENT_TYPE + " = steponeplus\n\n[Sample Setup]\n"
                + String.join("\t", column("WELL"), column("SAMPLE_NAME"), column("TARGET_NAME"), column("TASK"),
                        column("REPORTER"), column("QUENCHER"), column("QUANTITY")) + "\n" + rows;
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(file.getPath());
        config.setFileEncoding("UTF-8");
        SCImportToolkit toolkit = new SCImportToolkit();
        // The toolkit must accept the experiment before an importer is created for it.
        assertTrue(toolkit.isSubjectSupported(mExperiment));
        toolkit.createImporter(mExperiment).doImport(config);
    }

    @Test
    public void standardsAndUnknownsFillTheWells() throws Exception {
        // Fields are well, sample, target, task, reporter, quencher and quantity; the standards
        // have no sample, and B1 has no quantity.
        importSetup("A1\t\tGAPDH\tSTANDARD\tFAM\tNFQ-MGB\t100\n"
                + "A2\t\tGAPDH\tSTANDARD\tFAM\tNFQ-MGB\t1000\n"
                + "B1\tliver\tGAPDH\tUNKNOWN\tFAM\tNFQ-MGB\t\n");

        IPlate plate = mExperiment.getPlate();
        // Well index 1 is A2, the 1000-copy standard; index 12 is B1, the first well of row B.
        DetectorTask standard = plate.getWell(1).getDetectorTasks()[0];
        assertEquals(DetectorTask.STANDARD, standard.getTask());
        assertEquals(1000, standard.getConcentration(), 0);
        assertEquals("liver", plate.getWell(12).getSample().getName());
        assertEquals(DetectorTask.UNKNOWN, plate.getWell(12).getDetectorTasks()[0].getTask());
    }
}
