package com.nortaro.core.audit.apps.map.config;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.TextInteractor;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The audit and e-signature configuration (AuditConfigStartUp) as the logged-in administrator uses
 * it in the shell's window: e-signatures turned on in its e-signature settings and saved make the
 * next version of the configuration, with signing on.
 */
public class AuditConfigurationTest
{
    private static AbstractButton enableESig(Component c)
    {
        if (c instanceof AbstractButton && "Enable ESig".equals(((AbstractButton) c).getText()))
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                AbstractButton found = enableESig(child);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void signingTurnedOnAndSavedIsTheNewCurrentConfiguration() throws Exception
    {
        System.setProperty("com.nortaro.core.esig.ChecksumInitializer", "com.nortaro.core.esig.impl.ESigChecksumInitializer");
        CoreDatabase.reset();
        // the security audit setup (21CFR-11 groups) that changes of the configuration are audited in
        CoreDatabase.run("com.nortaro.core.security.audit.UserMap");
        System.setProperty("com.nortaro.core.security.Interactor", TextInteractor.class.getName());
        new LoginHandler().login();
        final AuditConfigStartUp app = new AuditConfigStartUp();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Audit and E-Signature Configuration");
            frame.setContentPane(app.getDetailPane());
            frame.setJMenuBar(app.getMenuBar());
            frame.setSize(900, 600);
            frame.setVisible(true);
        });

        SwingUtilities.invokeAndWait(() -> {
            enableESig(app.m_frame.m_esigPanel).doClick();
            app.m_frame.m_cmds.save_actionPerformed(null);
        });

        assertEquals(Arrays.asList(Arrays.asList("N", "MODIFIED"), Arrays.asList("Y", "CURRENT")),
            CoreDatabase.rows("SELECT is_esig_enabled, status FROM iaesg_config ORDER BY minor_version, major_version"));
    }
}
