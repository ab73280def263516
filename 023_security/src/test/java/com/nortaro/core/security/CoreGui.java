package com.nortaro.core.security;

import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support: the components and windows the core applications show, and an application shown
 * in a window of its own as the shell shows it.
 */
public class CoreGui
{
    /** The first component of the type below c (c and menus included) that the test accepts, or null. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> test)
    {
        if (type.isInstance(c) && test.test(type.cast(c)))
            return type.cast(c);
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children)
        {
            T found = find(child, type, test);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first component of the type below c. */
    public static <T> T find(Component c, Class<T> type)
    {
        return find(c, type, any -> true);
    }

    /** The button or menu item below c whose text, trimmed, is text. */
    public static AbstractButton button(Component c, String text)
    {
        return find(c, AbstractButton.class, b -> b.getText() != null && text.equals(b.getText().trim()));
    }

    /** The window of the type that shows within 30 seconds. */
    public static <T extends Window> T showing(Class<T> type) throws InterruptedException
    {
        for (int i = 0; i < 300; i++)
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    /**
     * Goes through the wizard that shows next: past its introduction, the name typed into the
     * properties page's first field, then Next (Finish on the last page) until it closes.
     */
    public static void runWizard(final String name) throws Exception
    {
        final WizardManagerDialog wizard = showing(WizardManagerDialog.class);
        final Runnable next = () -> find(wizard, JButton.class, b -> "Next".equals(b.getName())).doClick();
        SwingUtilities.invokeAndWait(next);
        SwingUtilities.invokeAndWait(() -> find(wizard, JTextField.class, Component::isShowing).setText(name));
        for (int i = 0; i < 10 && wizard.isShowing(); i++)
            SwingUtilities.invokeAndWait(next);
    }

    /** Runs the save action and picks file in the save dialog it shows; waits until the file is written. */
    public static void saveAs(final Action save, final File file) throws Exception
    {
        SwingUtilities.invokeLater(() -> save.actionPerformed(null));
        final JFileChooser dialog = find(showing(JDialog.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.setSelectedFile(file);
            dialog.approveSelection();
        });
        for (int i = 0; i < 100 && !file.exists(); i++)
            Thread.sleep(100);
    }

    /** Shows the application's detail pane and menus in a window. */
    public static void show(final PresentationApplication app) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            frame.setContentPane(app.getDetailPane());
            frame.setJMenuBar(app.getMenuBar());
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
    }
}
