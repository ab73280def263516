package com.nortaro.core.audit.apps.map.config;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;
import com.nortaro.core.security.auth.LoginHandler;
import com.nortaro.core.security.auth.TextInteractor;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The audit and e-signature configuration (AuditConfigStartUp) as the logged-in administrator uses
 * it in the shell's window: e-signatures turned on in its e-signature settings and saved make the
 * next version of the configuration, with signing on.
 */
public class AuditConfigurationTest
{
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
        CoreGui.show(app);

        SwingUtilities.invokeAndWait(() -> {
            CoreGui.button(app.m_frame.m_esigPanel, "Enable ESig").doClick();
            app.m_frame.m_cmds.save_actionPerformed(null);
        });

        assertEquals(Arrays.asList(Arrays.asList("N", "MODIFIED"), Arrays.asList("Y", "CURRENT")),
            CoreDatabase.rows("SELECT is_esig_enabled, status FROM iaesg_config ORDER BY minor_version, major_version"));
    }
}
