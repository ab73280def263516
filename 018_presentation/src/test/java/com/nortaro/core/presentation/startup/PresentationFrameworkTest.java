package com.nortaro.core.presentation.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.User;
import com.nortaro.core.security.auth.LoggedInUserServer;
import com.nortaro.core.security.auth.LoginHandlerTest.ScriptedInteractor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Presentation Framework shell as its users start it (ab-presentation.xml and core-applist.xml
 * from the class path, the applications known to security through SecurityAppsBootStrap): the
 * Navigator lists the core applications, and selecting one opens it on the database; its About box
 * shows the software revision and the application server's host.
 */
public class PresentationFrameworkTest
{
    /** The text the tree shows on each of its rows. */
    static List<String> names(JTree tree)
    {
        List<String> into = new ArrayList<String>();
        for (int row = 0; row < tree.getRowCount(); row++)
        {
            Object value = tree.getPathForRow(row).getLastPathComponent();
            Component label = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, false, true, false, row, false);
            into.add(label instanceof JLabel ? ((JLabel) label).getText() : String.valueOf(value));
        }
        return into;
    }

    /** The labels below c, in their order. */
    private static List<JLabel> labels(Component c, List<JLabel> into)
    {
        if (c instanceof JLabel)
            into.add((JLabel) c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                labels(child, into);
        return into;
    }

    /** The node names of the first shown tree that holds name, or null. */
    private static JTree tree(Component c, String name)
    {
        if (c instanceof JTree && c.isShowing())
        {
            if (names((JTree) c).contains(name))
                return (JTree) c;
        }
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                JTree found = tree(child, name);
                if (found != null)
                    return found;
            }
        return null;
    }

    static JTree waitForTree(String name) throws Exception
    {
        // looked for on the event thread: the tree's renderer is the one its painting uses
        final JTree[] found = new JTree[1];
        for (int i = 0; i < 300 && found[0] == null; i++)
        {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Frame f : Frame.getFrames())
                    if (found[0] == null)
                        found[0] = tree(f, name);
            });
        }
        if (found[0] == null)
            throw new AssertionError("no tree with " + name + " is shown");
        return found[0];
    }

    /** Double-clicks the application's row, as a user opens it. */
    private static void open(final JTree navigator, final String name) throws Exception
    {
        final Point[] at = new Point[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                int row = names(navigator).indexOf(name);
                Rectangle r = navigator.getRowBounds(row);
                Point p = navigator.getLocationOnScreen();
                at[0] = new Point(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
            }
        });
        Robot robot = new Robot();
        robot.mouseMove(at[0].x, at[0].y);
        for (int i = 0; i < 2; i++)
        {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
    }

    /**
     * The navigator's About box, then the security administration with its challenge flag set: the
     * first login is cancelled, the second logs the administrator in (registered as the logged-in user).
     */
    @Test
    public void navigatorListsTheCoreApplicationsAndOpensSecurityAdministrationAfterACancelledLogin() throws Exception
    {
        CoreDatabase.reset();
        CoreDatabase.run("com.nortaro.core.security.install.SecurityAppsBootStrap", "../018_presentation/home/security-bootstrap.xml");
        try (Connection con = CoreDatabase.connect();
            PreparedStatement stmt = con.prepareStatement("UPDATE iasec_application SET challenge = TRUE WHERE app_name = ?"))
        {
            stmt.setString(1, "Security Administration");
            stmt.executeUpdate();
        }
        System.setProperty("com.nortaro.core.security.Interactor", ScriptedInteractor.class.getName());
        ScriptedInteractor.answer("Administrator", null);

        PresentationFramework.main(new String[0]);

        final JTree navigator = waitForTree("AB Navigator");
        List<String> apps = names(navigator);
        String[] expected = { "Security Administration", "Functional Access Builder", "Product Manager", "Security Event Viewer",
            "Audit Trail Viewer", "Audit Map Builder", "Audit and E-Signature Configuration", "E-Signature History Viewer" };
        for (int i = 0; i < expected.length; i++)
            assertTrue(apps.toString(), apps.contains(expected[i]));

        // the About box: the revision of ab.home's SoftwareRevision.txt, the host the services run on
        final AbstractButton about = CoreGui.button(SwingUtilities.getWindowAncestor(navigator), "About AB Navigator");
        SwingUtilities.invokeLater(() -> about.doClick());
        final AboutDlgGui dialog = CoreGui.showing(AboutDlgGui.class);
        List<String> labels = new ArrayList<String>();
        for (JLabel label : labels(dialog, new ArrayList<JLabel>()))
            labels.add(label.getText());
        assertEquals(labels.toString(), "1.0", labels.get(labels.indexOf("Version:") + 1));
        assertEquals(labels.toString(), "0", labels.get(labels.indexOf("Patch Level:") + 1));
        assertEquals(labels.toString(), InetAddress.getLocalHost().getCanonicalHostName(),
            labels.get(labels.indexOf("Application Server:") + 1));
        SwingUtilities.invokeAndWait(dialog::dispose);

        open(navigator, "Security Administration");
        for (int i = 0; i < 100 && !ScriptedInteractor.ANSWERS.isEmpty(); i++)
            Thread.sleep(100);
        ScriptedInteractor.answer("Administrator", "Administrator");
        open(navigator, "Security Administration");
        // the security administration's tree of users and job types, read from the database
        JTree users = waitForTree("Administrator");
        assertTrue(names(users).toString(), names(users).contains("Admin JT"));
        User user = ((LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer")).getLoggedInUser();
        assertEquals("Administrator", user.getLoginName());
    }
}
