/*
 * Grid panel for a genotyping plate that reuses the generic plate grid panel and swaps in the
 * genotyping options bar. That bar offers marker, assay ID and allele choices in its view menu.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;

import java.util.Map;

/**
 * The plate summary/grid panel
 *
 */
public class GTPlateGridPanel extends PlateGridPanel {
    
    private static final long serialVersionUID = 8151525957040130335L;

    /**
     * @param experiment The experiment.
     * @param wellRenderer The well renderer.
     * @param displayOptions Options for how data is displayed in the figure.
     */
    public GTPlateGridPanel(IExperiment experiment, 
                          GridWellRenderer wellRenderer,
                          Map displayOptions,
                          boolean showResults, 
                          boolean displayMultiZoneControls,
						  WellCountPanel wellCountPanel, 
						  WellTypeSelectionController wellTypeSelectionController) {
        super(experiment, wellRenderer, displayOptions, showResults, true, wellCountPanel, wellTypeSelectionController);
        setName("GTPlateGridPanel");
    }

    protected PlateOptionsBar createPlateOptionsBar() {
    	// The bar gets a fresh controller from createDisplayController, the grid's own display
    	// options map, the showResults flag and the extra control component. Its check boxes read
    	// their starting state from that map and write changes back into it.
    	return new GTPlateOptionsBar(createDisplayController(), getPlateGrid().getDisplayOptions(), showResults(), getAdditionalPlateControlComponent());
    }
}
