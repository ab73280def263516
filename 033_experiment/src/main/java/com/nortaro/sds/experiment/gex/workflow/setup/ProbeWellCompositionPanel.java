package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is a wrapper class which contains a JComboBox ==> "Assay Type :" at top and
 * Depending on the Probe Type selected. appropriate WellCompositionPanel is shown below.
 * <p>
 * It is possible that the detector selected can be switched between assay type
 * when you toggle between the detectors in Configure step.
 * This panel controls the associated JCombobox listener updates and model.
 */
public class ProbeWellCompositionPanel extends JPanel implements WellCompositionCalculator {
    private WellCompositionCalculator actual; // this is the actual (AB or Non-AB) Calculator which is visible.

    private PipettingModel pipettingModel;

    private JComboBox typeCombo;

    private boolean ignoreEvents; // when this is set to true, it will not perform any user action / event changes.
    // this is done when we don't need a user action

    private IDetector detector;  //Selected ABPROBE / CUSTOMPROBE detector
    private DetectorWells detectorWells;

    ProbeWellCompositionPanel(PipettingModel pipettingModel) {
        this.pipettingModel = pipettingModel;

        setLayout(new BorderLayout());
        setOpaque(false);
        setName("probeWellCompositionPanel");
        layoutComponents();
        // Updates from the model are handled by the inner calculator; this wrapper's updateView
        // methods do nothing.
        pipettingModel.registerView(this);
    }

    // Returns the top panel which contains the JComboBox ==> Assay Type for Probe Pipetting.
    JPanel getTypeComboPanel() {
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        topPanel.setOpaque(false);

        JLabel assayTypeLabel = new JLabel(I18nHelper.getMessage(this.getClass(), "ProbePipettingPanel.ASSAY_TYPE"));
        assayTypeLabel.setName("ProbePipettingPanel.ASSAY_TYPE");
        topPanel.add(assayTypeLabel);
        topPanel.add(getTypeCombo());

        return topPanel;
    }

    /**
     * Calling getActualCalculator here creates the AB calculator on first layout, so the panel is
     * never empty.
     */
    private void layoutComponents() {
        removeAll();
        add(getActualCalculator().getCalculatorComponent(), BorderLayout.CENTER);
    }

    public void setWellVolume(double wellVolume) {
        getActualCalculator().setWellVolume(wellVolume);
    }

    public void setWellCount(int totalWellsUsingProbe) {
        getActualCalculator().setWellCount(totalWellsUsingProbe);
    }

    public void setUMMFactor(double ummx) {
        getActualCalculator().setUMMFactor(ummx);
    }

    public void setWastePercentage(int wastePercentage) {
        getActualCalculator().setWastePercentage(wastePercentage);
    }

    // Returns the actual calculator; defaults to the AB probe calculator until a probe is selected.
    private WellCompositionCalculator getActualCalculator() {
        if (actual == null) {
            actual = new ABProbeWellCompositionPanel(pipettingModel);
        }
        return actual;
    }

    public void probeSelectionChanged(IDetector detector, DetectorWells detectorWells) {
        this.detector = detector;
        this.detectorWells = detectorWells;
        // Set before changing the combo selection, because setSelectedIndex fires the combo's
        // action listener and typeChanged would otherwise rebuild the calculator and overwrite the
        // detector's type.
        ignoreEvents = true;
        if (DetectorType.ABProbe.equals(detector.getType())) {
            getTypeCombo().setSelectedIndex(0);
            // The visible calculator is replaced only when its kind no longer matches the detector
            // type, so reselecting a probe of the same kind keeps the existing panel.
            if (actual == null || !(actual instanceof ABProbeWellCompositionPanel)) {
                pipettingModel.unRegisterView(actual);
                actual = new ABProbeWellCompositionPanel(pipettingModel);
                layoutComponents();
                // The centre child was swapped, so layout and paint must be redone for the new
                // calculator to show.
                invalidate();
                validate();
                repaint();
            }
        } else {
            getTypeCombo().setSelectedIndex(1);
            if (actual == null || !(actual instanceof NonABProbeWellCompositionPanel)) {
                pipettingModel.unRegisterView(actual);
                actual = new NonABProbeWellCompositionPanel(pipettingModel);
                layoutComponents();
                invalidate();
                validate();
                repaint();
            }
        }
        // Runs whether or not the calculator was replaced, so the visible calculator always
        // reflects the latest detector and its wells.
        getActualCalculator().probeSelectionChanged(detector, detectorWells);
        ignoreEvents = false;
        return;
    }

    public JPanel getCalculatorComponent() {
        return this;
    }

    public void updateView() {
        return;
    }

    public void updateView(String property) {
        return;
    }

    public JComboBox getTypeCombo() {
        if (typeCombo == null) {
            // Index 0 is ABProbe and index 1 is CustomProbe; probeSelectionChanged and typeChanged
            // both depend on this order.
            typeCombo = new JComboBox<>(new String[]{DetectorType.ABProbe.getDisplayName(), DetectorType.CustomProbe.getDisplayName()});
            typeCombo.setName("assayTypeCombo");
            typeCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    typeChanged();
                }
            });
        }

        return typeCombo;
    }


    /**
     * Switch the respective Calculator based on combo selection & update the detector association if required.
     */
    private void typeChanged() {
        // Only user changes reach here; programmatic selection in probeSelectionChanged is
        // suppressed by ignoreEvents.
        if (!ignoreEvents) {
            if (actual != null) {
                // The old calculator is unregistered before it is dropped, so the model stops
                // pushing updates to a panel that is no longer shown.
                pipettingModel.unRegisterView(actual);
            }

            if (getTypeCombo().getSelectedIndex() == 0) {
                // Switching the combo changes the stored type of the selected detector itself, not
                // just the view.
                detector.setType(DetectorType.ABProbe);
                actual = new ABProbeWellCompositionPanel(pipettingModel);
            } else {
                detector.setType(DetectorType.CustomProbe);
                actual = new NonABProbeWellCompositionPanel(pipettingModel);
            }
            actual.probeSelectionChanged(detector, detectorWells);
            layoutComponents();
            invalidate();
            validate();
            repaint();
        }
    }

    // Validation and error highlighting are delegated to the actual calculator.
    public ValidationResult validateInputs() {
        return getActualCalculator().validateInputs();
    }

    public void highlightErrors(ValidationResult result) {
        getActualCalculator().highlightErrors(result);
    }

}
