/*
 * Tests the XML form of a thermal protocol by writing it to a byte stream with TCXmlUtil and
 * reading it back with a shared constraints object. makeProtocol builds a three-stage protocol
 * that sets many fields, and roundTrip pairs writeToStream with readFromStream. The tests check
 * equality, individual field values, multi-zone temperatures, and the empty protocol returned for
 * a missing file.
 */
package com.nortaro.sds.platform.tcprotocol.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;

/**
 * The thermal protocol's XML form (tcprotocol.xml of an experiment file).
 */
public class TCXmlUtilTest {

    /**
     * The class uses one constraints instance, and readers are expected to attach this exact
     * object to what they return, which assertSame checks.
     */
    private final TCProtocolConstraints mConstraints = new TCProtocolConstraints();

    /** A 48-well (block 1, one zone) protocol: hold, 40 cycles with collection, melt curve. */
    static TCProtocol makeProtocol(TCProtocolConstraints constraints) {
        TCProtocol protocol = new TCProtocol(constraints, 1);
        protocol.setName("Standard 40 cycles");
        protocol.setUserName("tester");
        protocol.setBlockID(1);
        protocol.setSampleVolume(25.0);
        protocol.setRunMode("Standard");
        protocol.setCoverTemperature(105.0);
        // The extended PCR cycles, together with the cycling stage's starting cycle and the anneal
        // step's extension values below, are read back and checked one by one.
        protocol.setExtendedPCRCycles(2);

        TCStage hold = new TCStage(1);
        hold.setStageFlag(TCStageFlag.PRE_CYCLING);
        hold.setNumRepetitions(1);
        hold.addStep(new TCStep(0, 100.0, new double[] {95.0}, 600));
        protocol.addStage(hold);

        TCStage cycling = new TCStage(1);
        cycling.setStageFlag(TCStageFlag.CYCLING);
        cycling.setNumRepetitions(40);
        cycling.setAutoDeltaEnabled(true);
        // The starting cycle is 3 in stage index 1, and it is checked after the round trip.
        cycling.setStartingCycle(3);
        cycling.addStep(new TCStep(0, 100.0, new double[] {95.0}, 15));
        TCStep anneal = new TCStep(1, 100.0, new double[] {60.0}, 60);
        anneal.setExtHoldTime(2);
        // A negative extension temperature, -0.5, must come back unchanged.
        anneal.setExtTemperature(-0.5);
        cycling.addStep(anneal);
        protocol.addStage(cycling);

        TCStage melt = new TCStage(1);
        melt.setStageFlag(TCStageFlag.DISSOCIATION);
        melt.setNumRepetitions(1);
        melt.addStep(new TCStep(0, 100.0, new double[] {60.0}, 15));
        // DissociationStep carries its own delta temperature of 0.6. The test casts step 1 of
        // stage 2 back to this subclass, so the reader has to recreate it.
        DissociationStep rise = new DissociationStep(1, 1.5, new double[] {95.0}, 15);
        rise.setDeltaTemperature(0.6);
        melt.addStep(rise);
        protocol.addStage(melt);

        // The expert mode is kept as a property string; the round-trip test expects getOnFilters()
        // to give {0, 2} for "1,3".
        protocol.setProperty(TCProtocol.EXPERT_MODE_PROP_KEY, "1,3");
        return protocol;
    }

    private TCProtocol roundTrip(TCProtocol protocol) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TCXmlUtil.getInstance().writeToStream(protocol, out);
        // The protocol is read with mConstraints rather than its own constraints, so assertSame
        // below holds only if the reader attaches the object passed in.
        return TCXmlUtil.getInstance().readFromStream(new ByteArrayInputStream(out.toByteArray()), mConstraints);
    }

    @Test
    public void protocolWrittenAndReadBackIsEqual() {
        TCProtocol protocol = makeProtocol(mConstraints);

        TCProtocol read = roundTrip(protocol);

        // A new object must come back, yet it must equal the original under TCProtocol.equals.
        assertNotSame(protocol, read);
        assertEquals(protocol, read);
        assertEquals("Standard 40 cycles", read.getName());
        assertEquals("tester", read.getUserName());
        assertEquals("Standard", read.getRunMode());
        assertEquals(105.0, read.getCoverTemperature(), 0.0);
        assertEquals(2, read.getExtendedPCRCycles());
        assertSame(mConstraints, read.getConstraints());
        // There are three stages, and 40 cycles is the cycling stage's repetition count.
        assertEquals(3, read.getNumOfStages());
        assertEquals(40, read.getNumOfCycles());
        assertEquals(3, read.getStage(1).getStartingCycle());
        assertTrue(read.getStage(1).isAutoDeltaEnabled());
        assertEquals(-0.5, read.getStage(1).getStep(1).getExtTemperature(), 0.0);
        assertEquals(0.6, ((DissociationStep) read.getStage(2).getStep(1)).getDeltaTemperature(), 0.0);
        assertArrayEquals(new int[] {0, 2}, read.getOnFilters());
    }

    @Test
    public void zonesFollowTheBlockType() {
        // The protocol has six zones and block ID 4, and each step gives one temperature per zone,
        // from 60 to 65.
        TCProtocol protocol = new TCProtocol(mConstraints, 6);
        protocol.setBlockID(4);
        TCStage hold = new TCStage(6);
        hold.setStageFlag(TCStageFlag.PRE_CYCLING);
        hold.addStep(new TCStep(0, 100.0, new double[] {60, 61, 62, 63, 64, 65}, 30));
        protocol.addStage(hold);

        TCProtocol read = roundTrip(protocol);

        // The zone count and all six temperatures must survive the round trip, and the protocol
        // read back is expected to report multi-zone enabled.
        assertEquals(6, read.getZones());
        assertArrayEquals(new double[] {60, 61, 62, 63, 64, 65}, read.getStage(0).getStep(0).getTemperatures(), 0.0);
        assertTrue(read.isMultiZoneEnabled());
    }

    @Test
    public void missingFileGivesAnEmptyProtocolWithTheConstraints() {
        // The path points into a folder that does not exist. No exception is expected, only a
        // protocol with no stages that carries the passed constraints.
        TCProtocol protocol = TCXmlUtil.getInstance().loadTCPFromFile(
                new File("no-such-dir", "tcprotocol.xml").getPath(), mConstraints);

        assertEquals(0, protocol.getNumOfStages());
        assertSame(mConstraints, protocol.getConstraints());
    }
}
