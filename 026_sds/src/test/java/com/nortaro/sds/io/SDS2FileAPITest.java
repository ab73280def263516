/*
 * Round-trips a plate file through SDS2FileAPI. A helper saves an empty 96-well absolute
 * quantification plate to a temporary file. One test adds detectors, markers, well assignments, a
 * sample name, an in-use flag and the passive reference, saves, and checks what a fresh API reads
 * back. The other tests expect an IOException for a file without the SDS2 signature, for a header
 * whose minor version is one higher, and for a stream cut one byte short.
 */
package com.nortaro.sds.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.global.Detector;
import com.nortaro.sds.global.Marker;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDS2FileAPITest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saves a plate with its cell list as plate.sds in the rule's folder; TemporaryFolder.newFile
     * fails if the name already exists, so each test calls this at most once.
     */
    private File newPlate() throws IOException {
        File f = tmp.newFile("plate.sds");
        SDS2MainComponent plate = new SDS2MainComponent();
        plate.setAssayTag(SDS2MainComponent.AssayTag_AbsoluteQuantification);
        plate.setPlateTag(SDS2MainComponent.PlateTag_Plate96WellsClear);
        plate.createCellListComplex();
        plate.saveFile(f);
        return f;
    }

    @Test
    public void plateWithDetectorsMarkersAndWellsReadsBack() throws IOException {
        File f = newPlate();
        SDS2FileAPI api = new SDS2FileAPI(f);
        // One fixed instant serves as both dates of the detector and of the marker, so the saved
        // file does not depend on the clock.
        Date d = new Date(1000000000000L);
        api.addDetector("GAPDH", "FAM", "TAMRA", "housekeeping", "", "lab", Color.red, d, d, false);
        api.addMarker("SNP1", "A", "G", "", "", "lab", Color.blue, d, d);
        // Well (0,0) gets the detector as a standard of quantity 100 and well (1,2) the marker as
        // an unknown; both are read back at the end through the main component.
        api.assignDetectorToWell(0, 0, "GAPDH", "STND", 100f);
        api.assignMarkerToWell(1, 2, "SNP1", "UNKN");
        api.setSampleName(0, 0, "liver");
        api.setInUse(0, 0, true);
        api.setPassiveReference("ROX");
        api.saveFile(f);

        SDS2FileAPI back = new SDS2FileAPI(f);
        // Eight rows by twelve columns come from the 96-well plate tag set in newPlate.
        assertEquals(8, back.getRowCount());
        assertEquals(12, back.getColCount());
        Detector[] dets = back.getDetectors();
        assertEquals(1, dets.length);
        assertEquals("GAPDH", dets[0].getName());
        assertEquals("FAM", dets[0].getReporter());
        assertEquals("TAMRA", dets[0].getQuencher());
        assertEquals("housekeeping", dets[0].getDescription());
        Marker[] markers = back.getMarkers();
        assertEquals(1, markers.length);
        assertEquals("A", markers[0].getAlleleX());
        assertEquals("G", markers[0].getAlleleY());
        assertEquals("liver", back.getSampleName(0, 0));
        assertEquals("ROX", back.getPassiveReference());
        assertTrue(back.isInUse(0, 0));
        // (7,11) is the last well of the 8 by 12 grid and was never set in use.
        assertTrue(!back.isInUse(7, 11));
        // the well usage rows of the header read back too
        assertTrue(back.getSDS2MainComponent().isWellInUseAcqFlagOn(0, 0));

        SDS2MainComponent main = back.getSDS2MainComponent();
        StorableComponent task = main.getWellDetectorArray(0, 0)[0];
        assertEquals("GAPDH", SDS2MainComponent.getDetectorName(task));
        assertEquals("STND", SDS2MainComponent.getDetectorTask(task));
        // A zero delta works because 100 is exact as a float.
        assertEquals(100f, SDS2MainComponent.getDetectorQuantity(task), 0f);
        assertEquals("SNP1", SDS2MainComponent.getMarkerName(main.getWellMarkerArray(1, 2)[0]));
        // Well (1,2) was given only the marker, so it holds no detector task.
        assertEquals(0, main.getWellDetectorArray(1, 2).length);
    }

    @Test
    public void fileWithoutTheSds2SignatureIsRejected() throws IOException {
        File f = tmp.newFile("other.sds");
        FileOutputStream os = new FileOutputStream(f);
        // These bytes lack the signature, and the message checked below must match exactly.
        os.write("not a plate file".getBytes("US-ASCII"));
        os.close();
        try {
            new SDS2FileAPI(f);
            fail("expected IOException");
        } catch (IOException expected) {
            assertEquals("Not an SDS2 file.", expected.getMessage());
        }
    }

    @Test
    public void fileOfANewerMinorVersionIsRejected() throws IOException {
        SDS2FileAPI api = new SDS2FileAPI(newPlate());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        api.saveStream(os);
        byte[] b = os.toByteArray();
        // signature (4 bytes), major version (2), then the big-endian minor version
        assertEquals(SDS2MainComponent.VERSION_MINOR, ((b[6] & 0xFF) << 8) | (b[7] & 0xFF));
        // Raising the low byte of the minor version makes the header claim a minor version the
        // reader does not support.
        b[7]++;
        try {
            new SDS2FileAPI(new ByteArrayInputStream(b), b.length);
            fail("expected IOException");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("This file was created from a newer version"));
        }
    }

    @Test
    public void componentLargerThanWhatIsLeftIsRejected() throws IOException {
        SDS2FileAPI api = new SDS2FileAPI(newPlate());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        api.saveStream(os);
        byte[] b = os.toByteArray();
        // Both the stream and the stated length stop one byte before the end, so the last
        // component claims more bytes than remain.
        int cut = b.length - 1;
        try {
            new SDS2FileAPI(new ByteArrayInputStream(b, 0, cut), cut);
            fail("expected IOException");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Component structure damaged"));
        }
    }
}
