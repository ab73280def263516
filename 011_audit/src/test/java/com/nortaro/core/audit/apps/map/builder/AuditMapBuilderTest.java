/*
 * Drives the audit map builder in the shell's window. It makes a map for the type Plate with the
 * New Map wizard, saves it to a temporary file and installs that file with AuditMapInstaller. Then
 * it checks the current map row in the database. Finally it opens the wizard again, cancels it,
 * and checks that Save is disabled.
 */
package com.nortaro.core.audit.apps.map.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The audit map builder (AMAppBuilderPF) in the shell's window: a map made with its New Map wizard
 * and saved to the file chosen in its save dialog is what AuditMapInstaller installs, with its type.
 */
public class AuditMapBuilderTest
{
    @Test
    public void mapMadeInTheWizardAndSavedIsInstalled() throws Exception
    {
        CoreDatabase.reset();
        new File("FileCommandsManager.properties").deleteOnExit();
        final AMAppBuilderPF builder = new AMAppBuilderPF();
        CoreGui.show(builder);
        // newFile runs to the end on the event thread before the New Map action starts.
        SwingUtilities.invokeAndWait(() -> builder.m_cmds.newFile());
        // invokeLater leaves this thread free to drive the wizard with runWizard while the action
        // runs on the event thread.
        SwingUtilities.invokeLater(() -> builder.m_cmds.m_actionNewMap.actionPerformed(null));
        CoreGui.runWizard("Plate");

        // The file is deleted straight after it is made, so only its unused name is handed to the
        // save dialog and the builder writes the file itself.
        final File file = File.createTempFile("auditmaps", ".xml");
        file.delete();
        file.deleteOnExit();
        CoreGui.saveAs(CoreGui.button(builder.getMenuBar(), "Save").getAction(), file);

        CoreDatabase.run("com.nortaro.core.audit.impl.AuditMapInstaller", file.getPath());

        // One current map, linking Plate to the default audit group.
        assertEquals(Arrays.asList(Arrays.asList("Plate", "Default Audit Group")),
            CoreDatabase.rows("SELECT t.name, g.name FROM iatop_level_type t, iaaud_audit_map m, iaaud_audit_group g"
                + " WHERE m.top_level_type_id = t.id AND m.audit_group_id = g.id AND m.status = 'CURRENT'"));

        SwingUtilities.invokeLater(() -> builder.m_cmds.m_actionNewMap.actionPerformed(null));
        final WizardManagerDialog wizard = CoreGui.showing(WizardManagerDialog.class);
        SwingUtilities.invokeAndWait(() -> CoreGui.button(wizard, "Cancel").doClick());

        final AtomicBoolean saveEnabled = new AtomicBoolean();
        // Save's state is read on the event thread and passed back through the AtomicBoolean.
        SwingUtilities.invokeAndWait(() -> saveEnabled.set(CoreGui.button(builder.getMenuBar(), "Save").isEnabled()));
        assertFalse(saveEnabled.get());
    }
}
