/*
 * Adds a Tm line to the bottom of each plate well when results are shown. The line's visibility
 * follows the grid's DISPLAY_TM_VALUE option, which counts as true when unset.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MCPlateWellRenderer extends PlateAnalysisWellRenderer {
    private static final long serialVersionUID = 4231014851660563350L;

    public MCPlateWellRenderer(MCExperimentDataProvider dataProvider, FlagSummaryProvider flagSummaryProvider) {
        super(dataProvider, flagSummaryProvider);
    }

    /**
     * Always returns a one-element list, so the well layout gets a label even when Tm is hidden.
     * The cast requires the provider passed to the constructor to be an MCExperimentDataProvider.
     * Example: a Tm of "81.2" gives the localized prefix followed by ": 81.2", while a null or
     * empty Tm leaves the label visible but blank.
     */
    protected List<JLabel> createAdditionalLabelsAtBottom(PlateGrid plateGrid, int row, int col) {
        MCExperimentDataProvider mcDataProvider = (MCExperimentDataProvider) this.getDataProvider();
        JLabel tmLabel = new JLabel();
        tmLabel.setHorizontalAlignment(SwingConstants.LEFT);

        boolean displayTm = plateGrid.getBooleanValueFor(MCDisplayOptions.DISPLAY_TM_VALUE, Boolean.TRUE);
        if (displayTm) {
            String tm = mcDataProvider.getTm(row, col);
            String TM = I18nHelper.getMessage(MCPlateWellRenderer.class, "MCPlateWellRenderer.TM");
            tmLabel.setText(tm != null && !tm.equals("") ? TM + ": " + tm : "");
            tmLabel.setVisible(true);
        } else {
            tmLabel.setText("");
            tmLabel.setVisible(false);
        }
        List<JLabel> list = new ArrayList<JLabel>();
        list.add(tmLabel);
        return list;
    }

}
