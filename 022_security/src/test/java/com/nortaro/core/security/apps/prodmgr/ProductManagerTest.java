/*
 * Drives the product manager as a user would: a new document, the New Product wizard, Save As to a
 * temporary file, then the file is installed by ProductInstaller in a JVM of its own and the
 * product table is checked. It then opens and cancels the Open dialog and checks that Save writes
 * the same file again.
 */
package com.nortaro.core.security.apps.prodmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.security.CoreDatabase;
import com.nortaro.core.security.CoreGui;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The product manager (AdminToolProdPF) in the shell's window: a product made with its New Product
 * wizard and saved to the file chosen in its save dialog is what ProductInstaller installs.
 */
public class ProductManagerTest
{
    @Test
    public void productMadeInTheWizardAndSavedIsInstalled() throws Exception
    {
        CoreDatabase.reset();
        // The save dialog leaves this file in the working directory; it is removed when the JVM
        // exits.
        new File("FileCommandsManager.properties").deleteOnExit();
        final AdminToolProdPF manager = new AdminToolProdPF();
        CoreGui.show(manager);
        final Commands commands = (Commands) manager.m_app.getCommands();
        SwingUtilities.invokeAndWait(() -> commands.newFile());
        // invokeLater, not invokeAndWait, so this thread stays free to fill in the wizard through
        // runWizard while the action's dialog is up.
        SwingUtilities.invokeLater(() -> commands.m_actionNewProduct.actionPerformed(null));
        CoreGui.runWizard("PCR Suite");

        final File file = File.createTempFile("prodmgr", ".xml");
        // Only the unique name is kept; the file itself is removed so that the save creates it.
        file.delete();
        file.deleteOnExit();
        CoreGui.saveAs(commands.getSaveAction(), file);

        CoreDatabase.run("com.nortaro.core.security.fac.impl.ProductInstaller", file.getPath());

        assertEquals(Arrays.asList(Arrays.asList("PCR Suite")), CoreDatabase.rows("SELECT name FROM iasec_product"));

        // Queued for the same reason as the wizard; the chooser is then found in whichever dialog
        // is showing.
        SwingUtilities.invokeLater(() -> commands.openFile());
        final JFileChooser open = CoreGui.find(CoreGui.showing(JDialog.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> open.cancelSelection());
        // Save then writes the document to its file again
        file.delete();
        SwingUtilities.invokeLater(() -> commands.saveFile());
        // saveFile runs later on the event thread, so the file is polled for up to 100 times 100
        // ms, about ten seconds.
        for (int i = 0; i < 100 && !file.exists(); i++)
            Thread.sleep(100);

        assertTrue(file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("PCR Suite"));
    }
}
