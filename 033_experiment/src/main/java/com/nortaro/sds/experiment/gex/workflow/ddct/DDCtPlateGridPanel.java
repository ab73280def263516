/*
 * Plate grid panel for the ΔΔCt workflow that differs from its parent only in the options bar it
 * creates. The bar is a named GEX options bar with a ΔΔCt well legend image. Its Tm control is set
 * only when results are shown.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.GEXPlateGridPanel;
import com.nortaro.sds.experiment.gex.workflow.GEXPlateOptionsBar;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateOptionsBar;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.util.Map;

public class DDCtPlateGridPanel extends GEXPlateGridPanel {
    private static final long serialVersionUID = -3433712623018536945L;

    public DDCtPlateGridPanel(IExperiment exp, GridWellRenderer gwr, Map displayOptions, boolean isFlag, boolean isFlag2, WellCountPanel wcp, WellTypeSelectionController wtsc) {
        super(exp, gwr, displayOptions, isFlag, isFlag2, wcp, wtsc);
    }

    @Override
    protected PlateOptionsBar createPlateOptionsBar() {
        GEXPlateOptionsBar optionsBar = new GEXPlateOptionsBar(createDisplayController(), getPlateGrid().getDisplayOptions(), showResults(), getAdditionalPlateControlComponent(), false);
        optionsBar.setName("gexPlateOptionsBar");
        // The legend image is loaded as a resource relative to this class.
        optionsBar.setWellLegendImage(SwingUtil.getImage(DDCtPlateGridPanel.class, "AztecWellLegends_CCt.jpg"));
        // When results are hidden, the Tm control is left in the bar's default state; otherwise it
        // is enabled only if the experiment has a dissociation stage.
        if (showResults()) {
            optionsBar.setTmEnabled(containsDissociationStage());
        }
        return optionsBar;
    }
}
