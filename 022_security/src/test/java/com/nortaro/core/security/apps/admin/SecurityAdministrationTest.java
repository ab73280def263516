package com.nortaro.core.security.apps.admin;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.auth.TextInteractor;
import com.nortaro.core.security.auth.impl.AuthenticationPolicySPImpl;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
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

    /** The field laid out after the component with this text (a label or a radio button). */
    private static JTextField fieldAfter(Container dialog, String text)
    {
        Component label = CoreGui.find(dialog, JComponent.class, c -> (c instanceof JLabel && text.equals(((JLabel) c).getText()))
            || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())));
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
        SwingUtilities.invokeLater(() -> CoreGui.button(admin.getMenuBar(), "Password Policies").doClick());
        final AuthPoliciesDlg policies = CoreGui.showing(AuthPoliciesDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            fieldAfter(policies, "Max Login Attempts").setText("5");
            CoreGui.button(policies, "Suspend for").doClick();
            fieldAfter(policies, "Suspend for").setText("30");
            CoreGui.button(policies, "OK").doClick();
        });

        MaxFailureAttemptsPolicy stored =
            (MaxFailureAttemptsPolicy) new AuthenticationPolicySPImpl().query(MaxFailureAttemptsPolicy.NAME);
        assertEquals(5, stored.getMaxAttempts());
        assertEquals(MaxFailureAttemptsPolicy.SUSPEND_USER, stored.getUserStateUponFailure());
        assertEquals(30, stored.getSuspensionTime());
    }

    @Test
    public void dataGroupNamedInTheWizardIsStoredOnSave() throws Exception
    {
        final AdminToolAccPF admin = administrator();
        CoreGui.show(admin);

        final Commands commands = (Commands) admin.m_app.getCommands();
        SwingUtilities.invokeLater(() -> commands.m_actionNewDataGroup.actionPerformed(null));
        CoreGui.runWizard("Plates");
        SwingUtilities.invokeAndWait(() -> commands.m_actionSave.actionPerformed(null));

        assertEquals(Arrays.asList(Arrays.asList("Plates")),
            CoreDatabase.rows("SELECT name FROM iasec_data_group WHERE name <> '21CFR-11'"));
    }
}
