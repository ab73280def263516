package com.nortaro.sds.aztec.jide;

import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.choose;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

/**
 * File > Export RDML in the running program: of an analyzed standard curve experiment (033's
 * made run, opened from its file), the RDML file holds one sample element per sample the
 * reactions name, each id once; of a comparative Ct run on the stand-in whose well holds two
 * targets, the well's reaction is in the run once with a data element per target.
 */
public class ExportRdmlProgramTest {

    private static Process standIn;
    private static RunningProgram program;

    @BeforeClass
    public static void start() throws Exception {
        // the stand-in StepOne, connected at the start: the default instrument the analysis is built for
        RunningProgram.assumeBuilt("stubs/instrument");
        // well A1 holds MYC (FAM) crossing at cycle 26 and GAPDH (VIC) at cycle 20
        File contents = File.createTempFile("contents", ".txt");
        contents.deleteOnExit();
        Files.write(contents.toPath(), "A1 FAM:26 VIC:20\n".getBytes());
        standIn = RunningProgram.startStandIn("stepone", 300, "-contents", contents.getPath());
        RunningProgram.PREFS.put("user/DEFAULT/startup", "auto-connect=true\nauto-calibration=false\nauto-rnasep-run=false\n");
        program = RunningProgram.startBuilt("037_common", "036_instrument", "038_stepone", "039_steponeplus");
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.stop(program, standIn);
    }

    @Test
    public void exportedRdmlHasOneSampleElementPerSample() throws Exception {
        File eds = new File(program.home, "rdml.eds");
        Object run = runs().loadClass("com.nortaro.sds.experiment.gex.GexRun").getMethod("standardCurve").invoke(null);
        Object experiment = run.getClass().getField("experiment").get(run);
        call(experiment, "setName", "rdml");
        call(run, "analyze", "scAnalysisPipeline");
        call(program.bean("filePersistenceStore"), "store", experiment,
                RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform", "com.nortaro.sds.platform.persistence.PersistenceIdentifier").getConstructor(File.class).newInstance(eds));
        JFrame frame = program.frame;
        Object before = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        choose(eds);
        program.waitForEditorOtherThan(before);

        Document doc = exported(new File(program.home, "exported.rdml"));
        // the sample elements under rdml, and the samples the reactions name
        List<String> samples = new ArrayList<String>();
        Set<String> named = new HashSet<String>();
        NodeList all = doc.getElementsByTagNameNS("*", "sample");
        for (int i = 0; i < all.getLength(); i++) {
            Element sample = (Element) all.item(i);
            if (sample.getParentNode() == doc.getDocumentElement()) {
                samples.add(sample.getAttribute("id"));
            } else {
                named.add(sample.getAttribute("id"));
            }
        }
        // the 4 standards (in duplicate wells) and the unknown liver, each id once
        assertEquals(5, samples.size());
        assertEquals(named, new HashSet<String>(samples));
    }

    /**
     * A comparative Ct run on the stand-in (calibrated) with MYC and GAPDH in well A1, opened and
     * started from its editor: the exported well A1 is one reaction holding a data element per
     * target, each with that target's Ct and its 40 cycles.
     */
    @Test
    public void aWellOfTwoTargetsIsOneReactionWithADataElementPerTarget() throws Exception {
        program.calibrate();
        final Class<?> lab = RunningProgram.inProgram(Lab.class, gex().getClassLoader());
        File file = new File(program.home, "two-targets.eds");
        lab.getMethod("experiment", Object.class, File.class).invoke(null, call(program.bean("instrumentManager"), "getDefaultInstrument"), file);
        final Object experiment = program.openAndStartRun(file);
        waitFor("the run's end and its analysis", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return RunningProgram.call(experiment, "getRunEndTime") != null && (Boolean) RunningProgram.call(experiment, "isFinalAnalysisCompleted");
            }
        });
        Document doc = exported(new File(program.home, "two-targets.rdml"));
        List<Element> reacts = new ArrayList<Element>();
        NodeList all = doc.getElementsByTagNameNS("*", "react");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).getAttribute("id").equals("A1")) {
                reacts.add((Element) all.item(i));
            }
        }
        assertEquals(1, reacts.size());
        NodeList data = reacts.get(0).getElementsByTagNameNS("*", "data");
        Map<String, Float> exported = new HashMap<String, Float>();
        for (int i = 0; i < data.getLength(); i++) {
            Element target = (Element) data.item(i);
            exported.put(((Element) target.getElementsByTagNameNS("*", "tar").item(0)).getAttribute("id"),
                    Float.valueOf(target.getElementsByTagNameNS("*", "cq").item(0).getTextContent()));
            assertEquals(40, target.getElementsByTagNameNS("*", "adp").getLength());
        }
        assertEquals(lab.getMethod("cts", Object.class).invoke(null, experiment), exported);
        assertTrue(exported.toString(), exported.get("MYC") > exported.get("GAPDH"));
    }

    /** File > Export RDML of the open experiment into the file, its message closed: the file's RDML document. */
    private static Document exported(final File rdml) throws Exception {
        click(menuItem(program.frame.getJMenuBar(), "fileMenu", "exportDRMLMenuItem"));
        choose(rdml);
        waitFor("the export's message", new Callable<Boolean>() {
            public Boolean call() {
                return RunningProgram.shownMessages().contains(rdml.getAbsolutePath());
            }
        });
        RunningProgram.press("OK");
        JarFile jar = new JarFile(rdml);
        DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
        xml.setNamespaceAware(true);
        Document doc = xml.newDocumentBuilder().parse(jar.getInputStream(jar.getEntry("rdml_data.xml")));
        jar.close();
        return doc;
    }

    /** The gene expression part's activator, a class of its bundle. */
    private static Class<?> gex() throws Exception {
        return RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.experiment.gex", "com.nortaro.sds.experiment.gex.GEXExperimentPlugin");
    }

    /** 033's test run maker, on the program's own classes. */
    private static ClassLoader runs() throws Exception {
        File tests = new File(RunningProgram.root(), "033_experiment/target/test-classes/");
        Assume.assumeTrue("033's tests are built", tests.isDirectory());
        return new URLClassLoader(new URL[] { tests.toURI().toURL() }, gex().getClassLoader());
    }

    /** Code on the program's own classes (loaded through {@link RunningProgram#inProgram}). */
    public static class Lab {

        /** A comparative Ct experiment of the instrument's type and block with MYC (FAM) and GAPDH (VIC) in well A1, stored in the file. */
        public static void experiment(Object on, File file) throws Exception {
            IInstrument instrument = (IInstrument) on;
            IExperimentTypeManager types = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperiment experiment = types.getExperimentBuilder("rq").newExperiment(instrument.getType().getID(),
                    instrument.getType().getCurrentBlockType());
            experiment.setName("two targets");
            GridCoordinate[] a1 = { new DefaultGridCoordinate(0, 0) };
            List<IDetector> targets = experiment.getDetectors();
            String[][] named = { { "MYC", "FAM" }, { "GAPDH", "VIC" } };
            for (String[] target : named) {
                IDetector detector = ModelFactory.newDetector(target[0]);
                detector.setReporterDyeName(target[1]);
                detector.setQuencherDyeName("NFQ-MGB");
                // as the setup gives each target a color
                detector.setColor(Color.BLUE);
                targets.add(detector);
                experiment.getPlate().addDetectorTask(a1, new DetectorTask(detector, DetectorTask.UNKNOWN));
            }
            experiment.setDetectors(targets);
            ISample sample = ModelFactory.newSample("Ctrl");
            sample.setColor(Color.RED);
            List<ISample> samples = experiment.getSamples();
            samples.add(sample);
            experiment.setSamples(samples);
            experiment.getPlate().setSample(a1, sample);
            IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
            store.store(experiment, new PersistenceIdentifier(file));
        }

        /** The Ct of each target of well A1 in the experiment's amplification analysis (none before it). */
        public static Map<String, Float> cts(Object on) {
            Map<String, Float> cts = new HashMap<String, Float>();
            AnalysisSession session = ((IExperiment) on).getAnalysisSession("GEx");
            for (AnalysisResult result : session == null ? new AnalysisResult[0] : session.getAnalysisResults()) {
                if (result.getWellNumber() == 0) {
                    cts.put(((RnAnalysisResult) result).getDetector().getName(), ((RnAnalysisResult) result).getCt());
                }
            }
            return cts;
        }
    }
}
