package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

/**
 * 
 * This is a simple <code>JCheckbox</code> implementation that allows a user to,
 * either save, or not save the current window state. When the system preferences
 * are marked read-only, the box is disabled and the state setter methods are "no ops". 
 * 
 *
 */
public class SaveUserPreferenceCheckBox extends JCheckBox {

    private final static I18nHelper mI18nHelper = new I18nHelper(SaveUserPreferenceCheckBox.class);
    /**
     * Read once per instance from the system preferences root; a missing key means preferences are
     * writable.
     */
    private final boolean mReadOnlyPreferences =
            Preferences.systemRoot().getBoolean("pref-read-only", false);

    private static final String TITLE = mI18nHelper.getMessage("SaveUserPreferenceCheckBox.TITLE");
    private static final String READ_ONLY_MESG =
            mI18nHelper.getMessage("SaveUserPreferenceCheckBox.READ_ONLY_MESG");

    public SaveUserPreferenceCheckBox() {
        this(TITLE);
    }

    public SaveUserPreferenceCheckBox(String text) {

        super(text);

        // These go to super because the overrides below ignore every change in read-only mode.
        if (mReadOnlyPreferences) {

            // disable
            super.setEnabled(false);

            // clear selection
            super.setSelected(false);

            // change the tooltip
            super.setToolTipText(READ_ONLY_MESG);
        }

        // Not opaque, so the parent's background shows through.
        setOpaque(false);
    }

    /**
     * In read-only mode, selection, enabled state and tooltip stay as the constructor left them.
     */
    @Override
    public void setSelected(boolean state) {
        if (!mReadOnlyPreferences) {
            super.setSelected(state);
        }
    }

    @Override
    public void setEnabled(boolean state) {
        if (!mReadOnlyPreferences) {
            super.setEnabled(state);
        }
    }

    @Override
    public void setToolTipText(String text) {
        if (!mReadOnlyPreferences) {
            super.setToolTipText(text);
        }
    }
}
