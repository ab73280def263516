package com.nortaro.core.security.apps.fab;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The functional access builder (AdminToolFabPF) in the shell's window: an application with a
 * module and a function, made with its New commands and saved to a file chosen in the save dialog,
 * is what AppInstaller then installs.
 */
public class FunctionalAccessBuilderTest
{
    @Test
    public void applicationMadeAndSavedIsInstalled() throws Exception
    {
        CoreDatabase.reset();
        // the save dialog remembers its folders in the working directory
        new File("FileCommandsManager.properties").deleteOnExit();
        final AdminToolFabPF fab = new AdminToolFabPF();
        CoreGui.show(fab);
        final CommandsFab commands = (CommandsFab) fab.m_app.getCommands();
        // File > New, then each New command works on the object it made, which is selected
        SwingUtilities.invokeAndWait(() -> commands.newFile());
        SwingUtilities.invokeAndWait(() -> commands.m_actionNewApplication.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> commands.m_actionNewModule.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> commands.m_actionNewFunction.actionPerformed(null));

        final File file = File.createTempFile("fab", ".xml");
        file.delete();
        file.deleteOnExit();
        CoreGui.saveAs(commands.getSaveAction(), file);

        CoreDatabase.run("com.nortaro.core.security.fac.impl.AppInstaller", file.getPath());

        assertEquals(Arrays.asList(Arrays.asList("New Application 01", "New Module 01", "New Function 01")),
            CoreDatabase.rows("SELECT a.app_name, f.module_name, f.function_name FROM iasec_function f, iasec_application a"
                + " WHERE f.app_id = a.app_id AND a.app_name <> 'AdminToolAcc'"));
    }
}
