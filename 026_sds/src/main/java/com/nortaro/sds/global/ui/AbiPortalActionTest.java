/*
 * JUnit 3 tests for AbiPortalAction. Two tests check the browser path and the address that the
 * constructor loads from the portal properties. One starts the browser with the same command line
 * the action builds and kills it after three seconds. One checks that a removed property change
 * listener gets no further events.
 */
package com.nortaro.sds.global.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * AbiPortalActionTest.
 */
public class AbiPortalActionTest extends TestCase {

	/**
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * Constructor.
	 * @param name String
	 */
	public AbiPortalActionTest (String name) {
		super(name);
	}
	
	/**
	 * testDefaultBrowser.
	 */
	public void testDefaultBrowser() {
	    AbiPortalAction action = new AbiPortalAction();
	    // Depends on the values in the portal properties, so a different configured browser path
	    // fails this test.
	    Assert.assertEquals("The default browser is wrong", 
	            action.getValue(AbiPortalAction.BROWSER), 
	            "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE");
	}
	
	/**
	 * testDefaultHttpAddress.
	 */
	public void testDefaultHttpAddress() {
        AbiPortalAction action = new AbiPortalAction();
        Assert.assertEquals("The default http address", 
                action.getValue(AbiPortalAction.HTTP_ADDRESS), 
                "http://portal.example/connect/");
	}
	
	/**
	 * testLaunchPortal.
	 */
	public void testLaunchPortal() {
	    AbiPortalAction action = new AbiPortalAction();
	    try {
            // Builds the command by hand, the same way actionPerformed does, instead of calling
            // it, so that the process handle is kept and can be destroyed afterwards.
            StringBuffer command = new StringBuffer();
            command.append("\"").append(action.getValue(AbiPortalAction.BROWSER)).append("\"");
            command.append(" ").append(action.getValue(AbiPortalAction.HTTP_ADDRESS));
            Process p = Runtime.getRuntime().exec(command.toString());
            // Gives the browser three seconds to start before it is killed; an interrupt during
            // the wait fails the test.
            Thread.sleep(3000);
            p.destroy();
        } catch (IOException e) {
            Assert.fail("Exception caught while launchig browser");
        } catch (InterruptedException e) {
            Assert.fail("browser could not be terminated");
        }
	}

    /**
     * Test that a removed property change listener is no longer notified.
     */
    public void testListeners() {
        final AbiPortalAction action = new AbiPortalAction();
        TestPropertyChangeListener listener = new TestPropertyChangeListener();
        action.addPropertyChangeListener(listener);
        // putValue fires a property change for a new key, so the listener counts one call here and
        // none after its removal below, which gives the expected count of 1.
        action.putValue("test", "value");
        action.removePropertyChangeListener(listener);
        action.putValue("test", "new value");
        Assert.assertEquals("Too many PropertyChanged calls", 1, listener.propsCallCount);
    }
    
    /**
     * TestPropertyChangeListener.
     */
    private class TestPropertyChangeListener implements PropertyChangeListener {
        /**
         * propsCallCount public.
         */
        public int propsCallCount = 0;
        /**
         * Method propertyChange.
         * @param event PropertyChangeEvent
         * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent event) {
            // Each call also asserts the name test and the new value value, so the later "new
            // value" change would fail here if it still arrived.
            propsCallCount++;
            Assert.assertEquals("PropertyName is wrong", event.getPropertyName(), "test");
            Assert.assertEquals("Property value wrong", event.getNewValue(), "value");
        }
    }
}
