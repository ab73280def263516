package com.nortaro.sds.aztec.jide;

import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.choose;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

/**
 * File > Export RDML of an analyzed standard curve experiment (033's made run, opened from its
 * file) in the running program: the RDML file holds one sample element per sample the reactions
 * name, each id once.
 */
public class ExportRdmlProgramTest {

    private static Process standIn;
    private static RunningProgram program;

    @BeforeClass
    public static void start() throws Exception {
        // the stand-in StepOne, connected at the start: the default instrument the analysis is built for
        RunningProgram.assumeBuilt("stubs/instrument");
        standIn = RunningProgram.startStandIn("stepone", 300);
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

        final File rdml = new File(program.home, "exported.rdml");
        click(menuItem(frame.getJMenuBar(), "fileMenu", "exportDRMLMenuItem"));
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

    /** 033's test run maker, on the program's own classes. */
    private static ClassLoader runs() throws Exception {
        File tests = new File(RunningProgram.root(), "033_experiment/target/test-classes/");
        Assume.assumeTrue("033's tests are built", tests.isDirectory());
        return new URLClassLoader(new URL[] { tests.toURI().toURL() },
                RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.experiment.gex", "com.nortaro.sds.experiment.gex.GEXExperimentPlugin").getClassLoader());
    }
}
