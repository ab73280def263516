package com.nortaro.core.presentation.startup;

import static org.junit.Assert.assertTrue;

import com.nortaro.core.presentation.nav.api.NavigatorApplication;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * NavigatorApplication started on its own, as its users start it with its two properties files:
 * the Navigator shows and is initialized.
 */
public class NavigatorApplicationTest
{
    @Test
    public void navigatorStartsOnItsOwn() throws Exception
    {
        File apps = File.createTempFile("navapps", ".properties");
        File persist = File.createTempFile("navpersist", ".properties");
        apps.deleteOnExit();
        persist.deleteOnExit();

        final String[] paths = { apps.getPath(), persist.getPath() };
        // built on the event thread: the windows of the tests before this one in the JVM are laid
        // out there, and a tool bar validated on two threads at once failed (layout NPE)
        SwingUtilities.invokeAndWait(() -> NavigatorApplication.main(paths));

        assertTrue(NavigatorApplication.isInitialized());
        assertTrue(PresentationFrameworkTest.names(PresentationFrameworkTest.waitForTree("AB Navigator")).contains("AB Navigator"));
    }
}
