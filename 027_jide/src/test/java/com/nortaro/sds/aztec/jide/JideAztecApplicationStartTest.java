package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.TreeSet;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Starts the program as run.sh does: an Equinox framework with the program's bundles (the
 * target/classes folders of 002, 033, 034 and 027), the outside libraries from the class path
 * through boot delegation, JideAztecApplication as the application, a home whose database was
 * created as an install does and whose startup preferences switch auto-connect off. The main
 * frame shows its menu bar, the look and feel sizes the reference text field (installed before
 * the start's first Swing use), the dye library comes from the database, and File > Exit ends it.
 */
public class JideAztecApplicationStartTest {

    @Test
    public void startsInEquinoxShowsTheMainFrameAndExits() throws Exception {
        RunningProgram program = RunningProgram.startBuilt();
        Thread app = program.app;
        Object[] result = program.result;
        try {
            JMenuBar menuBar = program.frame.getJMenuBar();
            assertEquals("menuBar", menuBar.getName());
            assertEquals("File", menuBar.getMenu(0).getText());

            Object dyeCache = program.bean("dyeCache");
            List<?> dyes = (List<?>) dyeCache.getClass().getMethod("findAll").invoke(dyeCache);
            TreeSet<String> names = new TreeSet<String>();
            for (Object dye : dyes) {
                names.add((String) dye.getClass().getMethod("getName").invoke(dye));
            }
            assertTrue(names.toString(), names.contains("FAM") && names.contains("ROX") && names.contains("NFQ-MGB"));

            // the look and feel was installed before the start's first Swing use: the reference
            // field that choosers take their height from has its UI and a height
            JTextField reference = (JTextField) RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                    "com.nortaro.sds.platform.swing.util.SwingUtil").getField("REFERENCE_TEXT_FIELD").get(null);
            assertNotNull("the reference field's UI", reference.getUI());
            assertTrue("the reference field's height", reference.getPreferredSize().height > 0);

            JMenuItem exit = RunningProgram.findItem(menuBar.getMenu(0), "Exit");
            assertNotNull("File > Exit", exit);
            RunningProgram.click(exit);
            app.join(60000);
            assertFalse("File > Exit ends the application", app.isAlive());
            assertFalse(String.valueOf(result[0]), result[0] instanceof Exception);
        } finally {
            program.shutdown();
        }
    }
}
