/*
 * Draws a fixed-size grid of round well icons, one per row and column, each coloured by a
 * PlatePreviewDataProvider. The icon size shrinks as the cell count grows. The component's size,
 * preferred, minimum and maximum size are all pinned to the grid plus a margin of 5 pixels on each
 * side. setRowsAndColumns repeats the constructor's sizing and then repaints. A data provider has
 * to be set before the panel paints, because paintWells asks it for each well's colour.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.EmptyIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PlatePreview extends JPanel
{
    private static final long serialVersionUID = 3257005462405788210L;
    
    /** static variables */
    public static final int ICON_SIZE_LARGE = 16;
    public static final int ICON_SIZE_MEDIUM = 12;
    public static final int ICON_SIZE_SMALL = 8;
    public static final int ICON_SIZE_TINY = 6;
    /**
     * Margin in pixels around the wells; the +10 added to both dimensions elsewhere is two insets.
     */
    public static final int INSET = 5;
    
    /** instance variables */
    private EmptyIcon icon;
    private int columns;
    private int rows;
    private int iconSize = ICON_SIZE_LARGE;
    private PlatePreviewDataProvider previewDataProvider;
    /**
     * The constructor replaces this value with the real grid size before the panel is used.
     */
    private Dimension size = new Dimension(columns*iconSize, rows*iconSize);
    
    public PlatePreview(int rows, int columns)
    {
        // Rejects grids without cells; the message text is looked up by key through I18nHelper.
        if ( rows < 1 || columns < 1 )
        {
            throw new IllegalArgumentException( I18nHelper.getMessage(PlatePreview.class, "PlatePreview.ILLEGAL_ARGUMENT") );
        }
        
        this.rows = rows;
        this.columns = columns;
        
        // Example: an 8 by 12 plate has 96 cells, at least 50 but under 100, so icons are 12
        // pixels and the component is 12*12+10 = 154 wide and 8*12+10 = 106 high.
        int totalCells = rows*columns;
        if ( totalCells < 50 )
        {
            iconSize = ICON_SIZE_LARGE;
        }
        else if ( totalCells < 100 )
        {
            iconSize = ICON_SIZE_MEDIUM;
        }
        else if ( totalCells < 1000 )
        {
            iconSize = ICON_SIZE_SMALL;
        }
        else
        {
            iconSize = ICON_SIZE_TINY;
        }
        
        size = new Dimension(columns*iconSize+10, rows*iconSize+10);
        this.setSize(size);
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        
        // One icon object serves all wells; paintWells recolours it before painting each one.
        this.icon = new EmptyIcon(iconSize, Color.WHITE, EmptyIcon.CIRCLE);
    }
    
    public void setPreviewDataProvider(PlatePreviewDataProvider previewDataProvider)
    {
        this.previewDataProvider = previewDataProvider;
        this.repaint();
    }
    
    public void setRowsAndColumns(int rows, int columns)
    {
        this.rows = rows;
        this.columns = columns;
        
        // Uses the same cell-count thresholds as the constructor, then repaints so the new grid
        // shows at once.
        int totalCells = rows*columns;
        if ( totalCells < 50 )
        {
            iconSize = ICON_SIZE_LARGE;
        }
        else if ( totalCells < 100 )
        {
            iconSize = ICON_SIZE_MEDIUM;
        }
        else if ( totalCells < 1000 )
        {
            iconSize = ICON_SIZE_SMALL;
        }
        else
        {
            iconSize = ICON_SIZE_TINY;
        }
        
        size = new Dimension(columns*iconSize+10, rows*iconSize+10);
        this.setSize(size);
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        
        this.icon = new EmptyIcon(iconSize, Color.WHITE, EmptyIcon.CIRCLE);
        
        this.repaint();
    }
    
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        paintWells(g);
    }
    
    private void paintWells(Graphics g)
    {
        Color original = g.getColor();
        g.setColor(Color.WHITE);
        // Fills the whole grid area, margin included, with white, then restores the caller's
        // colour.
        g.fillRect(0, 0, (iconSize*columns)+10, (iconSize*rows)+10);
        g.setColor(original);
        // Shifts the origin by INSET-1, so well (0,0) is drawn at (4,4) in component coordinates.
        g.translate(INSET-1, INSET-1);
        
        for ( int row = 0; row < rows; ++row )
        {
            for ( int column = 0; column < columns; ++column )
            {
                // Icons sit at column*iconSize across and row*iconSize down, so neighbouring wells
                // touch without gaps.
                icon.setColor( previewDataProvider.getColor(row, column) );
                icon.paintIcon(this, g, column * iconSize, row * iconSize);
            }
        }
    }
}
