/*
 * Renders a plate well the way its parent renderer does, but only for wells whose sample's
 * biological group name matches the group given at construction. Other wells yield null. When flag
 * display is on and a FlagSummaryProvider is present, a small label is placed at the top of the
 * well component, showing one icon chosen from the well's omission state or flag count. The
 * experiment resolves grid positions to wells, while the flag provider answers omission and flag
 * queries for the same row and column.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.swing.util.FlagIcon;
import com.nortaro.sds.platform.util.WellState;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Extends {@link PlateWellRenderer} to allow for omitted (by user) or
 * flagged (by system) wells to be shown using different icons. Only wells
 * whose sample belongs to the given biological replicate group are rendered.
 */
public class BioGroupWellRenderer extends PlateWellRenderer
{

    private static final ImageIcon OMIT_ICON = new ImageIcon( PlateAnalysisWellRenderer.class.getResource( "omit.gif" ) );
    private static final Icon OMIT_BY_FLAG_SYSTEM_ICON = WellState.FILTER_OMIT_ICON;
    /**
     * One icon is shared by every instance, and its text is overwritten with a well's count just
     * before it is assigned to the label, so it shows whatever count was set last.
     */
    private static final FlagIcon NON_ZERO_FLAGS_ICON = new FlagIcon( 20 );

    protected FlagSummaryProvider flagSummaryProvider;
    private JLabel flagLabel;
    private IExperiment mExperiment;
    private BiologicalReplicateGroup mBioGroup;

    public BioGroupWellRenderer(WellRendererDataProvider dataProvider, FlagSummaryProvider flagSummaryProvider, 
    		IExperiment experiment, BiologicalReplicateGroup bioGroup)
    {
        super( dataProvider );
        this.flagSummaryProvider = flagSummaryProvider;
        this.mExperiment = experiment;
        this.mBioGroup = bioGroup;
    }

    /**
     * Created once on first use and then reused for every well this renderer draws.
     */
    protected JLabel getFlagLabel()
    {
        if( flagLabel == null )
        {
            flagLabel = new JLabel( "", JLabel.LEFT );
            flagLabel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 0, 0 ) );
        }
        return flagLabel;
    }

    protected void updateFlagLabel( int row, int col )
    {
        // The checks run in order: manual omission, then omission by filtering, then flag count. A
        // manually omitted well with 3 flags therefore shows the omit icon, not the count, and a
        // well with zero flags gets no icon.
        if( flagSummaryProvider.isOmitted( row, col ) )
        {
            getFlagLabel().setIcon( OMIT_ICON );
        }
        else if( flagSummaryProvider.isOmittedByFiltering( row, col ) )
        {
            getFlagLabel().setIcon( OMIT_BY_FLAG_SYSTEM_ICON );
        }
        else
        {
            int numberOfFlags = flagSummaryProvider.getNumberOfFlags( row, col );
            if( numberOfFlags == 0 )
            {
                getFlagLabel().setIcon( null );
            }
            else
            {
                NON_ZERO_FLAGS_ICON.setText( numberOfFlags );
                getFlagLabel().setIcon( NON_ZERO_FLAGS_ICON );
            }
        }
    }
    

    @Override
    public Component getWellRendererComponent( PlateGrid plateGrid, int row, int col, boolean isSelected )
    {
    	GridCoordinate coord = plateGrid.getWellAt(row, col);
    	// The grid position is first mapped to a plate coordinate, and the well is then looked up
    	// in the experiment's plate by that coordinate.
    	IWell well = mExperiment.getPlate().getWell(coord);
    	// wells without a sample are not rendered
    	if(well.getSample()==null&&(!well.isEmpty()||well.isEmpty()))return null;

    	// wells whose sample belongs to another biological group are not rendered
    	if(well.getSample()!=null&&!well.getSample().getBioGroupName().equalsIgnoreCase(mBioGroup.getName())) return null;

        JComponent renderer = (JComponent) super.getWellRendererComponent( plateGrid, row, col, isSelected );

        // if flags are being drawn, attach the flag label
        boolean displayFlags = plateGrid.getBooleanValueFor( PlateDisplayOptions.DISPLAY_FLAGS,
                Boolean.TRUE.booleanValue() );
        // Flags are shown unless the grid's DISPLAY_FLAGS option is explicitly false, because true
        // is passed as the default.
        if (flagSummaryProvider != null && displayFlags)
        {
            updateFlagLabel( row, col );
            renderer.add( getFlagLabel(), BorderLayout.NORTH );
        }
        else
        {
            // Detaches a label that an earlier call may have added, so flags hidden now do not
            // linger; removing a label that is not attached does nothing.
            renderer.remove( getFlagLabel() );
        }

        return renderer;
    }
}
