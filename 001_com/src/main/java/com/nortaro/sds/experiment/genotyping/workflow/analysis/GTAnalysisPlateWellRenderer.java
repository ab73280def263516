/*
 * Draws a well on the genotyping analysis plate view by building on GTPlateWellRenderer. It adds a
 * flag label to the top of the well when a flag summary provider exists and the display-flags
 * option is on. It also attaches call icons to each marker label. A single flag label instance is
 * created lazily and its icon is reset for each well rendered.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.experiment.genotyping.workflow.MarkerLabel;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.swing.util.FlagIcon;
import com.nortaro.sds.platform.util.WellState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class GTAnalysisPlateWellRenderer extends GTPlateWellRenderer
{
    
    private static final long serialVersionUID = -5897745677755486429L;
    
    /**
     * The icons are static and shared by all renderers; the flag-count icon is mutable, and its
     * text is set for each well just before use.
     */
    private static final ImageIcon OMIT_ICON = new ImageIcon(PlateAnalysisWellRenderer.class.getResource("omit.gif"));
    private static final Icon OMIT_BY_FLAG_SYSTEM_ICON = WellState.FILTER_OMIT_ICON;
    private static final FlagIcon  NON_ZERO_FLAGS_ICON = new FlagIcon(20);

    /**
     * May be null, in which case no flag label is drawn.
     */
    protected FlagSummaryProvider flagSummaryProvider;
    private JLabel flagLabel;

    /**
       Constructs a new GTAnalysisPlateWellRenderer.
       
       @param dataProvider the data provider to use
       @param flagSummaryProvider the flag summary provider to use; may be null
    */
    public GTAnalysisPlateWellRenderer(GTAnalysisPlateDataProvider dataProvider,
                                         FlagSummaryProvider flagSummaryProvider) {
        super(dataProvider);

        this.flagSummaryProvider = flagSummaryProvider;
    }

    /**
     * Created once on first use and reused for every well this renderer draws.
     */
    protected JLabel getFlagLabel() {

        if (flagLabel == null) {
            flagLabel = new JLabel("",JLabel.LEFT);
            flagLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 0));
        }

        return flagLabel;
    }

    /**
     * Precedence: a manual omit shows the omit icon, then omission by filtering, then the flag
     * count; zero flags clears the icon. This is called only when the provider is non-null.
     */
    protected void updateFlagLabel(int row, int col) {
        if (flagSummaryProvider.isOmitted(row, col))
            getFlagLabel().setIcon(OMIT_ICON);
        else
            if (flagSummaryProvider.isOmittedByFiltering(row, col))
                getFlagLabel().setIcon(OMIT_BY_FLAG_SYSTEM_ICON);
            else {
                int numberOfFlags = flagSummaryProvider.getNumberOfFlags(row, col);

                if (numberOfFlags == 0)
                    getFlagLabel().setIcon(null);
                else {
                    // Because the icon is shared, its count is set immediately before it is
                    // assigned, so the label shows this well's number.
                    NON_ZERO_FLAGS_ICON.setText(numberOfFlags);
                    getFlagLabel().setIcon(NON_ZERO_FLAGS_ICON);
                }
            }
    }

    /**
       Returns the renderer component for the well at the specified
       row and column.
    */
    @Override
    public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col,
                                              boolean isSelected)
    {
        JComponent renderer = (JComponent) super.getWellRendererComponent(plateGrid, row, col,
                                                                          isSelected);
        
        // The display-flags option is treated as on when the grid has no value for it.
        boolean displayFlags = plateGrid.getBooleanValueFor(PlateDisplayOptions.DISPLAY_FLAGS, Boolean.TRUE.booleanValue());
        if (flagSummaryProvider != null && displayFlags) {
            updateFlagLabel(row, col);
            renderer.add(getFlagLabel(), BorderLayout.NORTH);
        }
        else
            renderer.remove(getFlagLabel());

        return renderer;
    }
    
    
    @Override
    protected void initializeMarkerLabel(PlateGrid plateGrid, int row, int col, MarkerLabel markerLabel) {
        super.initializeMarkerLabel(plateGrid, row, col, markerLabel);
        // Call icons are added to the right side of the marker label, after the base
        // initialisation has run.
        markerLabel.addRightComponent(getCallSigns(plateGrid, row, col, markerLabel));
     
    }
    
    
    /**
     * Builds an icon label for each marker in the well that has a call (Integer.MIN_VALUE means
     * none), but keeps only labels whose marker name equals the marker label's name, so the list
     * normally holds at most one label.
     */
    private List<JLabel> getCallSigns(PlateGrid plateGrid, int row, int col, MarkerLabel markerLabel) {
        
        String[] markerNames = getDataProvider().getMarkerNames(row, col);
        GTAnalysisPlateDataProvider analysisDataProvider = (GTAnalysisPlateDataProvider) getDataProvider();
        // The "Call" option defaults to on; when it is off, the label is still built but made
        // invisible with empty text.
        boolean displayCall = plateGrid.getBooleanValueFor("Call", Boolean.TRUE.booleanValue());

        List<JLabel> list = new ArrayList<JLabel>();
        for (int markerIndex = 0; markerIndex < markerNames.length; markerIndex++) {

            int call = analysisDataProvider.getCall(row, col, markerNames[markerIndex]);

            if (call != Integer.MIN_VALUE) {
                JLabel aLabel = new JLabel();
                aLabel.setIcon(ADClassification.getCallIcon(call));
                aLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
                if (displayCall) {
                    aLabel.setVisible(true);
                }
                else {
                    aLabel.setText("");
                    aLabel.setVisible(false);
                }

                String aMarkerName = markerNames[markerIndex];
                String bMarkerName = markerLabel.getName();

                if (aMarkerName.equals(bMarkerName))
                    list.add(aLabel);
            }
        }
        return list;
    }
}
