package com.nortaro.core.security.apps.fab;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.security.CoreDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The functional access builder (AdminToolFabPF) in the shell's window: an application with a
 * module and a function, made with its New commands and saved to a file chosen in the save dialog,
 * is what AppInstaller then installs.
 */
public class FunctionalAccessBuilderTest
{
    private static JFileChooser chooser(Component c)
    {
        if (c instanceof JFileChooser)
            return (JFileChooser) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
            {
                JFileChooser found = chooser(child);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void applicationMadeAndSavedIsInstalled() throws Exception
    {
        CoreDatabase.reset();
        // the save dialog remembers its folders in the working directory
        new File("FileCommandsManager.properties").deleteOnExit();
        final AdminToolFabPF fab = new AdminToolFabPF();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Functional Access Builder");
            frame.setContentPane(fab.getDetailPane());
            frame.setJMenuBar(fab.getMenuBar());
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
        final CommandsFab commands = (CommandsFab) fab.m_app.getCommands();
        // File > New, then each New command works on the object it made, which is selected
        SwingUtilities.invokeAndWait(() -> commands.newFile());
        SwingUtilities.invokeAndWait(() -> commands.m_actionNewApplication.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> commands.m_actionNewModule.actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> commands.m_actionNewFunction.actionPerformed(null));

        final File file = File.createTempFile("fab", ".xml");
        file.delete();
        file.deleteOnExit();
        SwingUtilities.invokeLater(() -> commands.getSaveAction().actionPerformed(null));
        JFileChooser save = null;
        for (int i = 0; i < 300 && save == null; i++)
        {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && chooser(w) != null)
                    save = chooser(w);
        }
        final JFileChooser dialog = save;
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFile(file);
            dialog.approveSelection();
        });
        for (int i = 0; i < 100 && !file.exists(); i++)
            Thread.sleep(100);

        CoreDatabase.run("com.nortaro.core.security.fac.impl.AppInstaller", file.getPath());

        assertEquals(Arrays.asList(Arrays.asList("New Application 01", "New Module 01", "New Function 01")),
            CoreDatabase.rows("SELECT a.app_name, f.module_name, f.function_name FROM iasec_function f, iasec_application a"
                + " WHERE f.app_id = a.app_id AND a.app_name <> 'AdminToolAcc'"));
    }
}
