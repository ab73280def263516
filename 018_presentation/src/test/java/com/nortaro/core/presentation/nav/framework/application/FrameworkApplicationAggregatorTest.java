/*
 * Opens the navigator and then a viewer, switches the context from the navigator to the viewer,
 * and deregisters the viewer. The test expects the current application to fall back to the
 * navigator. It also expects the closed viewer not to be kept as the previous application, so the
 * previous application is null.
 */
package com.nortaro.core.presentation.nav.framework.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The framework's record of the current and previous applications as applications close.
 */
public class FrameworkApplicationAggregatorTest
{
    @Test
    public void theCurrentApplicationClosedIsNotKeptAsPrevious()
    {
        EnrichedApplication navigator = new EnrichedApplication(null);
        EnrichedApplication viewer = new EnrichedApplication(null);
        FrameworkApplicationAggregator.createFrameworkApplicationAggregator(navigator);
        FrameworkApplicationAggregator apps = FrameworkApplicationAggregator.getInstance();
        apps.registerApplication(viewer);
        apps.contextSwitched(new ApplicationContextSwitchedEvent(this, navigator, viewer));

        apps.deregisterApplication(viewer);

        assertSame(navigator, apps.getCurrentApplication());
        assertTrue("the closed application is kept as previous", apps.getPreviousApplication() == null);
    }
}
