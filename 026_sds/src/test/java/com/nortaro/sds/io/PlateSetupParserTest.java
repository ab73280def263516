/*
 * Tests PlateSetupParser on tab-separated setup text. The text has a header of "***" lines giving
 * the version, plate size and plate ID, then detector, marker and well sections, each led by a
 * column-heading line. The results are read back through getters that take a well number and the
 * index of a detector or marker in that well. The cases are a full version 3 file, a version 2
 * file whose markers come from the detector lines, a file that ends after its detectors, and bad
 * headers.
 */
package com.nortaro.sds.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.nortaro.sds.global.Detector;
import com.nortaro.sds.global.Marker;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class PlateSetupParserTest {

    /**
     * The helper wraps the text in a stream and runs parse, so any PlateSetupParserException
     * reaches the test.
     */
    private static PlateSetupParser parse(String text) throws PlateSetupParserException {
        PlateSetupParser p = new PlateSetupParser(new ByteArrayInputStream(text.getBytes()));
        p.parse();
        return p;
    }

    @Test
    public void setupTextGivesDetectorsMarkersAndWells() throws PlateSetupParserException {
        // The GAPDH description holds a backslash followed by t, and the ACTB detector line has
        // only three fields. Well 1 lists two detector groups: GAPDH with task STND and quantity
        // 100, then ACTB with task UNKN and no quantity.
        PlateSetupParser p = parse(
            "*** SDS Setup File Version\t3\n"
            + "*** Output Plate Size\t96\n"
            + "*** Output Plate ID\tLiver run\n"
            + "*** Number of Detectors\t2\n"
            + "Detector\tReporter\tQuencher\tDescription\tComments\n"
            + "GAPDH\tFAM\tTAMRA\thouse\\tkeeping\tnone\n"
            + "ACTB\tVIC\tTAMRA\n"
            + "*** Number of Markers\t1\n"
            + "Marker\tAllele X\tAllele Y\n"
            + "SNP1\tGAPDH\tACTB\n"
            + "Well\tSample Name\tDetector\tTask\tQuantity\n"
            + "1\tliver\tGAPDH\tSTND\t100\tACTB\tUNKN\n"
            + "2\tkidney\tACTB\tNTC\n"
            + "Well\tSample Name\tMarker\tTask\n"
            + "5\tblood\tSNP1\tUNKN\n");

        assertEquals(96, p.getWellCount());
        assertEquals("Liver run", p.getPlateName());
        assertEquals(2, p.getDetectors().size());
        Detector gapdh = (Detector) p.getDetectors().get(0);
        assertEquals("FAM", gapdh.getReporter());
        // The escaped backslash-t in the description comes back as a real tab character.
        assertEquals("house\tkeeping", gapdh.getDescription());
        Marker snp = (Marker) p.getMarkers().get(0);
        assertEquals("SNP1", snp.getName());
        assertEquals("ACTB", snp.getAlleleY());

        assertEquals("liver", p.getWellName(1));
        assertEquals(2, p.getNumDetectors(1));
        assertEquals("STND", p.getDetectorTask(1, 0));
        assertEquals(100f, p.getDetectorQuantity(1, 0), 0f);
        assertEquals("ACTB", p.getDetectorName(1, 1));
        // ACTB in well 1 has no quantity field, so its quantity reads as 0.
        assertEquals(0f, p.getDetectorQuantity(1, 1), 0f);
        assertEquals("NTC", p.getDetectorTask(2, 0));
        // Marker data comes from the second Well section, whose heading has a Marker column
        // instead of Detector.
        assertEquals("SNP1", p.getMarkerName(5, 0));
        // No well line mentions well 3, so the parser holds no information for it.
        assertFalse(p.containsInfoForWell(3));
    }

    @Test
    public void versionTwoDetectorLinesNameTheirMarker() throws PlateSetupParserException {
        // The version 2 detector heading adds Assay and Marker columns. Both detectors name M1, so
        // one marker is built with the first detector as allele X and the second as allele Y, even
        // though Number of Markers is 0.
        PlateSetupParser p = parse(
            "*** SDS Setup File Version\t2\n"
            + "*** Output Plate Size\t384\n"
            + "*** Output Plate ID\tP\n"
            + "*** Number of Detectors\t2\n"
            + "Detector\tReporter\tQuencher\tDescription\tComments\tAssay\tMarker\n"
            + "X1\tFAM\tTAMRA\t\t\t\tM1\n"
            + "Y1\tVIC\tTAMRA\t\t\t\tM1\n"
            + "*** Number of Markers\t0\n"
            + "Marker\tAllele X\tAllele Y\n"
            + "Well\tSample Name\tDetector\tTask\tQuantity\n");
        assertEquals(1, p.getMarkers().size());
        Marker m = (Marker) p.getMarkers().get(0);
        assertEquals("X1", m.getAlleleX());
        assertEquals("Y1", m.getAlleleY());
    }

    @Test
    public void fileEndingAfterItsDetectorLinesHasNoMarkersOrWells() throws PlateSetupParserException {
        // The text stops after the detector line with no marker or well headings. Parsing still
        // succeeds, with no markers and no well information.
        PlateSetupParser p = parse(
            "*** SDS Setup File Version\t3\n"
            + "*** Output Plate Size\t96\n"
            + "*** Output Plate ID\tP\n"
            + "*** Number of Detectors\t1\n"
            + "Detector\tReporter\tQuencher\n"
            + "GAPDH\tFAM\tTAMRA\n");
        assertEquals(1, p.getDetectors().size());
        assertEquals(0, p.getMarkers().size());
        assertFalse(p.containsInfoForWell(1));
    }

    @Test
    public void newerVersionAndBadHeaderAreRejected() {
        // The three headers are rejected for different reasons. Version 4 is newer than the parser
        // accepts; a first line without the version label cannot be read as a version; a wrong
        // label on the second line fails the plate-size check.
        String[] bad = {
            "*** SDS Setup File Version\t4\n*** Output Plate Size\t96\n",
            "*** Setup\t3\n",
            "*** SDS Setup File Version\t3\n*** Plate Size\t96\n",
        };
        String[] why = {
            PlateSetupParserException.INVALID_VERSION_ERROR,
            PlateSetupParserException.VERSION_PARSE_ERROR,
            PlateSetupParserException.PLATE_SIZE_INVALID_ERROR,
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]);
                fail("accepted: " + bad[i]);
            } catch (PlateSetupParserException expected) {
                // getSubMessage carries the error constant, so each case must fail for its own
                // reason and not just fail.
                assertEquals(why[i], expected.getSubMessage());
            }
        }
    }
}
