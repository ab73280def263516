/*
 * Runs only with a display and the login property set, then drives the login window from the test
 * thread: it reads the user list, selects DEFAULT, presses Log In, and checks the main frame, the
 * system preferences' user and the user's preference folder under the program's home.
 */
package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.find;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Started with -Dlogin=true (surefire's login execution), the program asks who is working in its
 * login window, which lists the guest and the users with a preference folder; the user chosen
 * becomes the preferences' user and the main frame shows.
 */
public class LoginTest {

    @Test
    public void theUserChosenInTheLoginWindowBecomesThePreferencesUser() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Boolean.getBoolean reads the system property, so an absent value or anything but "true"
        // skips the test.
        Assume.assumeTrue(Boolean.getBoolean("login"));
        RunningProgram program = RunningProgram.start();
        try {
            JDialog login = (JDialog) waitForWindow("LoginWindow");
            final JComboBox names = find(login, JComboBox.class);
            List<String> users = new ArrayList<String>();
            for (int i = 0; i < names.getItemCount(); i++) {
                users.add(String.valueOf(names.getItemAt(i)));
            }
            // Order matters: the guest comes first, then each user folder.
            assertEquals("[Guest, DEFAULT]", users.toString());

            final AbstractButton button = button(login, "Log In");
            // Selecting and clicking are queued together on the event thread, so Log In acts on
            // DEFAULT.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    names.setSelectedItem("DEFAULT");
                    button.doClick();
                }
            });
            JFrame frame = RunningProgram.waitForMainFrame(120000);
            assertNotNull("the main frame is shown", frame);
            // With null as the default, a missing key fails this comparison.
            assertEquals("DEFAULT", Preferences.systemRoot().get("user", null));
            assertTrue(program.home.getPath(), new java.io.File(program.home, "config/prefs/user/DEFAULT").isDirectory());
        } finally {
            program.shutdown();
        }
    }
}
