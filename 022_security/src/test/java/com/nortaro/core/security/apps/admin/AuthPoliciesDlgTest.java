package com.nortaro.core.security.apps.admin;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.MaxFailureAttemptsPolicy;
import com.nortaro.core.security.auth.TextInteractor;
import com.nortaro.core.security.auth.impl.AuthenticationPolicySPImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The security administration's password policies, as the first administrator changes them: the
 * maximum of login attempts and a suspension set in its dialog and confirmed are stored in the
 * policy document.
 */
public class AuthPoliciesDlgTest
{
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
        CoreDatabase.reset();
        // the first administrator, whose job type may change the policies
        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        final AdminToolAccPF admin = new AdminToolAccPF();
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
}
