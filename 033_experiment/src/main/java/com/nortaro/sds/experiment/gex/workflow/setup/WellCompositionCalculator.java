package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.reagent.IDetector;

import javax.swing.JPanel;

/**
 * A View that also takes calculation inputs (well volume, well count, UMM factor, waste
 * percentage) and probe selection changes, and supplies the panel that displays it.
 */
public interface WellCompositionCalculator extends View {
    /**
      Sets the volume of the reaction for calculation.
     */
    public void setWellVolume(double volumePerWell);

    /**
      Sets the number of wells for an analyte being calculated.
     */
    public void setWellCount(int wellCount);

    /**
     * Sets the UMM factor used in this experiment
     * @param ummFactor the UMM factor
     */
    public void setUMMFactor(double ummFactor);

    /**
     * Percentage to increase reagent fill volume to account for pipetting errors/waste.
     */
    public void setWastePercentage(int percentage);

    public void probeSelectionChanged(IDetector probe, DetectorWells detectorWells);

    /**
      Retrieves the calculator panel that this calculator uses.
     */
    public JPanel getCalculatorComponent();

}
