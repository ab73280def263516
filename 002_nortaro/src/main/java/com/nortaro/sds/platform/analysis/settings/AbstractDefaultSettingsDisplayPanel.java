/*
 * Shows a summary of a set of default analysis settings, with instructions and a button that opens
 * an editor dialogue. Clicking the button copies the current settings and hands the copy to a new
 * dialogue. If the dialogue ends with OK, its settings replace the held ones, the summary labels
 * refresh and every registered ChangeListener is notified. A cancelled dialogue leaves the held
 * settings untouched.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractDefaultSettingsDisplayPanel<S extends IAnalysisSettings, V extends AbstractSettingsEditorViewPanel> extends JPanel {
    /**
     * Held by reference and null until setSettings or a confirmed edit.
     */
    private S mSettings;

    private List<ChangeListener> mChangeListeners = new ArrayList<ChangeListener>();

    protected AbstractDefaultSettingsDisplayPanel() {
        super();

        initialize();
        // Runs while mSettings is still null, so updateInfoLabels implementations must accept null
        // settings.
        updateInfoLabels();
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    public void setSettings(S defaultSettings) {
        mSettings = defaultSettings;
        // Refreshes the labels but fires no change event; listeners are notified only after an
        // edit confirmed in the dialogue.
        updateInfoLabels();
    }

    public S getSettings() {
        return mSettings;
    }

    public void addChangeListener(ChangeListener changeListener) {
        // Duplicates are not checked, so a listener added twice is notified twice; remove drops
        // one occurrence per call.
        mChangeListeners.add(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        mChangeListeners.remove(changeListener);
    }

    public ChangeListener[] getChangeListeners() {
        return mChangeListeners.toArray(new ChangeListener[mChangeListeners.size()]);
    }

    protected final void fireChangeEvent() {
        // Iterates over an array snapshot, so a listener may add or remove listeners during
        // notification without disturbing the loop. A new ChangeEvent is created for each
        // listener.
        ChangeListener[] changeListeners = getChangeListeners();

        for (ChangeListener changeListener : changeListeners) {
            changeListener.stateChanged(new ChangeEvent(this));
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    protected void initialize() {
        setOpaque(false);

        setLayout(new VerticalFlowLayout());
        add(createInstructionalLabelPanel());
        add(createSettingsPanel());
    }

    protected JPanel createInstructionalLabelPanel() {
        IconText instructionalLabel = new IconText(null, getInstructions());
        instructionalLabel.setOpaque(false);

        // The single-cell grid makes the instruction text fill the cell.
        JPanel instructionalLabelPanel = new JPanel(new GridLayout(1, 1));
        instructionalLabelPanel.setOpaque(false);
        instructionalLabelPanel.add(instructionalLabel);

        return instructionalLabelPanel;
    }


    protected JPanel createSettingsPanel() {
        JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        settingsPanel.setOpaque(false);

        settingsPanel.add(createInfoLabelsPanel());
        settingsPanel.add(new JButton(createEditDefaultsAction()));

        return settingsPanel;
    }

    protected abstract AbstractEditDefaultsAction createEditDefaultsAction();

    protected abstract JPanel createInfoLabelsPanel();

    protected abstract void updateInfoLabels();

    /**
     * Template method that returns a deep copy of <code>originalSettings</code> for use in editing before, as necessary, updating <code>originalSettings</code> with the changes from the copy.
     *
     * @param originalSettings The settings to be copied
     */
    protected abstract S copySettings(S originalSettings);

    /**
     * Template method that creates the dialogue used for editing the default settings.
     */
    protected abstract AbstractDefaultSettingsEditorDialogue<S, V> createDefaultSettingsDialogue();

    protected abstract String getInstructions();


    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    protected abstract class AbstractEditDefaultsAction extends AbstractAction {

        public void actionPerformed(ActionEvent actionEvent) {
            // A new dialogue is created for each click.
            AbstractDefaultSettingsEditorDialogue<S, V> dialogue = createDefaultSettingsDialogue();

            // The dialogue edits a copy, so cancelling leaves mSettings as it was; isOK is read as
            // soon as setVisible returns, which relies on setVisible blocking until the dialogue
            // closes.
            S workingSettings = copySettings(mSettings);
            dialogue.setSettings(workingSettings);
            dialogue.setVisible(true);
            if (dialogue.isOK()) {
                // update our copy of the settings
                mSettings = dialogue.getSettings();

                // update gui labels
                updateInfoLabels();

                // fire change event for listeners
                fireChangeEvent();

                if (mSettings instanceof IDetectorSettings) {
                    IDetectorSettings settings = (IDetectorSettings) mSettings;
                    if (settings.getObjectName().equals("AnalysisProtocol.DEFAULT_SETTINGS")) {
                        // the read-only preference is looked up but not used
                        Preferences preferences = Preferences.systemRoot();
                        boolean read_only = preferences.getBoolean("pref-read-only", false);
                    }

                }
            }

        }
    }
}
