/*
 * Imports a plate setup text file into a genotyping experiment and checks what lands in the wells.
 * The helper builds a header section with the instrument type and passive reference, a [Sample
 * Setup] section with a tab-separated column row, and the test's rows. It writes that text to a
 * temporary UTF-8 file and runs the GTImportToolkit importer on it. The test imports two valid
 * rows and checks their well contents. It then imports a row with a task the importer must reject
 * and checks that the wells are unchanged.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nortaro.sds.experiment.genotyping.importing.GTImportToolkit;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.ImportException;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.impl.ExportHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.MarkerTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenotypingImportTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Each column header comes from the IExportConstants name table, looked up under the key
     * prefixed with "IExportConstants.", so the headers follow that table rather than fixed text.
     */
    private static String column(String key) {
        return IExportConstants.getName("IExportConstants." + key);
    }

    private void importText(IExperiment experiment, String rows) throws Exception {
        // There are eleven header columns, so each row must have eleven tab-separated fields; the
        // last one is the comment, which is why a row with no comment still ends in a tab.
        String text = "* " + ExportHelper.KEY_INSTRUMENT_TYPE + " = steponeplus\n"
                + "* " + ExportHelper.KEY_PASSIVE_REFERENCE + " = ROX\n\n"
                + "[Sample Setup]\n"
                + String.join("\t", column("WELL"), column("SAMPLE_NAME"), column("MARKER_NAME"), column("TASK"),
                        column("ALLELE1_NAME"), column("ALLELE1_REPORTER"), column("ALLELE1_QUENCHER"),
                        column("ALLELE2_NAME"), column("ALLELE2_REPORTER"), column("ALLELE2_QUENCHER"), column("COMMENTS")) + "\n"
                + rows;
        // The rule deletes the file after the test, and each call gets a new file, so a second
        // import never sees the first text.
        File file = mFolder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(file.getPath());
        // This must match the UTF-8 bytes written just above.
        config.setFileEncoding("UTF-8");
        new GTImportToolkit().createImporter(experiment).doImport(config);
    }

    @Test
    public void aPlateSetupFileGivesTheWellsTheirSamplesMarkersAndTasksAndOnlyGenotypingTasksAreAccepted() throws Exception {
        IExperiment experiment = GenotypingRun.builder().newExperiment();
        // The instrument type matches the "steponeplus" value in the file's header line.
        experiment.setInstrumentTypeId("steponeplus");
        // Well A2 has an empty sample name field and the comment "no template".
        importText(experiment, "A1\tliver\trs1234\tUNKNOWN\tA\tVIC\tNFQ-MGB\tG\tFAM\tNFQ-MGB\t\n"
                + "A2\t\trs1234\tNTC\tA\tVIC\tNFQ-MGB\tG\tFAM\tNFQ-MGB\tno template\n");

        IPlate plate = experiment.getPlate();
        IWell a1 = plate.getWell(plate.getWellIndex("A1"));
        MarkerTask task = a1.getMarkerTasks()[0];
        assertEquals("rs1234", task.getMarker().getName());
        assertEquals(MarkerTask.UNKNOWN, task.getTask());
        assertEquals("VIC", task.getMarker().getAllele1().getReporterDyeName());
        assertEquals("FAM", task.getMarker().getAllele2().getReporterDyeName());
        assertEquals("liver", a1.getSample().getName());
        assertEquals(MarkerTask.NTC, plate.getWell(plate.getWellIndex("A2")).getMarkerTasks()[0].getTask());

        // The second import goes into the same experiment, so the next assertions can show whether
        // a refused file changed what the first import set.
        try {
            importText(experiment, "B1\tliver\trs1234\tSTANDARD\tA\tVIC\tNFQ-MGB\tG\tFAM\tNFQ-MGB\t\n");
            fail("a standard is no genotyping task");
        } catch (ImportException expected) {
        }
        // the refused file leaves the plate as it was
        assertEquals("rs1234", plate.getWell(plate.getWellIndex("A1")).getMarkerTasks()[0].getMarker().getName());
        // An empty array, not null, is what a well with no marker task gives here.
        assertEquals(0, plate.getWell(plate.getWellIndex("B1")).getMarkerTasks().length);
    }
}
