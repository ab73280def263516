/*
 * Exercises RDMLUtil on an analyzed standard curve run. The first test writes the export to a
 * temporary file and reads it back twice: through JAXB into the Rdml bindings to count the
 * top-level lists, and as a DOM queried by XPath for attribute and element values. The second
 * checks that two toXML calls on one RDMLUtil give the same reaction count. The third checks that
 * an experiment of another type produces no bytes and a null document.
 */
package com.nortaro.sds.experiment.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.sds.experiment.export.rdml.xmlmapping.Rdml;
import com.nortaro.sds.experiment.gex.GexRun;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.framework.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The RDML export of an analyzed standard curve run: the file reads back as RDML with the run's
 * samples, target, protocol and reactions.
 */
public class RDMLExportTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the written file
     * does not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theRdmlFileReadsBack() throws Exception {
        Application.getInstance().setApplicationId("gene expression tests");
        Application.getInstance().setVersion("1.0");
        GexRun run = GexRun.standardCurve();
        // Analysis runs first so the session holds the standard curve and per-well results that
        // the export writes and the asserts compare against.
        run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);
        GExAnalysisSession session = (GExAnalysisSession) run.experiment.getAnalysisSession("GEx");

        File file = new File(folder.getRoot(), "curve.rdml");
        OutputStream out = new FileOutputStream(file);
        new RDMLUtil().writeToStream(run.experiment, out);
        // Closing the stream before reading flushes the whole document to the file.
        out.close();

        InputStream in = new FileInputStream(file);
        // The context path is the bindings' package name, which JAXB resolves through that
        // package's ObjectFactory.
        Rdml rdml = (Rdml) JAXBContext.newInstance(Rdml.class.getPackage().getName()).createUnmarshaller().unmarshal(in);
        in.close();
        // four standards and the unknown, one target, the protocol, one experiment
        assertEquals(5, rdml.getSample().size());
        assertEquals(1, rdml.getTarget().size());
        assertEquals(1, rdml.getThermalCyclingConditions().size());
        assertEquals(1, rdml.getExperiment().size());

        // A second, DOM-based read lets XPath check attributes and text directly; every path uses
        // local-name(), so the queries need no namespace context for the qualified RDML elements.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        XPath xpath = XPathFactory.newInstance().newXPath();
        assertEquals("1.0", xpath.evaluate("/*[local-name()='rdml']/@version", doc));
        // sample[1] also matches each reaction's sample reference, but evaluate returns the first
        // match in document order, and propOrder puts the root's sample list before any
        // experiment, so this reads the first top-level sample.
        assertEquals("STD_GAPDH_10.0", xpath.evaluate("//*[local-name()='sample'][1]/@id", doc));
        assertEquals("std", xpath.evaluate("//*[local-name()='sample'][1]/*[local-name()='type']", doc));
        String efficiency = xpath.evaluate("//*[local-name()='target']/*[local-name()='amplificationEfficiency']", doc);
        // The efficiency comes back as text, so it is parsed and compared to within 0.01.
        assertEquals(session.getStdCurveResult("GAPDH").getEfficiency(), Double.parseDouble(efficiency), 0.01);
        // hold, then two cycling steps and the loop back to the first of them, 40 times
        assertEquals("4", xpath.evaluate("count(//*[local-name()='step'])", doc));
        assertEquals("2", xpath.evaluate("//*[local-name()='loop']/*[local-name()='goto']", doc));
        assertEquals("40", xpath.evaluate("//*[local-name()='loop']/*[local-name()='repeat']", doc));
        // the unknown's reaction: its sample, Ct, quantity and amplification curve
        String react = "//*[local-name()='react'][@id='B1']";
        assertEquals("liver_GAPDH", xpath.evaluate(react + "/*[local-name()='sample']/@id", doc));
        // The written Cq is parsed back as a float and must match, to within 0.001, the Ct the
        // session reports for the GAPDH result requested here.
        assertEquals(session.getResult(12, "GAPDH").getCt(), Float.parseFloat(xpath.evaluate(react + "//*[local-name()='cq']", doc)), 0.001);
        // Forty amplification points, the same as the loop's repeat count.
        assertEquals("40", xpath.evaluate("count(" + react + "//*[local-name()='adp'])", doc));
    }

    @Test
    public void aSecondExportWithTheSameInstanceHasItsReactionsToo() throws Exception {
        GexRun run = GexRun.standardCurve();
        run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);
        RDMLUtil util = new RDMLUtil();
        // The first call's react count under experiment 0, run 0 is the baseline for a second call
        // on the same instance.
        int reacts = util.toXML(run.experiment).getExperiment().get(0).getRun().get(0).getReact().size();
        // Equal counts show that a second toXML on the same RDMLUtil neither loses nor duplicates
        // reactions.
        assertEquals(reacts, util.toXML(run.experiment).getExperiment().get(0).getRun().get(0).getReact().size());
    }

    @Test
    public void anExperimentOfAnotherTypeWritesNothing() throws Exception {
        GexRun run = GexRun.standardCurve();
        // The run is not analyzed here; changing the type to GT is enough for both entry points to
        // refuse the experiment.
        run.experiment.setExperimentType(new ExperimentType("GT"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new RDMLUtil().writeToStream(run.experiment, out);
        // writeToStream writes no bytes at all for the unsupported type, and toXML returns null
        // rather than an empty document.
        assertEquals(0, out.size());
        assertNull(new RDMLUtil().toXML(run.experiment));
    }
}
