package com.nortaro.core.coregui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.nortaro.core.error.display.ErrorDialog;

/**
 * EditPropertiesFile as its users start it: a value typed into its field is saved back into the
 * file (a key written with spaces around '=' too), comments and order kept, backslashes of the values
 * written as slashes.
 */
public class EditPropertiesFileTest
{
    private static void all(Component c, List<Component> into)
    {
        into.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                all(child, into);
    }

    /** Starts the program on the file (its dialog is modal: main returns when it closes); gives the dialog's parts. */
    private static List<Component> start(final File file) throws Exception
    {
        Thread program = new Thread(() -> EditPropertiesFile.main(new String[] { file.getPath() }));
        program.setDaemon(true);
        program.start();
        List<Component> parts = new ArrayList<Component>();
        for (int i = 0; i < 300 && parts.isEmpty(); i++)
        {
            Thread.sleep(100);
            // each case leaves its dialog open (closing it ends the JVM): the case finds its own by title
            for (Window w : Window.getWindows())
                if (w instanceof EditPropertiesFile && w.isShowing() && ((Dialog) w).getTitle().endsWith(file.getAbsolutePath()))
                    all(w, parts);
        }
        return parts;
    }

    @Test
    public void typedValueIsSavedIntoTheFile() throws Exception
    {
        File file = File.createTempFile("install", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "# installation values\nab.home=C:\\\\AB\nport = 1099\n".getBytes("ISO-8859-1"));

        final List<Component> parts = start(file);
        JTextField port = null;
        JButton save = null;
        for (int i = 0; i < parts.size(); i++)
        {
            if (parts.get(i) instanceof JLabel && "port".equals(((JLabel) parts.get(i)).getText()))
                for (int j = i + 1; port == null && j < parts.size(); j++)
                    if (parts.get(j) instanceof JTextField)
                        port = (JTextField) parts.get(j);
            if (parts.get(i) instanceof JButton && "Save".equals(((JButton) parts.get(i)).getText()))
                save = (JButton) parts.get(i);
        }
        final JTextField field = port;
        final Point[] at = new Point[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                field.setText("");
                Point p = field.getLocationOnScreen();
                at[0] = new Point(p.x + field.getWidth() / 2, p.y + field.getHeight() / 2);
            }
        });
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.waitForIdle();
        robot.mouseMove(at[0].x, at[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        // typing goes to the focus owner: where the click came before the window could take the
        // focus, the field asks for it
        for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
        {
            SwingUtilities.invokeAndWait(() -> field.requestFocus());
            robot.waitForIdle();
            Thread.sleep(100);
        }
        // counts the key releases after the dialog's own listener has taken each
        final AtomicInteger released = new AtomicInteger();
        field.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                released.incrementAndGet();
            }
        });
        int[] keys = { KeyEvent.VK_2, KeyEvent.VK_0, KeyEvent.VK_9, KeyEvent.VK_9 };
        for (int i = 0; i < keys.length; i++)
        {
            robot.keyPress(keys[i]);
            robot.keyRelease(keys[i]);
        }
        // until the typed keys have arrived
        for (int i = 0; i < 100 && released.get() < keys.length; i++)
        {
            robot.waitForIdle();
            Thread.sleep(100);
        }
        final JButton saveButton = save;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                saveButton.doClick();
            }
        });

        assertEquals(Arrays.asList("# installation values", "ab.home=C:/AB", "port =2099"),
            Files.readAllLines(file.toPath()));
    }

    @Test
    public void unsavedEditKeepsSaveEnabledWhenTheFileCannotBeWritten() throws Exception
    {
        final File file = File.createTempFile("install", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "timeout=30\n".getBytes("ISO-8859-1"));
        final List<Component> parts = start(file);
        JTextField timeout = null;
        JButton save = null;
        for (Component c : parts)
        {
            if (c instanceof JTextField && timeout == null)
                timeout = (JTextField) c;
            if (c instanceof JButton && "Save".equals(((JButton) c).getText()))
                save = (JButton) c;
        }
        final JTextField field = timeout;
        final JButton saveButton = save;
        SwingUtilities.invokeAndWait(() -> {
            field.setText("60");
            // as typed: the dialog takes the value and enables Save on a key release
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
        });
        // a directory in the file's place: saving fails with an I/O error
        file.delete();
        file.mkdir();
        final AtomicBoolean saved = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            saveButton.doClick();
            saved.set(true);
        });
        // each failure is shown in an error dialog, closed here as the user would
        for (int i = 0; i < 300 && !saved.get(); i++)
        {
            Thread.sleep(100);
            for (final Window w : Window.getWindows())
                if (w instanceof ErrorDialog && w.isShowing())
                    SwingUtilities.invokeLater(() -> w.dispose());
        }

        // Save stays enabled, so Exit still asks before the edit is lost
        assertTrue(saved.get());
        assertTrue(saveButton.isEnabled());
    }
}
