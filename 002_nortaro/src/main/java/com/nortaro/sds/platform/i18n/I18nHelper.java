/*
 * Resolves localized text and icons for Swing code and writes them onto Actions, labels, buttons,
 * tabs, file choosers and list or combo cell renderers. A text lookup takes a class and a key. It
 * tries the shared messages bundle in this package, then the bundle named after the class's
 * package, then each superclass in turn. When nothing matches it returns a "##"-prefixed
 * placeholder or null. The component setters build compound keys such as "save.Name" or
 * "save.ShortDescription" from one base key and apply what they find; icons are class-relative
 * resources named after the key, and an instance only fixes the class (and, for getMessage and
 * getBundle, the basename) passed to the static methods.
 */
package com.nortaro.sds.platform.i18n;

import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.YesNoPanel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Helper methods for looking up localized messages and icons and applying them
 * to Actions and Swing components.
 */
public class I18nHelper {

    // Key under which the message key is stored on Actions.
    public static final String MESSAGE_KEY = "I18nHelper.MESSAGE_KEY";
    /**
     * Class whose package names the bundle that is searched and whose superclass chain is walked
     * on a miss; it is also the anchor for class-relative icon resources.
     */
    private Class mClass;
    /**
     * Base name of the bundle within mClass's package; only the getMessage overloads and getBundle
     * pass it on, while the component setters and icon methods use the default name.
     */
    private String mBasename;


    /**
     * Uses DEFAULT_BASENAME, so for a class com.x.ui.Panel the lookups search the bundle
     * com.x.ui.messages.
     */
    public I18nHelper(Class klass) {
        mClass = klass;
        mBasename = DEFAULT_BASENAME;
    }

    public I18nHelper(Class klass, String basename) {
        mClass = klass;
        mBasename = basename;
    }

    /**
     * A missing key gives "##" plus the key rather than null; use the returnNull overloads to
     * detect a missing key.
     */
    public String getMessage(String messageKey) {
        return getMessage(mClass, mBasename, messageKey, (Locale) null, false);
    }

    public String getMessage(String messageKey, boolean returnNull) {
        return getMessage(mClass, mBasename, messageKey, (Locale) null, returnNull);
    }

    public String getMessage(String messageKey, String[] arguments) {
        // This and the other instance overloads taking arguments look up mBasename, as the
        // overloads without arguments do.
        return getFormattedMessage(messageKey, (Locale) null, arguments, false);
    }

    public String getMessage(String messageKey, String[] arguments, boolean returnNull) {
        return getFormattedMessage(messageKey, (Locale) null, arguments, returnNull);
    }

    /**
     * A null locale here and in the other overloads means the JVM default at the time of the
     * lookup.
     */
    public String getMessage(String messageKey, Locale locale) {
        return getMessage(mClass, mBasename, messageKey, locale, false);
    }

    public String getMessage(String messageKey, Locale locale, boolean returnNull) {
        return getMessage(mClass, mBasename, messageKey, locale, returnNull);
    }

    public String getMessage(String messageKey, Locale locale, String[] arguments) {
        return getFormattedMessage(messageKey, locale, arguments, false);
    }

    public String getMessage(String messageKey, Locale locale, String[] arguments, boolean returnNull) {
        return getFormattedMessage(messageKey, locale, arguments, returnNull);
    }

    /**
     * Shared by the instance overloads that take arguments: looks the text up with mBasename and
     * runs it through MessageFormat only when at least one argument is given. With pattern "Saved
     * {0} wells" and arguments {"12"} the result is "Saved 12 wells". With no arguments the raw
     * text comes back, so MessageFormat quoting such as doubled apostrophes stays as written.
     */
    private String getFormattedMessage(String messageKey, Locale locale, String[] arguments, boolean returnNull) {
        String retVal = getMessage(mClass, mBasename, messageKey, locale, returnNull);
        // A null result (missing key with returnNull set) skips formatting and is returned as
        // null.
        if (retVal != null && arguments != null && arguments.length > 0) {
            retVal = new MessageFormat(retVal).format(arguments);
        }
        return retVal;
    }

    /**
     * Static entry points take the class explicitly; these overloads pass no basename, so
     * DEFAULT_BASENAME is used in the class's package.
     */
    public static String getMessage(Class klass, String messageKey) {
        return getMessage(klass, messageKey, (Locale) null, false);
    }

    public static String getMessage(Class klass, String messageKey, boolean returnNull) {
        return getMessage(klass, messageKey, (Locale) null, returnNull);
    }

    public static String getMessage(Class klass, String messageKey, String[] arguments) {
        return getMessage(klass, messageKey, (Locale) null, arguments, false);
    }

    public static String getMessage(Class klass, String messageKey, String[] arguments, boolean returnNull) {
        return getMessage(klass, messageKey, (Locale) null, arguments, returnNull);
    }

    public static String getMessage(Class klass, String messageKey, Locale locale) {
        return getMessage(klass, messageKey, locale, false);
    }

    public static String getMessage(Class klass, String messageKey, Locale locale, boolean returnNull) {
        return getMessage(klass, null, messageKey, locale, returnNull);
    }

    /**
     * Lookup that every other getMessage overload ends in. For class com.x.ui.Panel extending
     * com.x.base.BasePanel and key "title", it tries the shared
     * com.nortaro.sds.platform.i18n.messages bundle, then com.x.ui.messages, then repeats both
     * steps for BasePanel with com.x.base.messages, and so on up the chain. When the chain runs
     * out (a null class) the result is "##title", or null if returnNull is set.
     */
    public static String getMessage(Class klass, String basename, String messageKey, Locale locale, boolean returnNull) {
        // Start with the miss result, so that a null class, a blank key or a swallowed exception
        // all return it unchanged.
        String retVal = (returnNull) ? null : UNKNOWN_KEY_PREFIX + messageKey;
        if (klass != null) {
            // Package prefix of the class plus the base name: com.x.ui.Panel with a null basename
            // gives com.x.ui.messages. A class in the default package has no dot, lastIndexOf
            // returns -1, and the bundle name is just the base name.
            String trimmedBasename = klass.getName().substring(0, klass.getName().lastIndexOf('.') + 1) + ((basename == null) ? DEFAULT_BASENAME : basename);
            // Null, empty or all-whitespace keys skip both bundles and return the miss result.
            if (messageKey != null && !"".equals(messageKey.trim())) {
                final Locale myLocale = (locale != null) ? locale : Locale.getDefault();

                // Check first to see if it's present in the base bundle
                boolean foundInBaseBundle = false;
                // The shared bundle is loaded without naming klass's class loader. Any exception
                // here, whether a missing bundle, a missing key or a ClassCastException for a
                // non-string value, counts as a miss. A key defined in the shared bundle wins over
                // the same key in any class or superclass bundle.
                try {
                    ResourceBundle baseBundle = ResourceBundle.getBundle(baseBundleName, myLocale);
                    retVal = baseBundle.getString(messageKey);
                    foundInBaseBundle = true;
                } catch (Exception ignore) {
                    // ignore .. this simply means the key wasn't there, which is OK as we fall back
                    // to the bundle specific for this class.
                }
                if (!foundInBaseBundle) {
                    // Not found in base bundle, look in bundle specific to this class
                    try {
                        // Passing klass's own loader resolves the bundle through the loader that
                        // loaded the class.
                        ResourceBundle bundle = ResourceBundle.getBundle(trimmedBasename, myLocale, klass.getClassLoader());
                        retVal = bundle.getString(messageKey);
                    } catch (MissingResourceException expected) {
                        // A missing bundle or key moves on to the superclass. This call passes no
                        // basename, so superclasses are searched under DEFAULT_BASENAME whatever
                        // basename was given. Interfaces and Object have a null superclass, which
                        // ends the walk with the miss result.
                        retVal = getMessage(klass.getSuperclass(), messageKey, locale, returnNull);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // Other exceptions from the class bundle, such as a ClassCastException for a non-string
        // value, keep the miss result without trying superclasses.
        return retVal;
    }

    public static String getMessage(Class klass, String messageKey, Locale locale, String[] arguments) {
        return getMessage(klass, messageKey, locale, arguments, false);
    }

    /**
     * Same formatting rule as the instance version: MessageFormat is applied only to a non-null
     * result and only when at least one argument exists. These static overloads always search
     * under DEFAULT_BASENAME.
     */
    public static String getMessage(Class klass, String messageKey, Locale locale, String[] arguments, boolean returnNull) {
        String retVal = getMessage(klass, messageKey, locale, returnNull);
        if (retVal != null && arguments != null && arguments.length > 0) {
            MessageFormat formatter = new MessageFormat(retVal);
            retVal = formatter.format(arguments);
        }
        return retVal;
    }

    // Action
    public Action setPropertiesFor(Action action, String messageKey) {
        // Instance setters pass mClass but not mBasename, so component text always comes from
        // bundles named DEFAULT_BASENAME.
        return setPropertiesFor(mClass, action, messageKey, null);
    }

    public Action setPropertiesFor(Action action, String messageKey, String[] arguments) {
        return setPropertiesFor(mClass, action, messageKey, arguments);
    }

    // JLabel
    public JLabel setPropertiesFor(JLabel label, String messageKey) {
        return setPropertiesFor(mClass, label, messageKey, null);
    }

    public JLabel setPropertiesFor(JLabel label, String messageKey, String[] arguments) {
        return setPropertiesFor(mClass, label, messageKey, arguments);
    }

    // AbstractButton
    public AbstractButton setPropertiesFor(AbstractButton button, String messageKey) {
        return setPropertiesFor(mClass, button, messageKey, null);
    }

    public AbstractButton setPropertiesFor(AbstractButton button, String messageKey, String[] arguments) {
        return setPropertiesFor(mClass, button, messageKey, arguments);
    }

    // JTabbedPane
    public JTabbedPane setPropertiesFor(JTabbedPane tabbedPane, int tabIndex, String messageKey)
            throws IndexOutOfBoundsException {
        // tabIndex must be a valid index of the pane; the JTabbedPane setters throw
        // IndexOutOfBoundsException otherwise.
        return setPropertiesFor(mClass, tabbedPane, tabIndex, messageKey, null);
    }

    public JTabbedPane setPropertiesFor(JTabbedPane tabbedPane, int tabIndex, String messageKey, String[] arguments)
            throws IndexOutOfBoundsException {
        return setPropertiesFor(mClass, tabbedPane, tabIndex, messageKey, arguments);
    }

    // JFileChooser
    public JFileChooser setPropertiesFor(JFileChooser fileChooser, String messageKey) {
        return setPropertiesFor(mClass, fileChooser, messageKey);
    }

    public JFileChooser setPropertiesFor(JFileChooser fileChooser, String messageKey, String[] arguments) {
        return setPropertiesFor(mClass, fileChooser, messageKey, arguments);
    }

    // Static helper methods
    public static Action setPropertiesFor(Class klass, Action action, String messageKey) {
        return setPropertiesFor(klass, action, messageKey, null);
    }

    /**
     * Reads up to four compound keys under messageKey. For "save" these are save.Name, which is
     * required and falls back to the placeholder, and save.AcceleratorKey, save.MnemonicKey and
     * save.ShortDescription, which are optional. It also looks for an optional icon resource named
     * save with one of the ICON_EXTENSIONS. Arguments are applied to the name and the tooltip
     * only.
     */
    public static Action setPropertiesFor(Class klass, Action action, String messageKey, String[] arguments) {
        // Mark the action with the messageKey so it can be looked up again later
        action.putValue(MESSAGE_KEY, messageKey);

        // Set the name of the action
        action.putValue(Action.NAME, getMessageForKey(klass, messageKey, Action.NAME, arguments, false));

        // This can return null so let's check for null before transposing to a keystroke.
        String accelleratorString = getMessageForKey(klass, messageKey, Action.ACCELERATOR_KEY, null, true);
        // The value must use KeyStroke's string syntax, such as "ctrl S"; an unparsable string
        // makes getKeyStroke return null, which is then stored as the accelerator.
        if (accelleratorString != null) {
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelleratorString));
        }
        // This can also return null so let's check for null it.
        String mnemonicString = getMessageForKey(klass, messageKey, Action.MNEMONIC_KEY, null, true);
        if (mnemonicString != null) {
            // Only the first character is used, and its char code becomes the key code: "Save"
            // gives 'S' = 83 = KeyEvent.VK_S. Upper-case letters and digits match their VK_ codes.
            // The value must not be empty, since charAt(0) is read.
            action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicString.charAt(0)));
        }

        // Set the tooltip if one is defined
        String shortDescription = getMessageForKey(klass, messageKey, Action.SHORT_DESCRIPTION, arguments, true);
        // Unlike the name, a missing tooltip leaves any SHORT_DESCRIPTION already on the action
        // untouched.
        if (shortDescription != null) {
            action.putValue(Action.SHORT_DESCRIPTION, shortDescription);
        }

        // Attempt to set the small icon using various resource extensions,
        // looking for a resource named after the message key.
        Icon smallIcon = getIcon(klass, messageKey, true);
        // With returnNull set, a missing icon leaves SMALL_ICON as it was instead of installing
        // the "##" text icon.
        if (smallIcon != null) {
            action.putValue(Action.SMALL_ICON, smallIcon);
        }
        return action;
    }

    public static JLabel setPropertiesFor(Class klass, JLabel label, String messageKey) {
        return setPropertiesFor(klass, label, messageKey, null);
    }

    /**
     * Text, mnemonic, tooltip and icon come from messageKey as they do for actions.
     * setDisplayedMnemonic takes the char itself rather than a key code. Any target component must
     * be attached with setLabelFor before this call, because that target receives messageKey as
     * its name and the tooltip, and setRenderer relies on that name.
     */
    public static JLabel setPropertiesFor(Class klass, JLabel label, String messageKey, String[] arguments) {
        label.setText(getMessageForKey(klass, messageKey, Action.NAME, arguments, false));
        String mnemonicString = getMessageForKey(klass, messageKey, Action.MNEMONIC_KEY, null, true);
        if (mnemonicString != null) {
            label.setDisplayedMnemonic(mnemonicString.charAt(0));
        }
        // Names the label messageKey and sets its tooltip; the name is then replaced below with
        // messageKey + "Label", which leaves the bare key for the target component.
        setComponentPropertiesFor(klass, label, messageKey, arguments);
        label.setName(messageKey + "Label");

        JLabel l = label;
        // If this label has an associated component, set the items on the component.
        if (l.getLabelFor() instanceof JComponent) {
            // The target gets the same tooltip as the label and the bare messageKey as its name,
            // e.g. "Panel.units" for a combo box that is later passed to setRenderer.
            JComponent component1 = (JComponent) l.getLabelFor();
            setComponentPropertiesFor(klass, component1, messageKey, arguments);
        }

        // If the label is for a YesNoPanel, point the label at the panel's yes button.
        if (l.getLabelFor() instanceof YesNoPanel) {
            // From here on the label points at the yes button, so a later call on the same label
            // no longer sees the panel as its target.
            l.setLabelFor(((YesNoPanel) l.getLabelFor()).getYesButton());
        }
        Icon icon = getIcon(klass, messageKey, true);
        if (icon != null) {
            label.setIcon(icon);
        }
        return label;
    }

    public static AbstractButton setPropertiesFor(Class klass, AbstractButton button, String messageKey) {
        return setPropertiesFor(klass, button, messageKey, null);
    }

    /**
     * setComponentPropertiesFor runs first and names the button messageKey; the name is set again
     * to the same value after the text. Button text falls back to the "##" placeholder, while the
     * icon and the mnemonic are optional.
     */
    public static AbstractButton setPropertiesFor(Class klass, AbstractButton button, String messageKey, String[] arguments) {
        setComponentPropertiesFor(klass, button, messageKey, arguments);
        button.setText(getMessageForKey(klass, messageKey, Action.NAME, arguments, false));
        button.setName(messageKey);
        Icon icon = getIcon(klass, messageKey, true);
        if (icon != null) {
            button.setIcon(icon);
        }

        String mnemonicString = getMessageForKey(klass, messageKey, Action.MNEMONIC_KEY, null, true);
        if (mnemonicString != null) {
            // setMnemonic(int) takes a key code and the first character's code is used as is. The
            // value should therefore start with an upper-case letter or digit, whose codes equal
            // the VK_ constants ('S' = 83 = VK_S).
            button.setMnemonic(new Integer(mnemonicString.charAt(0)).intValue());
        }
        return button;
    }

    public static JTabbedPane setPropertiesFor(Class klass, JTabbedPane tabbedPane, int tabIndex, String messageKey)
            throws IndexOutOfBoundsException {
        return setPropertiesFor(klass, tabbedPane, tabIndex, messageKey, null);
    }

    /**
     * The order is tooltip, title, icon, then mnemonic. With an invalid tabIndex the first pane
     * setter reached throws before any tab property has changed.
     */
    public static JTabbedPane setPropertiesFor(Class klass, JTabbedPane tabbedPane, int tabIndex, String messageKey, String[] arguments)
            throws IndexOutOfBoundsException {
        // Set the tooltip
        String shortDescription = getMessageForKey(klass, messageKey, Action.SHORT_DESCRIPTION, arguments, true);
        if (shortDescription != null) {
            tabbedPane.setToolTipTextAt(tabIndex, shortDescription);
        }

        // Set the title of the tab
        tabbedPane.setTitleAt(tabIndex, getMessageForKey(klass, messageKey, Action.NAME, arguments, false));

        // Set the icon
        Icon icon = I18nHelper.getIcon(klass, messageKey, true);

        if (icon != null) {
            tabbedPane.setIconAt(tabIndex, icon);
        }

        // Set the mnemonic
        String mnemonicString = getMessageForKey(klass, messageKey, Action.MNEMONIC_KEY, null, true);
        if (mnemonicString != null) {
            // setMnemonicAt also takes a key code; the char is widened to int, so the same
            // upper-case rule as for buttons applies.
            tabbedPane.setMnemonicAt(tabIndex, new Integer(mnemonicString.charAt(0)));
        }
        return tabbedPane;
    }

    // JFileChooser
    public static JFileChooser setPropertiesFor(Class klass, JFileChooser fileChooser, String messageKey) {
        return setPropertiesFor(klass, fileChooser, messageKey, null);
    }

    /**
     * messageKey + ".dialogTitle" is read directly, and messageKey + ".approveButton" is combined
     * with the Action suffixes, e.g. open.approveButton.Name and
     * open.approveButton.ShortDescription. All four keys are optional, so anything missing keeps
     * the chooser's own default text.
     */
    public static JFileChooser setPropertiesFor(Class klass, JFileChooser fileChooser, String messageKey, String[] arguments) {
        fileChooser.setName(messageKey);
        String dialogTitle = getMessage(klass, messageKey + ".dialogTitle", arguments, true);
        if (dialogTitle != null) {
            fileChooser.setDialogTitle(dialogTitle);
        }

        String name = getMessageForKey(klass, messageKey + ".approveButton", Action.NAME, arguments, true);
        if (name != null) {
            fileChooser.setApproveButtonText(name);
        }

        String shortDescription = getMessageForKey(klass, messageKey + ".approveButton", Action.SHORT_DESCRIPTION, arguments, true);
        if (shortDescription != null) {
            fileChooser.setApproveButtonToolTipText(shortDescription);
        }

        String mnemonicString = getMessageForKey(klass, messageKey + ".approveButton", Action.MNEMONIC_KEY, null, true);
        if (mnemonicString != null) {
            // The char code becomes the key code, as for buttons.
            fileChooser.setApproveButtonMnemonic(new Integer(mnemonicString.charAt(0)).intValue());
        }

        return fileChooser;
    }

    public JComboBox setRenderer(JComboBox comboBox) {
        return setRenderer(mClass, comboBox);
    }

    public JList setRenderer(JList list) {
        return setRenderer(mClass, list);
    }

    /**
     * Renders each item through setPropertiesFor(JLabel), so the shown text is the message for
     * comboBoxName.value.Name, not the item's toString. With the box named "Panel.units" and item
     * "NG", the text comes from "Panel.units.NG.Name" and the tooltip from
     * "Panel.units.NG.ShortDescription". A missing text shows "##Panel.units.NG.Name".
     */
    public static JComboBox setRenderer(final Class klass, JComboBox comboBox) {
        // The name is required because it prefixes every item key. Calling setPropertiesFor on a
        // JLabel whose labelFor is this box is what sets that name.
        if (comboBox.getName() == null || comboBox.getName().length() == 0) {
            throw new IllegalArgumentException("The name of the combo box is not known. Before calling this method, " + "create a JLabel, call thatJLabel.setLabelFor(theComboBox) and call "
                    + "i18nHelper.setPropertiesFor(thatJLabel, \"CallingClass.theComboBox\").");
        }

        // Get the name of the combo box
        final String comboBoxName = comboBox.getName();

        comboBox.setRenderer(new BasicComboBoxRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Take a default renderer and apply the localized properties to it
                JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // The message key for the value is the combo box name followed by the value
                String messageKey = comboBoxName + '.' + value;
                // Each rendered cell reruns the bundle lookups for text, mnemonic, tooltip and
                // icon, and the renderer's name becomes the item key plus "Label". A null item
                // produces the key suffix "null".
                I18nHelper.setPropertiesFor(klass, renderer, messageKey);
                return renderer;
            }
        });
        return comboBox;
    }

    /**
     * Same scheme as the combo-box version, installed as the list's cell renderer with the list's
     * name as the key prefix.
     */
    public static JList setRenderer(final Class klass, JList list) {
        if (list.getName() == null || list.getName().length() == 0) {
            throw new IllegalArgumentException("The name of the list is not known. Before calling " + "this method, create a JLabel, call " + "thatJLabel.setLabelFor(theList) and call "
                    + "i18nHelper.setPropertiesFor(thatJLabel, \"CallingClass.theList\").");
        }

        // Get the name of this list
        final String listName = list.getName();

        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Take a default renderer and apply the localized properties to it
                JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // The message key for the value is the list name followed by the value
                String messageKey = listName + '.' + value;
                // As with combo boxes, each painted cell looks up its text, mnemonic, tooltip and
                // icon again under listName.value.
                I18nHelper.setPropertiesFor(klass, renderer, messageKey);
                return renderer;
            }
        });
        return list;
    }

    /* Helper method that sets a component's name and tooltip */
    private static JComponent setComponentPropertiesFor(Class klass, JComponent component, String messageKey, String[] arguments) {
        // Names the component messageKey and, if messageKey.ShortDescription exists, sets its
        // tooltip. For a YesNoPanel it also reads messageKey.ShortDescription.yes and
        // messageKey.ShortDescription.no, applying each one only if it is present.
        component.setName(messageKey);
        String shortDescription = getMessageForKey(klass, messageKey, Action.SHORT_DESCRIPTION, arguments, true);
        if (shortDescription != null) {
            component.setToolTipText(shortDescription);
        }

        // If the component is a YesNoPanel, also set the tooltips of its yes and no choices.
        if (component instanceof YesNoPanel) {
            YesNoPanel yesNoPanel = (YesNoPanel) component;
            String yesToolTipText = getMessageForKey(klass, messageKey, Action.SHORT_DESCRIPTION + ".yes", arguments, true);
            if (yesToolTipText != null) {
                yesNoPanel.setYesToolTip(yesToolTipText);
            }
            String noToolTipText = getMessageForKey(klass, messageKey, Action.SHORT_DESCRIPTION + ".no", arguments, true);
            if (noToolTipText != null) {
                yesNoPanel.setNoToolTip(noToolTipText);
            }
        }
        return component;
    }

    /**
     * Joins the base key and an Action property key with a dot: ("save", Action.NAME) gives
     * "save.Name". Arguments and returnNull pass straight to getMessage, which searches under
     * DEFAULT_BASENAME.
     */
    public static String getMessageForKey(Class klass, String messageKey, String actionPropertyKey, String[] arguments, boolean returnNull) {
        String compoundKey = messageKey + '.' + actionPropertyKey;
        return getMessage(klass, compoundKey, arguments, returnNull);
    }

    // URL getResource
    public URL getResource(String path) {
        return getResource(path, (Locale) null);
    }

    public URL getResource(String path, Locale locale) {
        return getResource(mClass, path, locale);
    }

    public static URL getResource(Class klass, String path) {
        return getResource(klass, path, (Locale) null);
    }

    /**
     * Static cache shared by all classes, keyed by the class's canonical name followed by the
     * path, e.g. "com.x.ui.Panel" + "save.gif". Class.getResource resolves a relative path from
     * klass's package and a path with a leading slash from the class-path root.
     */
    private static HashMap<String, URL> resourceURLMap = new HashMap<String, URL>();

    public static URL getResource(Class klass, String path, Locale locale) {
        URL url = null;
        if (klass != null && path != null) {
            final String resourceKey = klass.getCanonicalName() + path;
            url = resourceURLMap.get(resourceKey);
            // A resource that is not found is stored as null, and get returns null for it just as
            // for an absent key. Misses therefore repeat the getResource call each time; only hits
            // are served from the map.
            if (url == null) {
                url = klass.getResource(path);
                resourceURLMap.put(resourceKey, url);
            }
        }
        return url;
    }

    // Icon getIcon
    public Icon getIcon(String path) {
        return getIcon(mClass, path, (Locale) null);
    }

    public Icon getIcon(String path, boolean returnNull) {
        return getIcon(mClass, path, (Locale) null, returnNull);
    }

    public Icon getIcon(String path, Locale locale) {
        return getIcon(mClass, path, locale);
    }

    public Icon getIcon(String path, Locale locale, boolean returnNull) {
        return getIcon(mClass, path, locale, returnNull);
    }

    public static Icon getIcon(Class klass, String path) {
        return getIcon(klass, path, (Locale) null);
    }

    public static Icon getIcon(Class klass, String path, boolean returnNull) {
        return getIcon(klass, path, (Locale) null, returnNull);
    }

    public static Icon getIcon(Class klass, String path, Locale locale) {
        return getIcon(klass, path, locale, false);
    }

    /**
     * Tries path plus each ICON_EXTENSIONS entry in order and takes the first that resolves. For
     * "save" that is save, save.gif, save.jpg, and so on up to save.JPEG, so a resource named
     * exactly "save" beats save.gif, and .gif beats .png.
     */
    public static Icon getIcon(Class klass, String path, Locale locale, boolean returnNull) {
        // Resource lookups are case sensitive, so extensions are tried in both cases.
        URL url = null;
        for (String extension : ICON_EXTENSIONS) {
            url = getResource(klass, path + extension, locale);
            if (url != null) {
                break;
            }
        }
        if (url == null) {
            // Without returnNull, a missing icon becomes a text icon reading "##save.*", which
            // makes the unresolved path visible on screen.
            return (returnNull) ? null : getStringIcon(UNKNOWN_KEY_PREFIX + path + ".*");
        } else {
            return new ImageIcon(url);
        }
    }

    /**
     * Draws the given text as an icon. Before the first paint it reports 128 by 16. The first
     * paint measures the text with the painting graphics' font, and from then on the icon reports
     * the measured width, line height and ascent.
     */
    private static Icon getStringIcon(final String string) {
        return new Icon() {
            int mAscent = -1;
            int mWidth = 128;
            int mHeight = 16;

            public int getIconWidth() {
                return mWidth;
            }

            public int getIconHeight() {
                return mHeight;
            }

            public void paintIcon(Component component, Graphics graphics, int x, int y) {
                // On the first paint oldWidth is still 128, so the text is right-aligned in the
                // 128-pixel box: an 80-pixel string starts at x + 48. Later paints see oldWidth
                // equal to the measured width and draw at x.
                int oldWidth = mWidth;
                if (mAscent == -1) {
                    FontMetrics fontMetrics = graphics.getFontMetrics();
                    mWidth = fontMetrics.stringWidth(string);
                    mHeight = fontMetrics.getHeight();
                    mAscent = fontMetrics.getAscent();
                }
                // Adding the ascent moves the baseline down so that the top of the text sits at y.
                graphics.drawString(string, x + oldWidth - mWidth, y + mAscent);
            }
        };
    }

    /**
     * Applies to the given label a font that can render the label's text.
     * 
     * @param jLabel
     *            The JLabel to update; may be null.
     * @return the same JLabel that was passed in as a parameter, but with the
     *         appropriate font applied to the rendering of its text.
     */
    @Deprecated
    public static JLabel createI18nJLabel(JLabel jLabel) {
        if (jLabel != null) {
            // The font is chosen from the text as it is at this moment, so set the text before
            // calling; later text changes are not rechecked here.
            jLabel.setFont(FontUtil.getFont(jLabel.getText(), jLabel.getFont()));
        }

        return jLabel;
    }

    // Static helper methods
    public static String formatNumber(Number number) {
        // Dispatches on the concrete type. Floating types and BigDecimal go through formatDouble
        // with 3 fraction digits, and integer types go through the integer formatter. BigDecimal
        // is converted to double first, so new BigDecimal("2.71828") gives "2.718" in an English
        // locale.
        if (number instanceof Double) {
            return formatDouble(((Double) number).doubleValue());
        }
        if (number instanceof Float) {
            return formatDouble(((Float) number).floatValue());
        }
        if (number instanceof AtomicInteger) {
            return formatInteger(((AtomicInteger) number).intValue());
        }
        if (number instanceof AtomicLong) {
            return formatInteger(((AtomicLong) number).longValue());
        }
        if (number instanceof BigDecimal) {
            return formatDouble(((BigDecimal) number).doubleValue());
        }
        if (number instanceof BigInteger) {
            // Passed to the formatter as is rather than through a long, so values beyond the long
            // range print in full.
            return mIntegerFormatter.format(number);
        }
        if (number instanceof Byte) {
            return formatInteger(((Byte) number).byteValue());
        }
        if (number instanceof Double) {
            return formatDouble(((Double) number).doubleValue());
        }
        if (number instanceof Float) {
            return formatDouble(((Float) number).floatValue());
        }
        if (number instanceof Integer) {
            return formatInteger(((Integer) number).intValue());
        }
        if (number instanceof Long) {
            return formatInteger(((Long) number).longValue());
        }
        if (number instanceof Short) {
            return formatInteger(((Short) number).shortValue());
        }
        // Any other Number subclass ends here. A null number matches no instanceof test and fails
        // on getClass() with a NullPointerException.
        throw new IllegalArgumentException("Don't know how to handle a number of type " + number.getClass());
    }

    public static String formatInteger(long n) {
        // Grouping follows the locale the formatter was created with, e.g. 1234567 gives
        // "1,234,567" in an English locale.
        return mIntegerFormatter.format(n);
    }

    public static String formatElapsedTime(Date time) {
        // Built lazily on first use from the ELAPSED_TIME_FORMAT_PATTERN message, so later bundle
        // or locale changes have no effect. GMT makes the Date act as a duration since the epoch:
        // new Date(3723000) formats as 1 hour, 2 minutes and 3 seconds in whatever pattern the
        // bundle supplies.
        if (mElapsedTimeFormatter == null) {
            mElapsedTimeFormatter = new SimpleDateFormat(getMessage(I18nHelper.class, "ELAPSED_TIME_FORMAT_PATTERN"));
            mElapsedTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // The null check comes after the formatter is built, so even a null time triggers the
        // pattern lookup on the first call.
        if (time == null) {
            return getMessage(I18nHelper.class, "NULL_ELAPSED_TIME");
        }
        return mElapsedTimeFormatter.format(time);
    }

    public static String formatDouble(double d) {
        return formatDouble(d, 3);
    }

    public static String formatDouble(double d, int maximumFractionDigits) {
        // Sets the digit count on the shared formatter before each use: 1234.5678 with 3 digits
        // gives "1,234.568" in an English locale.
        mDoubleFormatter.setMaximumFractionDigits(maximumFractionDigits);
        return mDoubleFormatter.format(d);
    }

    public static String formatPercentage(double p, int maximumFractionDigits) {
        // The percent instance multiplies by 100: 0.1234 with 1 digit gives "12.3%" in an English
        // locale.
        mPercentageFormatter.setMaximumFractionDigits(maximumFractionDigits);
        return mPercentageFormatter.format(p);
    }

    /**
     * Loads the class-package bundle directly, with no shared-bundle step and no superclass walk.
     * A missing bundle propagates as MissingResourceException instead of falling back, and a null
     * class returns null.
     */
    public static ResourceBundle getBundle(Class klass, Locale locale, String baseName) {
        ResourceBundle bundle = null;
        if (klass != null) {
            String trimmedBasename = klass.getName().substring(0, klass.getName().lastIndexOf('.') + 1) + ((baseName == null) ? DEFAULT_BASENAME : baseName);
            Locale myLocale = (locale != null) ? locale : Locale.getDefault();
            bundle = ResourceBundle.getBundle(trimmedBasename, myLocale, klass.getClassLoader());
        }
        return bundle;
    }

    /**
     * Returns the instance's resource bundle, localized for the JVM's default locale.
     * 
     */
    public ResourceBundle getBundle() {
        return getBundle(mClass, (Locale) null, mBasename);
    }

    /**
     * These are created once from the JVM default locale when the class is initialized, so later
     * changes of the default locale don't affect them.
     */
    private static final NumberFormat mIntegerFormatter = NumberFormat.getIntegerInstance();
    private static final NumberFormat mDoubleFormatter = NumberFormat.getNumberInstance();
    private static final NumberFormat mPercentageFormatter = NumberFormat.getPercentInstance();
    /**
     * Created lazily by formatElapsedTime.
     */
    private static DateFormat mElapsedTimeFormatter;

    /**
     * Per-key cache for getStandardString. Entries are fixed at first lookup, so the locale in
     * effect then is kept for the life of the JVM.
     */
    private static Map<String, String> sStandardStrings = new HashMap<String, String>();

    /**
     * Gets a standard string from I18nHelper's ResourceBundle.
     * 
     * @param key
     *            a key into I18nHelper's ResourceBundle
     * @return the String localized for the JVM locale.
     * @throws IllegalArgumentException if the key is not found.
     */
    public static String getStandardString(String key) {
        // For I18nHelper the class bundle name equals the shared bundle name, so both lookup steps
        // search com.nortaro.sds.platform.i18n.messages before the walk moves on to Object.
        String result = sStandardStrings.get(key);
        if (result == null) {
            result = I18nHelper.getMessage(I18nHelper.class, key, true);
            if (result == null) {
                throw new IllegalArgumentException(key);
            }
            // Only found values are cached, so an unknown key throws again on every call.
            sStandardStrings.put(key, result);
        }
        return result;
    }

    public static final String getExperimentTypeName(ExperimentType expType) {
        if (expType == null) {
            throw new IllegalArgumentException("Argument expType cannot be null");
        }

        // Builds an application context from the factory and asks it for the
        // "experimentTypeManager" bean. The returned name comes from the experiment type of the
        // builder registered for expType's ID, not from expType itself.
        ConfigurableApplicationContext context = SDSApplicationContextFactory.buildContext();
        IExperimentTypeManager mgr = (IExperimentTypeManager) context.getBean("experimentTypeManager");
        String id = expType.getID();
        IExperimentBuilder builder = mgr.getExperimentBuilder(id);

        // An ID with no registered builder throws instead of returning a placeholder.
        if (builder == null) {
            throw new IllegalArgumentException("Unknown experiment type : " + id);
        }

        return builder.getExperimentType().getName();
    }

    /**
     * Order matters: getIcon tries the bare path first and stops at the first entry that resolves.
     */
    private static final String[] ICON_EXTENSIONS = new String[] { "", ".gif", ".jpg", ".png", ".GIF", ".JPG", ".PNG", ".jpeg", ".JPEG" };
    /**
     * Bundle base name used by the component setters, by the static overloads without a basename
     * and by every superclass step of the lookup.
     */
    public static final String DEFAULT_BASENAME = "messages";
    /**
     * Prefix of the placeholder returned for a missing key and of the text icon for a missing
     * image, e.g. "##save.Name".
     */
    private static final String UNKNOWN_KEY_PREFIX = "##";
    /**
     * This resolves to "com.nortaro.sds.platform.i18n.messages", which getMessage checks before
     * any class bundle. Static fields initialize in textual order, so this is still null if read
     * from an earlier static initializer.
     */
    private static String baseBundleName = I18nHelper.class.getName().substring(0, I18nHelper.class.getName().lastIndexOf(".") + 1) + DEFAULT_BASENAME;

    /**
     * Message keys for the standard strings, for use with getStandardString or
     * getMessage(I18nHelper.class, ...); a lookup only succeeds if the value matches a key in this
     * package's messages bundle.
     */
    public static final String UNIT_NG_PER_UL = "UNIT_NG_PER_UL";
    public static final String UNIT_UG_PER_UL = "UNIT_UG_PER_UL";

    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String APPLICATION_NAME = "APPLICATION_NAME";
    public static final String ALL = "ALL";
    public static final String ADD = "ADD";
    public static final String ADD_ACTION = "addAction";
    public static final String ALLELE1 = "ALLELE1";
    public static final String ALLELE2 = "ALLELE2";
    public static final String ANALYSIS = "ANALYSIS";
    public static final String ANALYSIS_RESULTS = "ANALYSIS_RESULTS";
    public static final String ANALYSIS_SETTINGS = "ANALYSIS_SETTINGS";
    public static final String ASSAY = "ASSAY";
    public static final String ANALYSIS_SETTINGS_TOOLTIP = "ANALYSIS_SETTINGS_TOOLTIP";
    public static final String ASSIGN_TO_WELLS = "ASSIGN_TO_WELLS";
    public static final String BARCODE = "BARCODE";
    public static final String CANCEL = "CANCEL";
    public static final String CHEMISTRY = "CHEMISTRY";
    public static final String CLEAR = "CLEAR";
    public static final String COLOR = "COLOR";
    public static final String COLUMN = "COLUMN";
    public static final String COLUMNS = "COLUMNS";
    public static final String COMMENTS = "COMMENTS";
    public static final String CONCENTRATION = "CONCENTRATION";
    public static final String CUT = "CUT";
    public static final String CYCLE = "CYCLE";

    public static final String DEGREES_CELSIUS = "DEGREES_CELSIUS";
    public static final String DEGREES_CELSIUS_RANGE = "DEGREES_CELSIUS_RANGE";
    public static final String DELETE_ACTION = "deleteAction";
    public static final String DELETE = "DELETE";
    public static final String DETECTOR = "DETECTOR";
    public static final String DETECTORS = "DETECTORS";
    public static final String DETECTOR_S = "DETECTOR_S";
    public static final String DETECTOR_NAME = "DETECTOR_NAME";
    public static final String DETECTOR_TYPE = "DETECTOR_TYPE";
    public static final String DYE = "DYE";
    public static final String DYES = "DYES";
    public static final String DYE_NAME = "DYE_NAME";

    /**
     * formatElapsedTime looks this key up by its literal text, as it does NULL_ELAPSED_TIME, so
     * changing the constant's value alone doesn't change that lookup.
     */
    public static final String ELAPSED_TIME_FORMAT_PATTERN = "ELAPSED_TIME_FORMAT_PATTERN";
    public static final String ERROR = "ERROR";

    public static final String EXPERIMENT = "EXPERIMENT";
    public static final String EXPERIMENT_NAME = "EXPERIMENT_NAME";
    public static final String EXPERIMENT_TYPE = "EXPERIMENT_TYPE";
    public static final String EXPERIMENT_NAME_LABEL = "EXPERIMENT_NAME_LABEL";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String UNTITLED_EXPERIMENT_LABEL = "UNTITLED_EXPERIMENT_LABEL";
    public static final String EXPORT = "EXPORT";
    public static final String EXPORT_TOOLTIP = "EXPORT_TOOLTIP";
    public static final String FIND = "FIND";
    public static final String FIT_ALL = "FIT_ALL";
    public static final String FIT_ALL_TOOLTIP = "FIT_ALL_TOOLTIP";
    public static final String FIT_TO_SIZE = "FIT_TO_SIZE";
    public static final String FLAG = "FLAG";
    public static final String FLAG_STATUS = "FLAG_STATUS";
    public static final String FLAGS = "FLAGS";
    public static final String GENE = "GENE";
    public static final String OMITTED = "OMITTED";
    public static final String FLAGGED_WELLS = "FLAGGED_WELLS";
    public static final String NON_FLAGGED_WELLS = "NON_FLAGGED_WELLS";

    public static final String IMPORT = "IMPORT";
    public static final String IMPORT_TOOLTIP = "IMPORT_TOOLTIP";
    public static final String INSTRUCTIONS_COLON = "INSTRUCTIONS_COLON";
    public static final String INSTRUMENT = "INSTRUMENT";

    public static final String IPC = "IPC";
    public static final String BLOCKED_IPC = "BLOCKED_IPC";

    public static final String LEGEND = "LEGEND";

    public static final String MARKER = "MARKER";

    public static final String SNP_ASSAY = "SNP_ASSAY";
    public static final String ALLELE = "ALLELE";
    public static final String MARKER_TYPE = "MARKER_TYPE";
    public static final String MARKER_NAME = "MARKER_NAME";

    public static final String NEGATIVE_CONTROL = "NEGATIVE_CONTROL";
    public static final String NEW = "NEW";
    public static final String NEW_ACTION = "newAction";
    public static final String NEW_PROBE_NAME = "NEW_PROBE_NAME";
    public static final String NEW_ALLELE_1_NAME = "NEW_ALLELE_1_NAME";
    public static final String NEW_ALLELE_2_NAME = "NEW_ALLELE_2_NAME";
    public static final String NEW_MARKER_NAME = "NEW_MARKER_NAME";
    public static final String NEW_SAMPLE_NAME = "NEW_SAMPLE_NAME";
    public static final String NULL_ELAPSED_TIME = "NULL_ELAPSED_TIME";
    public static final String NO = "NO";
    public static final String NOT = "NOT";
    public static final String NONE = "NONE";
    public static final String NOT_ASSIGNED = "NOT_ASSIGNED";
    public static final String NTC = "NTC";

    public static final String OK = "OK";
    public static final String OPTIONAL = "OPTIONAL";

    public static final String PAN = "PAN";
    public static final String PAN_TOOLTIP = "PAN_TOOLTIP";
    public static final String PLATE = "PLATE";
    public static final String PLATE_TYPE = "PLATE_TYPE";
    public static final String PLOT = "PLOT";
    public static final String PLOT_COLOR = "PLOT_COLOR";
    public static final String POSITIVE_CONTROL = "POSITIVE_CONTROL";
    public static final String PREVIEW = "PREVIEW";
    public static final String PRINT = "PRINT";
    public static final String PRINT_ACTION = "printAction";
    public static final String PRINT_REPORT = "PRINT_REPORT";
    public static final String PRINT_REPORT_TOOLTIP = "PRINT_REPORT_TOOLTIP";
    public static final String PRODUCTS = "PRODUCTS";

    public static final String QUALITY = "QUALITY";
    public static final String QUANTITY = "QUANTITY";
    public static final String QUENCHER = "QUENCHER";

    public static final String REANALYZE = "REANALYZE";
    public static final String REANALYZE_TOOLTIP = "REANALYZE_TOOLTIP";
    public static final String REPLICATE = "REPLICATE";
    public static final String REPLICATES = "REPLICATES";
    public static final String REQUIRED_ASTERISK_EXPLANATION = "REQUIRED_ASTERISK_EXPLANATION";
    public static final String REPORT = "REPORT";
    public static final String REPORTER = "REPORTER";
    public static final String RESET = "RESET";
    public static final String RESET_TOOLTIP = "RESET_TOOLTIP";
    public static final String RESULTS = "RESULTS";

    public static final String RN = "RN";

    public static final String ROW = "ROW";
    public static final String ROWS = "ROWS";
    public static final String RUN = "RUN";

    public static final String BIO_REPLICATE_GROUP = "BIO_REPLICATE_GROUP";
    public static final String NEW_BIOGROUP_NAME = "NEW_BIOGROUP_NAME";
    public static final String SAMPLE = "SAMPLE";
    public static final String BIOGROUP = "BIOGROUP";
    public static final String SAMPLES = "SAMPLES";
    public static final String SAMPLE_NAME = "SAMPLE_NAME";
    public static final String SAMPLE_TYPE = "SAMPLE_TYPE";
    public static final String SAVE = "SAVE";
    public static final String SAVE_ACTION = "saveAction";
    public static final String SAVE_AS_ACTION = "saveAsAction";
    public static final String SETTINGS = "SETTINGS";
    public static final String SETUP = "SETUP";

    public static final String SELECT = "SELECT";
    public static final String SELECT_TOOLTIP = "SELECT_TOOLTIP";
    public static final String SELECT_GRAPH_REGION = "SELECT_GRAPH_REGION";
    public static final String SELECT_MULTIPLE = "SELECT_MULTIPLE";
    public static final String SEND_TO_POWERPOINT = "SEND_TO_POWERPOINT";
    public static final String SEND_TO_POWERPOINT_TOOLTIP = "SEND_TO_POWERPOINT_TOOLTIP";

    public static final String STANDARD = "STANDARD";
    public static final String STD = "STD";

    public static final String TASK = "TASK";
    public static final String TEMPERATURE = "TEMPERATURE";
    public static final String TYPE = "TYPE";

    public static final String UNDETERMINED = "UNDETERMINED";

    public static final String VIEW_PLATE = "VIEW_PLATE";
    public static final String RESULTS_TABLE = "RESULTS_TABLE";
    public static final String VIEW_LEGEND = "VIEW_LEGEND";
    public static final String VIEW_LEGEND_TOOLTIP = "VIEW_LEGEND_TOOLTIP";

    public static final String WARNING = "WARNING";
    public static final String WELL = "WELL";
    public static final String WELLS = "WELLS";
    public static String WELL_PLATE_PREVIEW = "WELL_PLATE_PREVIEW";
    public static final String WELL_NAME = "WELL_NAME";
    public static final String WELL_NUMBER = "WELL_NUMBER";

    public static final String YES = "YES";

    public static final String ZOOM_IN = "ZOOM_IN";
    public static final String ZOOM_OUT = "ZOOM_OUT";
    public static final String ZOOM_IN_TOOLTIP = "ZOOM_IN_TOOLTIP";
    public static final String ZOOM_OUT_TOOLTIP = "ZOOM_OUT_TOOLTIP";

    public static final String ZONE = "ZONE";
    public static final String ZONES = "ZONES";
}
