/*
 * Writes setup text to a temporary file, imports it with DefaultSetupImporter into a 48-well
 * experiment of instrument type stepone, and checks the resulting wells, tasks, detectors and
 * samples. Another instrument type, one target with two reporters, an unterminated quote and a
 * validator refusing a task must each surface as ImportException, and two of these tests also
 * check that the plate stays empty. The last tests cover the older SDS setup layout, and
 * ExperimentXMLImporter failures that leave an earlier import in place.
 */
package com.nortaro.sds.platform.experiment.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.parser.ParseException;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.impl.ExportHelper;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Import of a plate setup from its text form (header lines, then the "Sample Setup" table).
 */
public class SetupImportTest {

    /**
     * Gives each test a fresh folder that is deleted afterwards, so the fixed name setup.txt can
     * be reused.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private IExperiment mExperiment;

    @Before
    public void fortyEightWellExperiment() {
        mExperiment = ModelFactory.newExperiment();
        mExperiment.setInstrumentTypeId("stepone");
        IPlate plate = ModelFactory.newPlate();
        plate.setBlockType(BlockType.BLOCK_TYPE_48);
        mExperiment.setPlate(plate);
        plate.setBinCount(4);
    }

    private static String column(String key) {
        // Column headers come from the export constants, so the test follows the names the
        // exporter writes.
        return IExportConstants.getName("IExportConstants." + key);
    }

    private static String header(String instrumentType) {
        // Two starred key = value lines, a blank line and the section name, then tab-separated
        // column names in the order the rows below use.
        return "* " + ExportHelper.KEY_INSTRUMENT_TYPE + " = " + instrumentType + "\n"
                + "* " + ExportHelper.KEY_PASSIVE_REFERENCE + " = rox\n\n"
                + "[Sample Setup]\n"
                + String.join("\t", column("WELL"), column("SAMPLE_NAME"), column("TARGET_NAME"), column("TASK"),
                        column("REPORTER"), column("QUENCHER"), column("QUANTITY"), column("COMMENTS")) + "\n";
    }

    /**
     * Each call creates setup.txt, so it can run only once per test; a second newFile with the
     * same name throws.
     */
    private void importText(String text) throws IOException, ImportException {
        File file = mFolder.newFile("setup.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(file.getPath());
        config.setFileEncoding("UTF-8");
        new DefaultSetupImporter(mExperiment).doImport(config);
    }

    private IWell well(String name) {
        IPlate plate = mExperiment.getPlate();
        // Wells are looked up by name, such as A1, through the plate's index.
        return plate.getWell(plate.getWellIndex(name));
    }

    private static DetectorTask task(IWell well, String target) {
        for (DetectorTask task : well.getDetectorTasks()) {
            if (target.equals(task.getDetector().getName())) {
                return task;
            }
        }
        throw new AssertionError("no task of " + target + " in " + well.getName());
    }

    @Test
    public void setupRowsFillTheWells() throws Exception {
        // A1 carries a comment; A2 appears twice, giving one well two tasks; B1 has a quoted name
        // with a comma and a comment with a doubled quote; a blank line and a trailing line follow
        // the table.
        importText(header("StepOne")
                + "A1\tliver\tGAPDH\tUNKNOWN\tFAM\tNFQ-MGB\t\tfirst well\n"
                + "A2\tliver\tGAPDH\tSTANDARD\tFAM\tNFQ-MGB\t 1e2 \t\n"
                + "A2\tliver\tACTB\tUNKNOWN\tVIC\t\t\t\n"
                + "B1\t\"kidney, left\"\tACTB\tNTC\tVIC\t\t\t\"a \"\"b\"\n"
                + "\n"
                + "Threshold = 0.2\n");

        assertEquals("liver", well("A1").getSample().getName());
        assertEquals("first well", well("A1").getComment());
        assertEquals("kidney, left", well("B1").getSample().getName());
        // C1 has no row, so it keeps no sample.
        assertNull(well("C1").getSample());

        assertEquals(2, well("A2").getDetectorTasks().length);
        DetectorTask gapdh = task(well("A2"), "GAPDH");
        assertEquals("STANDARD", gapdh.getTask());
        // The quantity cell " 1e2 " is trimmed and read as 100.
        assertEquals(100.0, gapdh.getConcentration(), 0.0);
        // a blank quencher is read as none
        assertEquals("None", task(well("A2"), "ACTB").getDetector().getQuencherDyeName());
        // The doubled quote inside the quoted cell unescapes to one quote.
        assertEquals("a \"b", well("B1").getComment());

        // The header's lowercase rox is stored as ROX.
        assertEquals("ROX", mExperiment.getPlate().getPassiveReferenceDye());
        assertEquals(2, mExperiment.getSamples().size());
        // liver and "kidney, left" make two samples, and GAPDH and ACTB make two detectors, even
        // though GAPDH appears in two rows.
        assertEquals(2, mExperiment.getDetectors().size());
    }

    @Test
    public void aFileOfAnotherInstrumentTypeIsRefused() throws Exception {
        try {
            importText(header("steponeplus") + "A1\tliver\tGAPDH\tUNKNOWN\tFAM\tNFQ-MGB\t\t\n");
            fail("a setup of another instrument type was imported");
        } catch (ImportException expected) {
            // The first test's StepOne was accepted against stepone, so letter case doesn't
            // matter, but a different type is refused with the importer's constant message.
            assertEquals(DefaultSetupImporter.STR_FAIL_IMPORT_BAD_INSTRUMENT_TYPE, expected.getMessage());
        }
        // The refusal leaves A1 without a sample.
        assertNull(well("A1").getSample());
    }

    @Test
    public void aTargetWithTwoReportersIsRefused() throws Exception {
        try {
            // GAPDH with FAM in A1 and VIC in A2 gives one target two reporters.
            importText(header("stepone")
                    + "A1\tliver\tGAPDH\tUNKNOWN\tFAM\tNFQ-MGB\t\t\n"
                    + "A2\tliver\tGAPDH\tUNKNOWN\tVIC\tNFQ-MGB\t\t\n");
            fail("one target with two reporters was imported");
        } catch (ImportException expected) {
            // Even A1, valid on its own, stays empty, so nothing from the file is kept.
            assertNull(well("A1").getSample());
        }
    }

    @Test
    public void anUnterminatedQuoteIsAFormatError() throws Exception {
        try {
            importText(header("stepone") + "A1\t\"liver\tGAPDH\tUNKNOWN\tFAM\tNFQ-MGB\t\t\n");
            fail("a broken setup file was imported");
        } catch (ImportException expected) {
            // The parser's ParseException is kept as the cause of the ImportException.
            assertTrue(expected.getCause() instanceof ParseException);
        }
    }

    @Test
    public void aValidatorCanRefuseATask() throws Exception {
        DefaultSetupImporter importer = new DefaultSetupImporter(mExperiment);
        importer.setValidator(new DDCTSetupImportValidator());
        // The file is written here rather than through importText because the importer must have
        // its validator set before doImport.
        File file = mFolder.newFile("setup.txt");
        Files.write(file.toPath(), (header("stepone") + "A1\tliver\tGAPDH\tSTANDARD\tFAM\tNFQ-MGB\t10\t\n")
                .getBytes(StandardCharsets.UTF_8));
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(file.getPath());
        config.setFileEncoding("UTF-8");
        try {
            importer.doImport(config);
            fail("a task the validator refuses was imported");
        } catch (ImportException expected) {
            // DDCTSetupImportValidator refuses the STANDARD task, and its InvalidStateException
            // becomes the cause.
            assertTrue(expected.getCause() instanceof InvalidStateException);
        }
    }

    @Test
    public void anSdsSetupFileEndingInABlankLineIsImported() throws Exception {
        // Older layout: starred metadata, a detector table, then wells by number with UNKN as the
        // task; well 1 lands in A1, and the final blank line must not break the import.
        importText("*** SDS Setup File Version\t3\n"
                + "*** Output Plate Size\t48\n"
                + "*** Output Plate ID\tP\n"
                + "*** Number of Detectors\t1\n"
                + "Detector\tReporter\tQuencher\tDescription\tComments\n"
                + "GAPDH\tFAM\tNFQ-MGB\t\t\n"
                + "Well\tSample Name\tDetector\tTask\tQuantity\n"
                + "1\tliver\tGAPDH\tUNKN\t\n"
                + "\n");

        assertEquals("liver", well("A1").getSample().getName());
    }

    @Test
    public void aPlateSetupXmlThatCannotBeReadLeavesThePlate() throws Exception {
        // Imports a sample into A1 first, so the later failures have something to keep.
        importText(header("stepone") + "A1\tliver\tGAPDH\tUNKNOWN\tFAM\tNFQ-MGB\t\t\n");
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(new File(mFolder.getRoot(), "missing.xml").getPath());
        try {
            // A missing file is expected to give ImportException.
            new ExperimentXMLImporter(mExperiment).doImport(config);
            fail("a missing plate setup file was imported");
        } catch (ImportException expected) {
        }
        File broken = mFolder.newFile("broken.xml");
        Files.write(broken.toPath(), "<plate".getBytes(StandardCharsets.UTF_8));
        config.setFilePath(broken.getPath());
        try {
            // A truncated document gives DocumentParsingException instead.
            new ExperimentXMLImporter(mExperiment).doImport(config);
            fail("a broken plate setup file was imported");
        } catch (DocumentParsingException expected) {
        }
        // After both failures, A1 still holds the earlier sample.
        assertEquals("liver", well("A1").getSample().getName());
    }
}
