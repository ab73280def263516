/*
 * Copies the materials CSV files from test resources into a fresh temporary home and swaps the
 * Spring instrument manager's registered instruments for a single proxy instrument of type
 * stepone. It then checks the kit list, an experiment's order materials and the text the materials
 * list report prints for them. The registered instruments are saved first and restored in a
 * finally block, so the shared Spring bean is left as it was even when an assertion fails.
 */
package com.nortaro.sds.platform.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.Experiment;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.flatwizard.model.Kit;
import com.nortaro.sds.platform.experiment.flatwizard.model.MaterialListCSVUtil;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.IEnvironment;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.instrument2.SpringInstrumentManager;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.Test;

/**
 * The materials list of the home's config/portal-data (as the start copies it there): all kits, and
 * an experiment's materials (its instrument, type, chemistry and ramp speed), printed through the
 * materials list report.
 */
public class MaterialListTest {

    @Test
    public void materialsListOfAnExperiment() throws Exception {
        IEnvironment env = Application.getInstance().getEnvironment();
        // A new temporary home gives a config directory that holds only the files copied below.
        env.setHomeDir(Files.createTempDirectory("home").toString());
        File portalData = new File(env.getConfigDir(), "portal-data");
        portalData.mkdirs();
        // These are the only two CSV files copied into portal-data; the kit and material lookups
        // below read them from there.
        for (String name : new String[] { "portal_materials.csv", "typed_materials_stepone.csv" }) {
            InputStream in = getClass().getResourceAsStream("/config/portal-data/" + name);
            Files.copy(in, new File(portalData, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
        final InstrumentType stepOne = new InstrumentType();
        stepOne.setID("stepone");
        // The proxy answers getType with the stepone type and returns null for every other method,
        // so only the instrument type matters here.
        IInstrument instrument = (IInstrument) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { IInstrument.class }, (proxy, method, args) -> "getType".equals(method.getName()) ? stepOne : null);
        SpringInstrumentManager manager = (SpringInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
        // Kept so that the finally block can put the original instruments back.
        List registered = manager.getRegisteredInstruments();
        manager.setRegisteredInstruments(Arrays.asList(instrument));
        try {
            List<Kit> all = MaterialListCSVUtil.instance().getAllKitMaterials();
            // Six kits, read in file order: the first is a master mix and the last is a common
            // kit.
            assertEquals(6, all.size());
            assertEquals("Universal PCR Master Mix", all.get(0).getName());
            assertEquals(OrderMaterialType.MASTER_MIX, all.get(0).getType());
            assertEquals(OrderMaterialType.COMMON_KIT, all.get(5).getType());

            // an experiment's materials list, as the order panel gets it and prints it
            Experiment experiment = new Experiment() { };
            experiment.setInstrumentTypeId("stepone");
            experiment.setExperimentType(new ExperimentType("rq"));
            experiment.setChemistryType(Chemistry.TAQMAN);
            // The instrument type, experiment type, chemistry and ramp speed together choose the
            // materials; Fast selects the fast master mix MAT-1002.
            experiment.setTCProtocolMode(TCProtocolMode.Fast);
            List<OrderMaterial> materials = experiment.getOrderMaterials();
            List<String> parts = new ArrayList<String>();
            for (OrderMaterial material : materials) {
                parts.add(material.getMaterialPartNumber());
            }
            // The part numbers must come back in this exact order, not just as a set.
            assertEquals("[MAT-1002, MAT-3001, MAT-4001, MAT-2001]", parts.toString());

            InputStream template = getClass().getResourceAsStream("/com/nortaro/sds/platform/experiment/swing/report/MaterialListReport.jasper");
            // The compiled report is filled with the material beans and no parameters.
            JasperPrint print = JasperFillManager.fillReport(template, new HashMap<String, Object>(), new JRBeanCollectionDataSource(materials));
            String text = "";
            // Joins the first page's text fields with "|" after each one, so the fields printed
            // for one material appear as part|name|description|.
            for (Object element : ((JRPrintPage) print.getPages().get(0)).getElements()) {
                text += element instanceof JRPrintText ? ((JRPrintText) element).getText() + "|" : "";
            }
            // The collected text is passed as the failure message, so a mismatch shows what was
            // printed.
            assertTrue(text, text.contains("MAT-1002|Fast PCR Master Mix|Master mix for fast runs (5 mL)|"));
        } finally {
            manager.setRegisteredInstruments(registered);
        }
    }
}
