package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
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
        Assume.assumeTrue(Boolean.getBoolean("login"));
        RunningProgram program = RunningProgram.start();
        try {
            JDialog login = null;
            for (int i = 0; i < 600 && login == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w.getClass().getSimpleName().equals("LoginWindow")) {
                        login = (JDialog) w;
                    }
                }
                Thread.sleep(200);
            }
            assertNotNull("the login window is shown", login);
            final JComboBox names = (JComboBox) find(login, JComboBox.class).get(0);
            List<String> users = new ArrayList<String>();
            for (int i = 0; i < names.getItemCount(); i++) {
                users.add(String.valueOf(names.getItemAt(i)));
            }
            assertEquals("[Guest, DEFAULT]", users.toString());

            JButton logIn = null;
            for (Object b : find(login, JButton.class)) {
                if ("Log In".equals(((JButton) b).getText())) {
                    logIn = (JButton) b;
                }
            }
            final JButton button = logIn;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    names.setSelectedItem("DEFAULT");
                    button.doClick();
                }
            });
            JFrame frame = RunningProgram.waitForMainFrame(120000);
            assertNotNull("the main frame is shown", frame);
            assertEquals("DEFAULT", Preferences.systemRoot().get("user", null));
            assertTrue(program.home.getPath(), new java.io.File(program.home, "config/prefs/user/DEFAULT").isDirectory());
        } finally {
            program.shutdown();
        }
    }

    private static List<Component> find(Container in, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
