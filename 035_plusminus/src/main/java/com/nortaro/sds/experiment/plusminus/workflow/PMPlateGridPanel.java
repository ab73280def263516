/*
 * Plate grid panel for the Plus/Minus assay that puts a PMPlateOptionsBar in place of the default
 * options bar, so the plate view gets the Plus/Minus result toggles and well legend.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;

import java.util.Map;

/**
 * The PMPlateGridPanel is a sub-class of PlateGridPanel to provide the specific features required for the
 * Plus/Minus assay.
 * <P>
 */
public class PMPlateGridPanel extends PlateGridPanel
{

    public PMPlateGridPanel( IExperiment experiment,
                                   GridWellRenderer plateRenderer,
                                   Map displayOptions,
                                   boolean showResults,
                                   boolean displayMultiZoneControls,
                                   WellCountPanel wellCountPanel,
                                   WellTypeSelectionController wellTypeSelector )
    {
        super( experiment, plateRenderer, displayOptions, showResults, true, wellCountPanel, wellTypeSelector );
        setName( "PMPlateGridPanel" );
    }

    /**
     * Builds the bar from a new display controller and the grid's own display options map. Toggles
     * in the bar therefore write to the same map that the well renderer reads through the plate
     * grid.
     */
    public PlateOptionsBar createPlateOptionsBar() {
        return new PMPlateOptionsBar(
                        createDisplayController(),  getPlateGrid().getDisplayOptions(),
                        showResults(), getAdditionalPlateControlComponent() );
    }
}
