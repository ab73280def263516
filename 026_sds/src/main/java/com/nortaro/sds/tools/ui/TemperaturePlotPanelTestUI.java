/*
 * Runs a TemperaturePlotPanel in a real frame through jfcunit and checks that the legend check
 * boxes follow the data model and that clicking a box changes curve visibility in the model. Each
 * test starts from the empty model set up in setUp, adds profiles, and then finds check boxes by
 * their index among JCheckBox components.
 */
package com.nortaro.sds.tools.ui;

import com.nortaro.sds.util.TemperaturePlotDataImpl;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

import junit.extensions.jfcunit.JFCTestCase;
import junit.extensions.jfcunit.JFCTestHelper;
import junit.extensions.jfcunit.TestHelper;
import junit.extensions.jfcunit.eventdata.MouseEventData;
import junit.framework.Assert;

public class TemperaturePlotPanelTestUI extends JFCTestCase
{
    private static final String THERMAL_PROFILE_1 = "Sample Temperature";
    private static final String THERMAL_PROFILE_2 = "Cover Temperature";
    private static final String THERMAL_PROFILE_3 = "Block Temperature";

    /* variables declaration */
    private JFCTestHelper helper;
    private JFrame frame;
    private TemperaturePlotDataImpl model;
    private TemperaturePlotPanel tpPanel;


    public void testThermalProfilesCount()
    {
        model.addThermalProfile(THERMAL_PROFILE_1, Color.RED);
        model.addThermalProfile(THERMAL_PROFILE_2, Color.BLUE);
        model.addThermalProfile(THERMAL_PROFILE_3, Color.GREEN);

        // Boxes 0 to 2 must carry the profile names in the order they were added, which requires
        // the panel to rebuild its legend each time the curve count grows.
        JCheckBox chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 0);
        Assert.assertTrue(THERMAL_PROFILE_1.equals(chBox.getText()));

        chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 1);
        Assert.assertTrue(THERMAL_PROFILE_2.equals(chBox.getText()));

        chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 2);
        Assert.assertTrue(THERMAL_PROFILE_3.equals(chBox.getText()));
    }



    public void testDefaultState()
    {
        model.addThermalProfile(THERMAL_PROFILE_1, Color.RED);
        model.setCurveVisible(0, true);

        JCheckBox chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 0);
        Assert.assertTrue(chBox.isSelected());

        // Changing visibility only on the model must still update the box that already exists.
        model.setCurveVisible(0, false);
        chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 0);
        Assert.assertFalse(chBox.isSelected());
    }



    public void testThermalPlotDeselection() throws Exception
    {
        model.addThermalProfile(THERMAL_PROFILE_1, Color.RED);
        model.setCurveVisible(0, true);

        JCheckBox chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 0);

        Assert.assertTrue(chBox.isSelected()); // Check Box selected

        // The simulated click goes through the legend's change listener, so curve 0's visibility
        // in the model is expected to become false.
        helper.enterClickAndLeave(new MouseEventData(this, chBox));
        Assert.assertFalse("Check box de-selection is not working", model.getCurveVisible(0));
    }



    public void testThermalPlotSelection() throws Exception
    {
        model.addThermalProfile(THERMAL_PROFILE_1, Color.RED);
        model.setCurveVisible(0, false);

        JCheckBox chBox = (JCheckBox)TestHelper.findComponent(JCheckBox.class, 0);

        Assert.assertFalse(chBox.isSelected()); // Check Box de-selected

        helper.enterClickAndLeave(new MouseEventData(this, chBox));

        Assert.assertTrue(chBox.isSelected());
        Assert.assertTrue("Check box selection is not working", model.getCurveVisible(0));
    }



    public void testThermalPlotColorSelection() throws Exception
    {
        // TODO: need to figure out how to test for a color.
    }


    protected void setUp()
    {
        // The no-arg constructor first gives the graph an adapter; setGraphData then puts in the
        // test model and registers the panel as its listener.
        tpPanel = new TemperaturePlotPanel();
        helper = new JFCTestHelper();
        model = new TemperaturePlotDataImpl();
        tpPanel.setGraphData(model);
        frame = new JFrame();
        frame.setSize(400, 300);
        frame.getContentPane().add(tpPanel, BorderLayout.CENTER);
        frame.show();
    }


    protected void tearDown()
    {
        // Disposing the frame keeps its check boxes from being counted by the next test's index
        // lookups.
        frame.dispose();
        tpPanel = null;
        model = null;
    }
}
