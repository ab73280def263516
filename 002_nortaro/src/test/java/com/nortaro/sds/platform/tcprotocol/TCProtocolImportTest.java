/*
 * Tests importing system thermal protocols from a text file. In the file, each protocol's XML form
 * sits between a [protocol.begin "type" "description"] line and a [protocol.end] line. Each test
 * takes the protocol library from the application context, expects it to be the in-memory manager,
 * and empties it first. Helpers build a two-stage protocol, wrap its XML in a block, and write the
 * text to a temporary file. The cases cover blocks for two instrument types, keeping or replacing
 * a stored protocol, and rejecting stray text.
 */
package com.nortaro.sds.platform.tcprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Import of system protocols from their text file (protocol blocks around the XML form).
 */
public class TCProtocolImportTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private InMemoryTCProtocolManager mManager;

    @Before
    public void emptyLibrary() {
        // The cast expects the test context to wire the in-memory manager under
        // "tcProtocolManager". Clearing its list keeps protocols from an earlier case out of the
        // counts below.
        mManager = (InMemoryTCProtocolManager) SDSApplicationContextFactory.buildContext().getBean("tcProtocolManager");
        mManager.mProtocols.clear();
    }

    /**
     * The protocol has a one-step hold at 95 for 600, then a cycling stage of 95 for 15 and 60 for
     * 60, repeated the given number of cycles. Only the name and the cycle count vary between
     * calls.
     */
    private static TCProtocol protocol(String name, int cycles) {
        TCProtocol protocol = new TCProtocol(new TCProtocolConstraints(), 1);
        protocol.setName(name);
        protocol.setBlockID(1);
        TCStage hold = new TCStage(1);
        hold.setStageFlag(TCStageFlag.PRE_CYCLING);
        hold.addStep(new TCStep(0, 100.0, new double[] {95.0}, 600));
        protocol.addStage(hold);
        TCStage cycling = new TCStage(1);
        cycling.setStageFlag(TCStageFlag.CYCLING);
        cycling.setNumRepetitions(cycles);
        cycling.addStep(new TCStep(0, 100.0, new double[] {95.0}, 15));
        cycling.addStep(new TCStep(1, 100.0, new double[] {60.0}, 60));
        protocol.addStage(cycling);
        return protocol;
    }

    private static String block(String type, String description, TCProtocol protocol) {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        TCXmlUtil.getInstance().writeToStream(protocol, xml);
        // The type and the description are quoted in the begin line, and the XML between the two
        // markers comes from TCXmlUtil's writer.
        return "[protocol.begin \"" + type + "\" \"" + description + "\"]\n"
                + new String(xml.toByteArray(), StandardCharsets.UTF_8) + "[protocol.end]\n";
    }

    private String file(String text) throws IOException {
        // The file name is fixed, so each test can call this only once, because
        // TemporaryFolder.newFile fails when the name already exists.
        File file = mFolder.newFile("protocols.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void eachBlockBecomesAPublicProtocolOfItsInstrumentType() throws Exception {
        // The leading # line and the blank lines are expected to be skipped, so only the two
        // blocks become protocols.
        String path = file("# system protocols\n\n"
                + block("stepone", "Standard run", protocol("Standard", 40)) + "\n"
                + block("steponeplus", "Quick run", protocol("Quick", 30)));

        assertTrue(TCProtocolImport.importProtocolsFromFile(path));

        assertEquals(2, mManager.findAll().size());
        TCProtocol standard = mManager.findByNameType("Standard", "stepone");
        assertNotNull(standard);
        assertEquals("Standard run", standard.getDescription());
        // Imported protocols are expected to be public and to carry a creation date. Their
        // description comes from the begin line.
        assertTrue(standard.isPublic());
        assertNotNull(standard.getCreationDate());
        // isProgramIdentical compares the imported program against a newly built protocol with the
        // same name and cycle count.
        assertTrue(standard.isProgramIdentical(protocol("Standard", 40)));
        TCProtocol quick = mManager.findByNameType("Quick", "steponeplus");
        assertEquals(30, quick.getNumOfCycles());
    }

    @Test
    public void aStoredProtocolIsReplacedOnlyWhenOverriding() throws Exception {
        TCProtocol stored = protocol("Standard", 40);
        stored.setType("stepone");
        // The stored protocol has the same name and type as the block but 40 cycles against the
        // block's 35, which shows which one survives.
        mManager.store(stored);
        String path = file(block("stepone", "Standard run", protocol("Standard", 35)));

        // With overriding false, the stored object itself stays in place and the call still
        // reports success.
        assertTrue(TCProtocolImport.importProtocolsFromFile(path, false));
        assertEquals(1, mManager.findAll().size());
        assertSame(stored, mManager.findByNameType("Standard", "stepone"));

        // With overriding true, the library still holds one protocol, now with the file's 35
        // cycles.
        assertTrue(TCProtocolImport.importProtocolsFromFile(path, true));
        assertEquals(1, mManager.findAll().size());
        assertEquals(35, mManager.findByNameType("Standard", "stepone").getNumOfCycles());
    }

    @Test
    public void textOutsideABlockIsRejected() throws Exception {
        // "stray text" comes before the first block, so the import is expected to throw a
        // RuntimeException with a message and store nothing, not even the valid block that
        // follows.
        String path = file("stray text\n" + block("stepone", "Standard run", protocol("Standard", 40)));
        try {
            TCProtocolImport.importProtocolsFromFile(path);
            fail("text outside a protocol block must be rejected");
        } catch (RuntimeException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
        assertEquals(0, mManager.findAll().size());
    }
}
