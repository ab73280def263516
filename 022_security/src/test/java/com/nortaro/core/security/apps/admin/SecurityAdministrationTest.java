package com.nortaro.core.security.apps.admin;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.auth.TextInteractor;
import com.nortaro.core.security.auth.impl.AuthenticationPolicySPImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The security administration (AdminToolAccPF) as the first administrator, logged in, uses it: the
 * password policies set in its dialog are stored in the policy document; a data group named in the
 * New Data Group wizard is stored when saved.
 */
public class SecurityAdministrationTest
{
    private AdminToolAccPF mAdmin;

    /** The security administration of the first administrator, on a fresh database with the security audit setup. */
    private AdminToolAccPF administrator() throws Exception
    {
        CoreDatabase.reset();
        CoreDatabase.run("com.nortaro.core.security.audit.UserMap");
        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        return mAdmin = new AdminToolAccPF();
    }

    /** Closed as the shell closes it (its cache of security objects is dropped). */
    @After
    public void close()
    {
        if (mAdmin != null)
            mAdmin.shutdown();
    }

    /** The component with this text. */
    private static Component withText(Component c, String text)
    {
        if ((c instanceof JLabel && text.equals(((JLabel) c).getText()))
            || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText().trim())))
            return c;
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children)
        {
            Component found = withText(child, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The field laid out after the component with this text. */
    private static JTextField fieldAfter(Container dialog, String text)
    {
        Component label = withText(dialog, text);
        Component[] row = label.getParent().getComponents();
        for (int i = 0; i < row.length - 1; i++)
            if (row[i] == label)
                return (JTextField) row[i + 1];
        throw new AssertionError(text);
    }

    @Test
    public void attemptsAndSuspensionSetInTheDialogAreStored() throws Exception
    {
        final AdminToolAccPF admin = administrator();
        SwingUtilities.invokeLater(() -> ((JMenuItem) withText(admin.getMenuBar(), "Password Policies")).doClick());
        AuthPoliciesDlg dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++)
        {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof AuthPoliciesDlg && w.isShowing())
                    dialog = (AuthPoliciesDlg) w;
        }
        final AuthPoliciesDlg policies = dialog;
        SwingUtilities.invokeAndWait(() -> {
            fieldAfter(policies, "Max Login Attempts").setText("5");
            ((AbstractButton) withText(policies, "Suspend for")).doClick();
            fieldAfter(policies, "Suspend for").setText("30");
            ((AbstractButton) withText(policies, "OK")).doClick();
        });

        MaxFailureAttemptsPolicy stored =
            (MaxFailureAttemptsPolicy) new AuthenticationPolicySPImpl().query(MaxFailureAttemptsPolicy.NAME);
        assertEquals(5, stored.getMaxAttempts());
        assertEquals(MaxFailureAttemptsPolicy.SUSPEND_USER, stored.getUserStateUponFailure());
        assertEquals(30, stored.getSuspensionTime());
    }

    private static Component first(Component c, Class type, String name)
    {
        if (type.isInstance(c) && c.isShowing() && (name == null || name.equals(c.getName())))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                Component found = first(child, type, name);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void dataGroupNamedInTheWizardIsStoredOnSave() throws Exception
    {
        final AdminToolAccPF admin = administrator();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Security Administration");
            frame.setContentPane(admin.getDetailPane());
            frame.setJMenuBar(admin.getMenuBar());
            frame.setSize(900, 600);
            frame.setVisible(true);
        });

        final Commands commands = (Commands) admin.m_app.getCommands();
        SwingUtilities.invokeLater(() -> commands.m_actionNewDataGroup.actionPerformed(null));
        WizardManagerDialog wizard = null;
        for (int i = 0; i < 300 && wizard == null; i++)
        {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof WizardManagerDialog && w.isShowing())
                    wizard = (WizardManagerDialog) w;
        }
        final WizardManagerDialog dialog = wizard;
        // the introduction, the properties page
        SwingUtilities.invokeAndWait(() -> ((JButton) first(dialog, JButton.class, "Next")).doClick());
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) first(dialog, JTextField.class, null)).setText("Plates");
            ((JButton) first(dialog, JButton.class, "Next")).doClick();
        });
        // the work groups, the summary, Finish
        for (int i = 0; i < 5 && dialog.isShowing(); i++)
            SwingUtilities.invokeAndWait(() -> ((JButton) first(dialog, JButton.class, "Next")).doClick());
        SwingUtilities.invokeAndWait(() -> commands.m_actionSave.actionPerformed(null));

        assertEquals(Arrays.asList(Arrays.asList("Plates")),
            CoreDatabase.rows("SELECT name FROM iasec_data_group WHERE name <> '21CFR-11'"));
    }
}
