/*
 * Unit tests for TemperaturePlotDataImpl under JUnit 3. setUp builds a fresh model and registers
 * the test itself as its listener, so handleCurveFamilyEvent sets eventFired whenever the model
 * notifies, and tests read that flag to check that changes reach listeners. tearDown unregisters
 * the listener and clears the flag, so each test starts with no profiles and no recorded event.
 * The tests cover adding, removing and finding profiles by name, recording temperatures, and
 * reading curve visibility, colour and counts.
 */
package com.nortaro.sds.util;

import com.nortaro.sds.tools.graphing.CurveFamilyEvent;
import com.nortaro.sds.tools.graphing.ICurveFamilyEventListener;

import java.awt.Color;

import junit.framework.TestCase;

public class TemperaturePlotDataImplTest extends TestCase implements ICurveFamilyEventListener 
{

	private TemperaturePlotDataImpl model;
	private static final String THERMAL_PROFILE_1 = "Sample Temperature";
	private static final String THERMAL_PROFILE_2 = "Cover Temperature";
	
	private boolean eventFired;
	
    public void testGetSetTemperature1() {
    	
        int temp = 37;
        long time = 10;
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        this.model.setTemperature(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, temp, time);
        assertTrue("Wrong thermal record",temp == this.model.getTemperature(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, 0));
        // eventFired is already true after addThermalProfile fires, so this check alone does not
        // tell setTemperature's notification apart.
        assertTrue("Listeners not updated",this.eventFired);
        
    }

    public void testGetSetTemperature2() {
    	
        int temp = 37;
        long time = 10;
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        this.model.setTemperature(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, temp, time);
        
        try
        {
            // Lookup matches the exact profile name, and an unknown name throws instead of
            // returning a default.
            this.model.getTemperature("Dummy", 0);
            fail("Expecting an illegal argument exception ");
        }
        catch (IllegalArgumentException exp)
        {
            assertTrue(true);
        }
        
    }

    public void testGetSetTemperature3() {
    	
        int temp = 37;
        long time = 10;
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        
        try
        {
            // setTemperature looks up the profile before it checks the time stamp, so an unknown
            // name throws even with a valid time.
            this.model.setTemperature("Dummy", temp, time);
            fail("Expecting an illegal argument exception ");
        }
        catch (IllegalArgumentException exp)
        {
            assertTrue(true);
        }
        
    }

    public void testaddThermalProfile() {
    	
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        assertTrue("Listeners not updated",this.eventFired);
        
        // Profiles are equal when their names match, so the contains check rejects a second add
        // with the same name.
        try
        {
            // Adding again should result in an exception.
            this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
            fail("Expecting an illegal argument exception ");
        }
        catch (IllegalArgumentException exp)
        {
            assertTrue(true);
        }
    }

    public void testGetSetCurveVisible() {
    	
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_2);
        
        // Cover Temp should not be visible.
        this.model.setCurveVisible(1, false);
        // Curves are indexed in the order they were added, so index 1 is the cover profile.
        assertTrue(!this.model.getCurveVisible(1));
        
        this.model.setCurveVisible(1, true);
        assertTrue(this.model.getCurveVisible(1));
        
        assertTrue("Listeners not updated",this.eventFired);
    }

    public void testGetSetCurveColor() {
    	
        // The two-argument add stores the given colour, while the one-argument form uses blue, so
        // cyan makes the stored colour visible to the check.
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, Color.CYAN);
        
        assertTrue("Wrong thermal graphs color", this.model.getCurveColor(0).equals(Color.CYAN));
        
        this.model.setCurveColor(0, Color.BLUE);
        assertTrue("Colors not updated", this.model.getCurveColor(0).equals(Color.BLUE));
        assertTrue("Listeners not updated",this.eventFired);
    }

    public void testgetCurveCount() {
    	
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_2);
        assertTrue("Invalid curve count.",this.model.getCurveCount() == 2);
        
    }

    public void testGetCurvePointCount() {
    	
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        // The model keeps one last time stamp for all profiles; 1000 then 5000 rises, so both
        // records are kept and the count is 2.
        this.model.setTemperature(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, 40, 1000);
        this.model.setTemperature(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, 70, 5000);
        
        assertTrue("Invalid curve points.",this.model.getCurvePointCount(0)==2);
        
    }

    
    public void testRemoveThermalProfile()
    {
        this.model.addThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        // Removal fires an event only when the profile was present, and afterwards the name no
        // longer resolves.
        this.model.removeThermalProfile(TemperaturePlotDataImplTest.THERMAL_PROFILE_1);
        
        // Should result in an exception.
        try
        {
            // Fails on the name lookup, since the profile was removed, even though 5000 is a later
            // time stamp.
            this.model.setTemperature(TemperaturePlotDataImplTest.THERMAL_PROFILE_1, 70, 5000);
            fail("Expecting an IllegalArgumentException");
        }
        catch (IllegalArgumentException exp)
        {
            assertTrue(true);
        }
    }
    
	/* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() 
    {
        
        // A new model per test, because the last added time and the growing top and right edges
        // are state that later calls depend on.
        this.model = new TemperaturePlotDataImpl();
        model.addCurveFamilyEventListener(this);
        
    }

	/* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() 
    {
        this.model.removeCurveFamilyEventListener(this);
        // Cleared here so a flag set in one test cannot satisfy the next test's listener checks.
        this.eventFired=false;
        this.model = null;
    }

	/* (non-Javadoc)
     * @see com.nortaro.sds.tools.graphing.ICurveFamilyEventListener#handleCurveFamilyEvent(com.nortaro.sds.tools.graphing.CurveFamilyEvent)
     */
    public void handleCurveFamilyEvent(CurveFamilyEvent event)
    {
        // Records only that some notification came, not how many or what changed.
        this.eventFired=true;
    }
}
