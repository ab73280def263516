/*
 * Shows the wizard page that asks for the calibrator sample and the endogenous control probe, and
 * keeps two combo boxes in step with the model's RelativeQuantificationMethod in both directions.
 * Item listeners pass user choices to updateModelForKey, which writes them to the method. Model
 * changes arrive in update as Observer notifications keyed by String constants, and they refill or
 * reselect the boxes. changingKey marks the key being written so its echo is skipped, and
 * ignoringViewEvents silences the listeners while the page rewrites the boxes itself.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeQuantificationMethod;
import com.nortaro.sds.experiment.gex.wizard.model.RelativeStandardCurveMethod;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.QAndAFieldPanel;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class DDCtSettingsPage extends GexExperimentWizardPage implements Observer{
    private static final long serialVersionUID = 3690196563993442615L;

    private JPanel contentPanel;
    private JComboBox calibratorSampleCB;
    private JComboBox endogenousControlProbeCB;
    private I18nHelper i18n;

    private static final String ASK_CALIBRATOR = "DDCtSettingsPage.ASK_CALIBRATOR";
    private static final String ASK_ENDOGENOUS_CONTROL = "DDCtSettingsPage.ASK_ENDOGENOUS_CONTROL";
    /**
     * Create a panel to prompt for the calibrator sample and the endogenous control.
     * <p>
     * @param title must not be null
     * @param header must not be null
     * @param description must not be null
     * @param icon may be null
     * @param downIcon may be null
     */
    public DDCtSettingsPage(String title, String header, String description, Icon icon, Icon downIcon) {
        super(title, header, description, icon, downIcon, "Help.Wizard.calibratorSettingsPage");
        setName("GeneExpressionCalibratorSettingsPage");
        i18n = new I18nHelper(DDCtSettingsPage.class);
        
        // init runs here, so getContentPanel normally returns the panel built in this call.
        init();
    }

    public JPanel getContentPanel() {
        if (contentPanel == null) {
            init();
        }
        return contentPanel;
    }

    private void init() {
        contentPanel = new RoundedPanel(new VerticalFlowLayout(), UIConstants.SETUP_THEME.getRoundedPanelColor());
        contentPanel = new RoundedPanel();
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setOpaque(false);

        // The combo boxes are created after contentPanel is assigned, which the guard in
        // initEventHandling needs before it registers listeners. The sections below then wrap
        // them.
        initComponents();

        String calibratorQn = i18n.getMessage(ASK_CALIBRATOR);
        JEditorPane calibratorEditor = SwingUtil.createHTMLDisplayComponent(calibratorQn);
        calibratorEditor.setName("askCalibratorLabel");
        AztecHelpManager.enableHelpForComponent(calibratorEditor, "Help.referenceSample");
        QAndAFieldPanel calibratorSection = new QAndAFieldPanel(calibratorEditor, calibratorSampleCB);
        calibratorSection.setName("calibratorSection");

        String endoQn = i18n.getMessage(ASK_ENDOGENOUS_CONTROL);
        JEditorPane endoEditor = SwingUtil.createHTMLDisplayComponent(endoQn);
        endoEditor.setName("askEndogenousControlLabel");
        AztecHelpManager.enableHelpForComponent(endoEditor, "Help.housekeepingControl");
        QAndAFieldPanel endogenousControlSection = new QAndAFieldPanel(endoEditor, endogenousControlProbeCB);
        endogenousControlSection.setName("endogenousControlSection");

        // The two question sections fill rows 0 and 1 across the width. Glue in row 2 takes all
        // spare height (weighty 1) so they stay at the top, and its bottom inset of 10 closes the
        // margin.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 10, 0, 10);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        contentPanel.add(calibratorSection, gbc);
        gbc.gridy = 1;
        contentPanel.add(endogenousControlSection, gbc);
        gbc.gridy = 2;
        gbc.weighty = 1.0;
        gbc.insets.bottom = 10;
        contentPanel.add(Box.createGlue(), gbc);
    }

    private void initComponents() {
        calibratorSampleCB = new JComboBox();
        calibratorSampleCB.setName("calibratorSampleComboBox");
        endogenousControlProbeCB = new JComboBox();
        endogenousControlProbeCB.setName("endogenousControlProbeComboBox");

        initEventHandling();

        normalizeJComboBoxHeights();
    }

    private void initEventHandling() {
        // init assigns contentPanel before calling initComponents, so on that path each box gets
        // one listener.
        if (contentPanel != null) {
            calibratorSampleCB.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ie) {
                    // A selection change in a JComboBox fires DESELECTED for the old item and
                    // SELECTED for the new one. Returning on DESELECTED means each change writes
                    // to the model once.
                    if (ie.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    updateModelForKey(RelativeQuantificationMethod.CALIBRATOR_SAMPLE);
                }
            });
            endogenousControlProbeCB.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent ie) {
                    if (ie.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    updateModelForKey(RelativeQuantificationMethod.ENDOGENOUS_CONTROL_PROBE);
                }
            });
        }
    }

    private Sample getSelectedSample() {
        return (Sample) calibratorSampleCB.getSelectedItem();
    }

    /**
     * An item that is absent, or null, can leave the index at -1. The fallback then picks the
     * first item, so a non-empty box never ends without a selection. An empty box stays at -1,
     * while a three-item box with no match ends on index 0.
     */
    private void setSelectedSample(Sample sample) {
        calibratorSampleCB.setSelectedItem(sample);
        if ((calibratorSampleCB.getSelectedIndex() == -1) && (calibratorSampleCB.getItemCount() > 0)) {
            calibratorSampleCB.setSelectedIndex(0);
        }
    }

    /**
     * removeAllItems and addItem fire selection events, so both callers set ignoringViewEvents
     * first to keep those events out of the model. The height is normalised again because new
     * items can change it.
     */
    private void setSamples(List<ISample> samples) {
        calibratorSampleCB.removeAllItems();
        for (ISample sample : samples) {
            calibratorSampleCB.addItem(sample);
        }
        SwingUtil.normalizeJComboBoxPreferredHeight(calibratorSampleCB);
    }

    private Probe getSelectedControlProbe() {
        return (Probe) endogenousControlProbeCB.getSelectedItem();
    }

    /**
     * Same fallback as setSelectedSample: a missing or null probe leaves the first probe selected
     * when the list is not empty.
     */
    private void setSelectedControlProbe(Probe probe) {
        endogenousControlProbeCB.setSelectedItem(probe);
        if ((endogenousControlProbeCB.getSelectedIndex() == -1) && (endogenousControlProbeCB.getItemCount() > 0)) {
            endogenousControlProbeCB.setSelectedIndex(0);
        }
    }

    private void setEndogenousControlProbes(List<Probe> probes) {
        endogenousControlProbeCB.removeAllItems();
        for (Probe probe : probes) {
            endogenousControlProbeCB.addItem(probe);
        }
        SwingUtil.normalizeJComboBoxPreferredHeight(endogenousControlProbeCB);
    }

    @Override
    protected void updateModelForKey(String key) {
        // Returns while the page rewrites the boxes itself, so refilling a box does not overwrite
        // the stored calibrator or control.
        if ((getModel() == null) || ignoringViewEvents) {
            return;
        }
        String quantificationName = getModel().getQuantificationMethod().getName();
        // Only these two method names are handled. The cast below relies on either name being
        // backed by a RelativeQuantificationMethod object.
        if (!RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName)
                && !RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            return;
        }
        final RelativeQuantificationMethod method = (RelativeQuantificationMethod) getModel().getQuantificationMethod();
        // changingKey marks the key being written, so update skips a notification sent back with
        // this key instead of resetting the box. It is cleared right after the write.
        changingKey = key;
        // Keys are compared by identity, so callers must pass these same constants.
        if (key == RelativeQuantificationMethod.CALIBRATOR_SAMPLE) {
            method.setCalibratorSample(getSelectedSample());
        } else if (key == RelativeQuantificationMethod.ENDOGENOUS_CONTROL_PROBE) {
            method.setEndogenousControlProbe(getSelectedControlProbe());
        }
        changingKey = null;
    }

    protected void updateViewWhileIgnoringViewEvents() {
        if (getModel() == null) {
            return;
        }
        String quantificationName = getModel().getQuantificationMethod().getName();
        if (!RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName)
                && !RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            return;
        }
        RelativeQuantificationMethod method = (RelativeQuantificationMethod) getModel().getQuantificationMethod();
        // The flag makes listener-driven updateModelForKey calls return early while both boxes are
        // rebuilt and reselected from the method's stored values.
        ignoringViewEvents = true;

        setSamples(getModel().getSamples());
        setSelectedSample(method.getCalibratorSample());
        setEndogenousControlProbes(getModel().getProbes());
        setSelectedControlProbe(method.getEndogenousControlProbe());

        ignoringViewEvents = false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Skips the echo of this page's own write, when arg is the same object as changingKey, and
        // skips calls when there is no model. While changingKey is null, a null arg also returns
        // here.
        if ((arg == changingKey) || (getModel() == null)) {
            return;
        }
        String quantificationName = getModel().getQuantificationMethod().getName();
        if (!RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName)
                && !RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            return;
        }
        RelativeQuantificationMethod method = (RelativeQuantificationMethod) getModel().getQuantificationMethod();
        // Everything below changes the boxes from the model, so view events are suppressed until
        // the end.
        ignoringViewEvents = true;
        String key = (String) arg;
        // The literal keys are also compared by identity. They match only because Java interns
        // equal string literals, so the sender must use a constant or a literal with the same
        // text.
        if (key == "QuantificationExperiment.QUANTITATION_TYPE_KEY") {
            // A change of quantitation type rebuilds both lists and both selections.
            updateViewWhileIgnoringViewEvents();
        } else if (key == RelativeQuantificationMethod.CALIBRATOR_SAMPLE) {
            setSelectedSample(method.getCalibratorSample());
        } else if (key == RelativeQuantificationMethod.ENDOGENOUS_CONTROL_PROBE) {
            setSelectedControlProbe(method.getEndogenousControlProbe());
        } else if (key == QuantificationExperiment.SAMPLES_KEY) {
            // The selection is read before the list is refilled, because removeAllItems clears it.
            // It is restored afterwards, and the fallback picks the first item if it no longer
            // matches.
            Sample selection = getSelectedSample();
            setSamples(getModel().getSamples());
            setSelectedSample(selection);
        } else if (key == "QuantificationExperiment.PROBES_KEY") {
            Probe selection = getSelectedControlProbe();
            setEndogenousControlProbes(getModel().getProbes());
            setSelectedControlProbe(selection);
        } else if (key == "QuantificationExperiment.SAMPLE_PROBES_KEY") {
            // When both lists change, each box keeps its previous choice through the same save,
            // refill and restore steps.
            Sample sampleSelection = getSelectedSample();
            setSamples(getModel().getSamples());
            setSelectedSample(sampleSelection);
            Probe probeSelection = getSelectedControlProbe();
            setEndogenousControlProbes(getModel().getProbes());
            setSelectedControlProbe(probeSelection);
        }
        ignoringViewEvents = false;
    }

    private void updateCalibratorAfterModelUpdate() {
        RelativeQuantificationMethod method = (RelativeQuantificationMethod) getModel().getQuantificationMethod();
        method.setCalibratorSample(getSelectedSample());
    }

    private void updateEndogenousControlProbeAfterModelUpdate() {
        RelativeQuantificationMethod method = (RelativeQuantificationMethod) getModel().getQuantificationMethod();
        method.setEndogenousControlProbe(getSelectedControlProbe());
    }

    /**
     * Called once after the boxes are created, so both start with a normalised preferred height.
     */
    private void normalizeJComboBoxHeights() {
        SwingUtil.normalizeJComboBoxPreferredHeight(calibratorSampleCB);
        SwingUtil.normalizeJComboBoxPreferredHeight(endogenousControlProbeCB);
    }
}
