package com.nortaro.core.presentation.startup;

import static org.junit.Assert.assertTrue;

import com.nortaro.core.presentation.nav.api.NavigatorApplication;

import java.io.File;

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

        NavigatorApplication.main(new String[] { apps.getPath(), persist.getPath() });

        assertTrue(NavigatorApplication.isInitialized());
        assertTrue(PresentationFrameworkTest.names(PresentationFrameworkTest.waitForTree("AB Navigator")).contains("AB Navigator"));
    }
}
