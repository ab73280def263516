package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;

import java.util.Map;

/**
 * Plate grid for melt curve experiments that uses the melt curve options bar.
 */
public class MCPlateGridPanel extends PlateGridPanel
{
    private static final long serialVersionUID = 2166145370373751676L;

    /**
     * Constructor
     *
     * @param experiment
     * @param wellRenderer
     * @param displayOptions
     * @param showResults
     * @param displayMultiZoneControls      Create the controls for managing multiple zones in the plate grid panel
     * @param wellCountPanel
     * @param wellTypeSelector
     */
    public MCPlateGridPanel(IExperiment experiment,
            GridWellRenderer wellRenderer,
            Map displayOptions,
            boolean showResults,
            boolean displayMultiZoneControls,
            WellCountPanel wellCountPanel,
            WellTypeSelectionController wellTypeSelector)
    {
        super(experiment, wellRenderer, displayOptions, showResults, displayMultiZoneControls, wellCountPanel, wellTypeSelector);
        setName("MCPlateGridPanel");
    }

    /**
     * Creates the plates well display options panel
     */
    @Override
    protected PlateOptionsBar createPlateOptionsBar()
    {
        // Overrides the options bar so it includes the melt curve options. Its options come from
        // the plate grid, so they stay in step with the well renderer.
        return new MCPlateOptionsBar(createDisplayController(),
                getPlateGrid().getDisplayOptions(),
                showResults(),
                getAdditionalPlateControlComponent() );
    }
}
