/*
 * Round-trips an experiment through ExperimentXmlUtil. readBack writes the experiment to an
 * in-memory byte stream and reads those bytes into a fresh experiment, and the tests compare the
 * copy field by field. makeExperiment builds the one populated experiment every test starts from:
 * a type, three samples, two biological groups and one detector. The assertions pin down what the
 * format keeps, such as ids, dates, colours, chemistry and group membership. They also pin down
 * what it changes, such as dropping a group that has no samples.
 */
package com.nortaro.sds.platform.experiment.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The experiment's own entry (experiment.xml) of the experiment file.
 */
public class ExperimentXmlUtilTest {

    private static IExperiment readBack(IExperiment experiment) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing and reading both go through byte streams with nothing on disk, so the round trip
        // depends only on the XML produced.
        ExperimentXmlUtil.getInstance().writeToStream(experiment, out);
        // The target is a new experiment, so each value read back comes either from the XML or
        // from the factory's defaults.
        IExperiment read = ModelFactory.newExperiment();
        ExperimentXmlUtil.getInstance().readFromStream(read, new ByteArrayInputStream(out.toByteArray()));
        return read;
    }

    private static IExperiment makeExperiment() {
        IExperiment experiment = ModelFactory.newExperiment();
        ExperimentType type = new ExperimentType("sc");
        type.setName("Standard Curve");
        type.setDescription("quantitation");
        type.setResultPersisterName("scResults");
        // Two chemistries in this order. The test later expects TAQMAN first, so the order must
        // survive the round trip.
        type.setSupportedChemistries(new Chemistry[] {Chemistry.TAQMAN, Chemistry.SYBR_GREEN});
        experiment.setExperimentType(type);
        experiment.setId(ABID.getOneUniqueID());
        experiment.setName("run 7");
        experiment.setDescription("dilution series");
        experiment.setOperator("operator");
        experiment.setRunState(RunState.COMPLETE);
        // Fixed millisecond timestamps make equality after the round trip exact.
        experiment.setRunStartTime(new Date(1000000L));
        experiment.setModifiedDate(new Date(2000000L));
        experiment.setChemistryType(Chemistry.SYBR_GREEN);
        experiment.setInstrumentTypeId("stepone");
        experiment.setCocktailWastePercentage(15);

        ISample liver = ModelFactory.newSample("liver");
        // Only liver gets a colour and a concentration. Kidney keeps its defaults, which lets the
        // test check that an unset colour reads back as null.
        liver.setColor(Color.RED);
        liver.setConcentration(20.0);
        ISample kidney = ModelFactory.newSample("kidney");
        ISample blank = ModelFactory.newSample("blank");
        experiment.setSamples(Arrays.asList(liver, kidney, blank));

        BiologicalReplicateGroup tissue = ModelFactory.newBioGroup("tissue");
        tissue.setDescription("organ samples");
        tissue.setColor(Color.BLUE);
        // A mutable list holding two of the three samples; blank belongs to no group.
        tissue.setSampleList(new ArrayList<ISample>(Arrays.asList(liver, kidney)));
        // A group with no samples, which the round trip is expected to drop.
        BiologicalReplicateGroup unused = ModelFactory.newBioGroup("unused");
        experiment.setBiologicalGroups(Arrays.asList(tissue, unused));

        IDetector gapdh = ModelFactory.newDetector("GAPDH");
        gapdh.setReporterDyeName("FAM");
        gapdh.setQuencherDyeName("NFQ-MGB");
        gapdh.setColor(Color.GREEN);
        experiment.setDetectors(Arrays.asList(gapdh));
        return experiment;
    }

    @Test
    public void experimentWrittenAndReadBackIsEqual() {
        IExperiment experiment = makeExperiment();

        IExperiment read = readBack(experiment);

        assertEquals(experiment.getId(), read.getId());
        assertEquals("run 7", read.getName());
        assertEquals("dilution series", read.getDescription());
        assertEquals("operator", read.getOperator());
        assertEquals(RunState.COMPLETE, read.getRunState());
        // The pre-read state was never set, yet it is expected to read back as INIT.
        assertEquals(RunState.INIT, read.getPreReadState());
        assertEquals(new Date(1000000L), read.getRunStartTime());
        assertEquals(new Date(2000000L), read.getModifiedDate());
        // assertSame requires the shared SYBR_GREEN constant, not an equal but separate object.
        assertSame(Chemistry.SYBR_GREEN, read.getChemistryType());
        assertEquals("stepone", read.getInstrumentTypeId());
        assertEquals(15, read.getCocktailWastePercentage());

        ExperimentType type = read.getExperimentType();
        assertEquals("sc", type.getID());
        assertEquals("Standard Curve", type.getName());
        assertEquals("scResults", type.getResultPersisterName());
        assertEquals(2, type.getSupportedChemistries().length);
        // TAQMAN was set first and is still first, so the supported chemistries keep their written
        // order.
        assertEquals("TAQMAN", type.getSupportedChemistries()[0].getID());

        List<ISample> samples = read.getSamples();
        assertEquals(3, samples.size());
        assertEquals("liver", samples.get(0).getName());
        assertEquals(Color.RED, samples.get(0).getColor());
        assertEquals(20.0, samples.get(0).getConcentration(), 0.0);
        // Kidney had no colour, and null survives the round trip instead of becoming a default
        // colour.
        assertNull(samples.get(1).getColor());

        IDetector detector = read.getDetectors().get(0);
        assertEquals("GAPDH", detector.getName());
        assertEquals("FAM", detector.getReporterDyeName());
        assertEquals("NFQ-MGB", detector.getQuencherDyeName());
        assertEquals(Color.GREEN, detector.getColor());
    }

    @Test
    public void biologicalGroupsKeepTheirSamplesAndEmptyGroupsAreDropped() {
        IExperiment read = readBack(makeExperiment());

        List<BiologicalReplicateGroup> groups = read.getBiologicalGroups();
        // Two groups were written but only tissue had samples, so exactly one group comes back.
        assertEquals(1, groups.size());
        BiologicalReplicateGroup tissue = groups.get(0);
        assertEquals("tissue", tissue.getName());
        assertEquals("organ samples", tissue.getDescription());
        assertEquals(Color.BLUE, tissue.getColor());
        List<ISample> members = tissue.getSampleList();
        // Both liver and kidney remain members after reading.
        assertEquals(2, members.size());
        // members are the experiment's own samples, tagged with the group
        assertSame(read.getSamples().get(0), members.get(0));
        assertEquals("tissue", members.get(1).getBioGroupName());
        assertEquals(Color.BLUE, members.get(1).getBioGroupColor());
    }

    @Test
    public void commonSampleConcentrationWithoutUnitsIsReadBackAsStored() {
        IExperiment experiment = makeExperiment();
        // The concentration is given null units. The value 25.0 must still read back exactly, so a
        // missing unit must not stop the value from being written or read.
        experiment.setCommonSampleConcentration(25.0);
        experiment.setCommonSampleConcentrationUnits(null);

        IExperiment read = readBack(experiment);

        assertEquals(25.0, read.getCommonSampleConcentration(), 0.0);
    }
}
