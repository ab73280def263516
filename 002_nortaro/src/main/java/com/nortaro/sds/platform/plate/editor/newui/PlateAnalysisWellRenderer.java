/*
 * Draws every well through the parent renderer. When flags are to be shown and a
 * FlagSummaryProvider was given, it adds a label at the top of the well component with one icon
 * summing up the well's omission or flag state. The icons and the label are shared between calls,
 * and the fields are protected so subclasses can reuse them.
 */
package com.nortaro.sds.platform.plate.editor.newui;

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

public class PlateAnalysisWellRenderer extends PlateWellRenderer
{

    protected static final ImageIcon OMIT_ICON = new ImageIcon( PlateAnalysisWellRenderer.class
            .getResource( "omit.gif" ) );

    protected static final Icon OMIT_BY_FLAG_SYSTEM_ICON = WellState.FILTER_OMIT_ICON;

    /**
     * One static icon serves all instances, and its count text is reset before each use.
     */
    protected static final FlagIcon NON_ZERO_FLAGS_ICON = new FlagIcon( 20 );

    protected FlagSummaryProvider flagSummaryProvider;

    protected JLabel flagLabel;

    public PlateAnalysisWellRenderer( WellRendererDataProvider dataProvider, FlagSummaryProvider flagSummaryProvider )
    {
        super( dataProvider );
        this.flagSummaryProvider = flagSummaryProvider;
    }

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
        // The precedence is manual omission, then filtering, then flag count; for example, a
        // filtered well with 2 flags shows the filter icon.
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
        JComponent renderer = (JComponent) super.getWellRendererComponent( plateGrid, row, col, isSelected );

        // if flags are being drawn, attach the flag label
        boolean displayFlags = plateGrid.getBooleanValueFor( PlateDisplayOptions.DISPLAY_FLAGS,
                Boolean.TRUE.booleanValue() );
        // With no flag provider the label is never filled, only removed, so the provider may be
        // null.
        if( flagSummaryProvider != null && displayFlags )
        {
            updateFlagLabel( row, col );
            renderer.add( getFlagLabel(), BorderLayout.NORTH );
        }
        else
        {
            // Removing the label when flags are off stops a label attached by an earlier call from
            // showing; the call does nothing if the label is absent.
            renderer.remove( getFlagLabel() );
        }

        return renderer;
    }
}
