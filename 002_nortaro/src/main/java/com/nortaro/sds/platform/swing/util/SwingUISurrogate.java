/*
 * Shows Swing option dialogs and file choosers whose message, title, option labels and icon are
 * looked up through I18nHelper by a class and a key. Both ask and askFile first call the
 * askPreferences hook, and a non-null stored answer is returned without showing any dialog.
 * getDefault lazily builds one shared instance parented on the active desktop's root frame.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.IUISurrogate;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

public class SwingUISurrogate implements IUISurrogate {

    public static final String DEFAULT_TITLE = "Select an Option";

    protected Component parentComponent;
    /**
     * When true, the message lookup in ask passes false as its last argument instead of true.
     */
    boolean testMode = false;

    private static IUISurrogate defaultSurrogate;

    /**
     * Built on the first call and reused after that, so the first call needs Application to
     * already have an active desktop.
     */
    public static IUISurrogate getDefault() {
        if (defaultSurrogate == null)
            defaultSurrogate = new SwingUISurrogate(
                    Application.getInstance().getActiveDesktop().getRootFrame());
        return defaultSurrogate;
    }

    public SwingUISurrogate(Component parent) {
        parentComponent = parent;
    }

    public int ask(Class klass, String key, int messageType, Object options[], int defaultOption, Object[] args) {
        String preferencesSay = askPreferences(klass, key);
        // A stored answer must be an integer string, because a non-numeric value makes parseInt
        // throw NumberFormatException.
        if (preferencesSay != null) {
            return Integer.parseInt(preferencesSay);
        }
        String stringArgs[] = null;
        // Arguments are turned into strings for the lookup, and null entries stay null. When args
        // is null, null is passed on.
        if (args != null) {
            stringArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                stringArgs[i] = args[i] != null ? args[i].toString() : null;
            }
        }

        String message = I18nHelper.getMessage(klass, key + ".message", stringArgs, !testMode);
        // The message is the only required resource, so a missing one fails with the full
        // class.key.message name.
        if (message == null)
            throw new IllegalArgumentException(klass.getName() + "." + key + ".message not found");

        String title = I18nHelper.getMessage(klass, key + ".dialogTitle", stringArgs, true);
        if (title == null)
            title = DEFAULT_TITLE;

        // options must be non-null. Each label is looked up under the key joined directly to the
        // option with no separator, so key "save" and option "Yes" look up "saveYes".
        String i18nedOptions[] = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            String lookup = I18nHelper.getMessage(klass, key + options[i], (Locale) null, true);
            // When no translation exists, the option itself is used, so an option that is not a
            // String would throw ClassCastException here.
            i18nedOptions[i] = lookup != null ? lookup : (String) options[i];
        }

        Icon icon = I18nHelper.getIcon(klass, key + ".icon", true);

        // A negative defaultOption means no preselected button. Any other value must be a valid
        // index into options.
        Object initOption = defaultOption >= 0 ? i18nedOptions[defaultOption] : null;

        JTextArea nicerMessage = SwingUtil.createWrapableLabel(message);
        nicerMessage.setColumns(60);// not sure this does anything..resize them manually
        nicerMessage.setEnabled(true); //make it appear enabled

        // Returns the index of the chosen option in options, or JOptionPane.CLOSED_OPTION (-1)
        // when the dialog is closed.
        return JOptionPane.showOptionDialog(parentComponent,
            nicerMessage, title, JOptionPane.YES_NO_OPTION,
            messageType, icon, i18nedOptions, initOption);
    }

    public File askFile(Class klass, String key, File initFile, int openSave, FileFilter[] filters) {
        String preferencesSay = askPreferences(klass, key);
        // A stored answer is taken as a file path.
        if (preferencesSay != null)
            return new File(preferencesSay);

        JFileChooser fc = new JFileChooser(initFile);
        I18nHelper.setPropertiesFor(klass, fc, key, null);
        fc.setDialogType(openSave);
        // filters[0] becomes the active filter. The others are added in reverse order, from the
        // last one down to index 1.
        if (filters != null && filters.length > 0) {
            for (int i = filters.length - 1; i > 0; i--)
                fc.addChoosableFileFilter(filters[i]);
            fc.setFileFilter(filters[0]);
        }
        fc.setSelectedFile(initFile);
        int returnVal = fc.showDialog(parentComponent, null);

        // Cancel or close returns null.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        } else {
            return null;
        }
    }

    /**
     * override in subclasses to provide a preferences store of answers
     */
    protected String askPreferences(Class klass, String key) {
        // The base class never stores answers, so a dialog is always shown.
        return null;
    }

    /**
     * override in subclasses to provide a preferences store of answers
     */
    protected void savePreferences(Class klass, String key, Object value) {
    }

    public static void main(String args[]) {
        Object manyChoices[] = new Object[] {"red", "orange", "apple", "sony", "foo", "bar"};
        SwingUISurrogate ui = new SwingUISurrogate(null);
        ui.testMode = true;
        int x = ui
                .ask(
                    Integer.class,
                    "hi there this is a long message that I hope will wrap.  hi there this is a long message that I hope will wrap.",
                    JOptionPane.WARNING_MESSAGE, manyChoices, -1, null);
        // A negative result, such as closing the dialog, prints "cancelled".
        System.out.println("you picked " + (x >= 0 ? manyChoices[x] : "cancelled"));
        File file = ui.askFile(Integer.class, "", null, JFileChooser.OPEN_DIALOG, null);
        System.out.println("you picked file " + (file != null ? file.getAbsolutePath() : "cancelled"));
    }

}
