/*
 * Bootstraps the security database, starts the Presentation Framework, and opens each of the eight
 * core applications in turn from the "AB Navigator" tree. For each application the test waits
 * until the framework reports that application as current, or until an error dialog appears. It
 * then fails with the application's name if an error dialog is showing, or if a different
 * application is current.
 */
package com.nortaro.core.presentation.startup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.presentation.nav.framework.application.ApplicationContextSwitcher;
import com.nortaro.core.presentation.nav.framework.application.EnrichedApplication;
import com.nortaro.core.presentation.nav.framework.application.FrameworkApplicationAggregator;
import com.nortaro.core.presentation.nav.framework.application.FrameworkTree;
import com.nortaro.core.security.CoreDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each core application opens in the Presentation Framework's Navigator without an error.
 */
public class NavigatorApplicationsTest
{
    /** The message of a shown error dialog, or null. */
    private static String error()
    {
        // Only an ErrorDialog that is actually showing counts, so dialogs already closed but still
        // listed among the windows are ignored.
        for (Window w : Window.getWindows())
            if (w instanceof ErrorDialog && w.isShowing())
                return ((ErrorDialog) w).getTitle() + ": " + texts(w);
        return null;
    }

    /**
     * Collects the text of every label under c, depth-first, each followed by a space, so the
     * assertion message carries the dialog's wording.
     */
    private static String texts(Component c)
    {
        StringBuilder text = new StringBuilder();
        if (c instanceof JLabel)
            text.append(((JLabel) c).getText()).append(' ');
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                text.append(texts(child));
        return text.toString();
    }

    @Test
    public void everyCoreApplicationOpensInTheNavigator() throws Exception
    {
        // Set before the bootstrap runs, so the checksum initializer named here is in place when
        // the database is filled.
        System.setProperty("com.nortaro.core.esig.ChecksumInitializer", "com.nortaro.core.esig.impl.ESigChecksumInitializer");
        CoreDatabase.reset();
        CoreDatabase.run("com.nortaro.core.security.install.SecurityAppsBootStrap", "../018_presentation/home/security-bootstrap.xml");
        // the audit map builder and configuration write their settings into the working directory
        new File("AuditMapBuilder.properties").deleteOnExit();
        new File("AuditMapConfig.properties").deleteOnExit();
        PresentationFramework.main(new String[0]);
        final JTree navigator = PresentationFrameworkTest.waitForTree("AB Navigator");

        String[] apps = { "Security Administration", "Functional Access Builder", "Product Manager", "Security Event Viewer",
            "Audit Trail Viewer", "Audit Map Builder", "Audit and E-Signature Configuration", "E-Signature History Viewer" };
        for (int i = 0; i < apps.length; i++)
        {
            final String name = apps[i];
            // A one-element array lets the event-thread task hand the opened application back to
            // this thread.
            final EnrichedApplication[] app = new EnrichedApplication[1];
            // selected and opened as the navigator's double-click does (later: an error dialog is modal)
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    navigator.setSelectionRow(PresentationFrameworkTest.names(navigator).indexOf(name));
                    // The application is read from the tree's selection, which the previous line
                    // has just set.
                    app[0] = FrameworkTree.getInstance().getSelectedApplication();
                    ApplicationContextSwitcher.getInstance().switchContext(navigator, app[0]);
                }
            });
            // Polls every 100 ms for at most 200 rounds (about 20 seconds), stopping early when an
            // error dialog shows or when the framework's current application is the one just
            // opened.
            for (int wait = 0; wait < 200 && error() == null
                && (app[0] == null || FrameworkApplicationAggregator.getInstance().getCurrentApplication() != app[0]); wait++)
                Thread.sleep(100);
            // The extra 300 ms gives an error raised just after the switch time to show before the
            // checks below.
            Thread.sleep(300);
            assertNull(name, error());
            assertSame(name, app[0], FrameworkApplicationAggregator.getInstance().getCurrentApplication());
        }
    }
}
