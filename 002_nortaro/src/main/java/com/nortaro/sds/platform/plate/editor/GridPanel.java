/*
 * Draws a plate grid of wells into a Swing component. It keeps an offscreen image of the visible
 * part, which is rebuilt on each repaint unless a drag is in progress; a size line and a blue drag
 * rectangle are painted on top of it. Each well is painted by stamping the PlateGrid's
 * GridWellRenderer component through a CellRendererPane. The well is then outlined where its
 * selection state differs from a neighbour's, and column zone dividers are added. For image
 * export, paintComponent instead draws every well at full-plate coordinates, without the backing
 * store or selection marks. The cell size setters resize the panel from the grid's row and column
 * counts and hand the current wells and renderer back to the grid.
 */
package com.nortaro.sds.platform.plate.editor;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class GridPanel extends JComponent implements Cloneable
{
    private static final long   serialVersionUID = 3257284725558229040L;
    
    private static final Color ZONE_LINE_COLOR = new Color(153, 0, 0);
    private static final Color GRIPPER_COLOR = Color.WHITE;
    
    public static final Color FOCUSSED_BORDER_COLOR = Color.BLACK;
    
    @Override
    public Object clone()
    {
        // Returns null if cloning fails, after logging the exception. Each clone gets its own
        // CellRendererPane because paintWell adds the pane as a child of the panel that paints
        // with it, and an AWT component can have only one parent.
        GridPanel panel = null;
        try
        {
            panel = (GridPanel)super.clone();
            panel.mRendererPane = new CellRendererPane();
        }
        catch(Exception e)
        {
            LOGGER.error(e);
        }
        return panel;
    }
    
    private static final String TOOLTIP_TEXT = "GridPanel";
    /**
     * True while a drag is running; paintComponent then reuses the existing backing store instead
     * of rebuilding it.
     */
    private boolean mIndrag = false;
    /**
     * Starts true and is cleared once paintComponent has built a backing store; only
     * setFullRepaint sets it back.
     */
    private boolean m_bFullRepaint = true;
    /**
     * Offscreen image of the visible rectangle, reused by calculateVisibleImage while its size
     * still matches.
     */
    private Image mBackingStore = null;
    private boolean mEquilateralCelled;
    private PlateGrid mPlateGrid;
    public void setPlateGrid(PlateGrid plateGrid)
    {
        this.mPlateGrid = plateGrid; 
    }

    /**
     * Optional line drawn over the backing store in its own colour; null draws nothing.
     */
    private Line mSizeLine = null;
    private Color mSelectedBorderColor = Color.GRAY;
    private Color mUnSelectedBorderColor = Color.LIGHT_GRAY;
    private CellRendererPane mRendererPane = new CellRendererPane();
    private Logger LOGGER = Logger.getLogger(GridPanel.class);
    /**
     * When non-null it is filled solid blue over the wells, and physical zone dividers are drawn
     * only while it is set.
     */
    private Rectangle mDragRectangle;

    public static final int DEFAULT_CELL_HEIGHT = 20;
    public static final int Ten24x768_CELL_HEIGHT = 30; 
    public static final int DEFAULT_CELL_WIDTH = 20;
    public static final int Ten24x768_CELL_WIDTH = 30;
    private static final Dimension Ten24x768_PLATE_GRID_SIZE = new Dimension(500, 500);

    public GridPanel(PlateGrid plateGrid)
    {
        mPlateGrid = plateGrid;

        // On a screen of exactly 1024 by 768 the panel starts at a fixed 500 by 500; any other
        // screen uses the preferred size.
        if(Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024.0 && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768.0)
        {
            this.setSize(Ten24x768_PLATE_GRID_SIZE);
        }
        else
        {
            this.setSize(this.getPreferredSize());
        }
        // Setting a tooltip text registers the panel with the tooltip manager; the text actually
        // shown comes from getToolTipText(MouseEvent).
        this.setToolTipText(TOOLTIP_TEXT);
        this.setEnabled(true);
        this.setFocusable(true);
        this.setBackground(Color.WHITE);

        // Repaints on permanent focus changes because the selection border colour in
        // paintWellSelection depends on where focus is; temporary changes are ignored.
        this.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                if(!e.isTemporary())
                {
                    repaint();
                }
            }
            
            public void focusLost(FocusEvent e)
            {
                if(!e.isTemporary())
                {
                    repaint();
                }
            }
            
        });
    }
    
    @Override
    protected void processMouseEvent(final MouseEvent e)
    {
        // Focus is requested right away on a press; the event itself
        // is dispatched later so the focus change is handled first.
        if(e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            requestFocus();
        }
            
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run()
           {
               GridPanel.super.processMouseEvent(e);
           }
        });
    }
    
    /**
     * Returns oldImage when its size matches the visible rectangle, otherwise a new image. It
     * returns null when there is no grid, when the visible rectangle is empty, or when createImage
     * yields nothing. Wells are painted in image coordinates: a visible rectangle at (100, 40)
     * turns a well rectangle at (120, 60) into (20, 20) in the image.
     */
    public Image calculateVisibleImage(Image oldImage)
    {
        Image visImg = null;
        if(this.mPlateGrid != null)
        {
            Rectangle visRect = this.getVisibleRect();

            if(visRect != null && visRect.width > 0 && visRect.height > 0)
            {
                int oldWidth = 0;
                int oldHeight = 0;

                if(oldImage != null)
                {
                    oldWidth = oldImage.getWidth(null);
                    oldHeight = oldImage.getHeight(null);
                }

                if(visRect.width == oldWidth && visRect.height == oldHeight)
                {
                    visImg = oldImage;
                }
                else
                {
                    visImg = this.createImage(visRect.width, visRect.height);    
                }

                if(visImg != null)
                {
                    Rectangle offRect = new Rectangle(visRect.width, visRect.height);
                    
                    Graphics g = visImg.getGraphics();

                    if(g != null)
                    {

                        // A reused image still holds the last frame, so it is cleared to the
                        // background first.
                        g.setColor(this.getBackground());
                        g.fillRect(0, 0, visRect.width, visRect.height);

                        int rows = this.mPlateGrid.getRowCount();
                        int cols = this.mPlateGrid.getColCount();

                        for(int r = 0; r < rows; r++)
                        {
                            for(int c = 0; c < cols; c++)
                            {
                                GridCoordinate well = this.mPlateGrid.getWellAt(r, c);
                                Rectangle wellRectInOffscreen = mPlateGrid.getWellRect(r, c);
                                // Shifts the rectangle from getWellRect in place, from panel
                                // coordinates into image coordinates; wells that do not intersect
                                // the image bounds are skipped.
                                wellRectInOffscreen.x -= visRect.x;
                                wellRectInOffscreen.y -= visRect.y;
                                
                                if(wellRectInOffscreen.intersects(offRect))
                                {
                                	paintWell(well, g, wellRectInOffscreen);
                                	paintWellSelection(well, g, wellRectInOffscreen);
                                }
                            }
                        }
                        g.dispose();
                    }
                }

            }
        }

        return visImg;
    }
    
    /**
     * Paints every well at its grid position straight into g, with no clipping to the visible area
     * and no selection outlines. It paints nothing when there is no grid, when the grid bounds are
     * empty, or when g is null.
     */
    public void drawFullPlateImage(Graphics g)
    {
        if(this.mPlateGrid != null)
        {
            Rectangle visRect = mPlateGrid.getBounds();

            if(visRect != null && visRect.width > 0 && visRect.height > 0)
            {                
                if(g != null)
                {

                    g.setColor(this.getBackground());
                    g.fillRect(0, 0, visRect.width, visRect.height);

                    int rows = this.mPlateGrid.getRowCount();
                    int cols = this.mPlateGrid.getColCount();

                    for(int r = 0; r < rows; r++)
                    {
                        for(int c = 0; c < cols; c++)
                        {
                            GridCoordinate well = this.mPlateGrid.getWellAt(r, c);
                            Rectangle wellRectInOffscreen = mPlateGrid.getWellRect(r, c);
                            paintWell(well, g, wellRectInOffscreen);
                        }
                    }
                }
            }
        }
    }


    /**
     * Integer division truncates: a 250-pixel panel with 8 rows gives cells of 31. A grid with
     * zero rows makes this throw ArithmeticException, and the other cell size getters divide the
     * same way.
     */
    public int getCellHeight()
    {
        return this.getHeight() / mPlateGrid.getRowCount();
    }

    public int getCellWidth()
    {
        return this.getWidth() / mPlateGrid.getColCount();
    }

    public boolean getFullRepaint()
    {
        return m_bFullRepaint;
    }

    public boolean getInDrag()
    {
        return mIndrag;
    }

    public Line getLine()
    {
        return mSizeLine;
    }

    public int getMaxCellHeight()
    {
        Dimension d = this.getMaximumSize();
        return d.height / mPlateGrid.getRowCount();
    }

    public int getMaxCellWidth()
    {
        Dimension d = this.getMaximumSize();
        return d.width / mPlateGrid.getColCount();
    }

    public int getMinCellHeight()
    {
        Dimension d = this.getMinimumSize();
        return d.height / mPlateGrid.getRowCount();
    }

    public int getMinCellWidth()
    {
        Dimension d = this.getMinimumSize();
        return d.width / mPlateGrid.getColCount();
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
    	String text = null;
    	
    	GridCoordinate well = this.mPlateGrid.getWellAtLocation(e.getX(), e.getY());
    
    	if(well != null)
    	{
    		GridWellRenderer gwr = mPlateGrid.getWellRenderer();
    		if(gwr == null)
    		{
    			return "";
    		}
    		
    		text = gwr.getToolTipText(mPlateGrid, well.getRow(), well.getColumn());
    	}
    	
        return text;
    }

    @Override
    public JToolTip createToolTip()
    {
        JToolTip tip = new JToolTip();
        
        tip.setComponent(this);
        // The font is chosen from the fixed panel text returned by getToolTipText(), not from the
        // per-well text.
        tip.setFont(FontUtil.getFont(this.getToolTipText(), tip.getFont()));
        
        return tip;
    }
    
    public boolean isEquilateralCelled()
    {
        return this.mEquilateralCelled;
    }

    @Override
    public void paintComponent(Graphics g)
    {        
        super.paintComponent(g);
        
        if(this.mPlateGrid.paintingForExportImage())
        {
            drawFullPlateImage(g);
        }
        else
        {

            // During a drag the previous backing store is redrawn unchanged, so only the size line
            // and drag rectangle move.
            if(!this.getInDrag())
            {
                this.mBackingStore = calculateVisibleImage(this.mBackingStore);

                if(mBackingStore != null)
                {
                    m_bFullRepaint = false;
                }
            }


            if(this.mBackingStore != null)
            {
                Rectangle visRect = this.getVisibleRect();

                // The image covers only the visible rectangle, so it is drawn at that rectangle's
                // origin.
                g.drawImage(mBackingStore, visRect.x, visRect.y, null);
            }

            if(this.mSizeLine != null)
            {
                g.setColor(this.mSizeLine.c);
                g.drawLine(this.mSizeLine.x1, this.mSizeLine.y1, this.mSizeLine.x2, this.mSizeLine.y2);
            }

            if(this.mDragRectangle != null)
            {
                g.setColor(Color.BLUE);
                g.fillRect(this.mDragRectangle.x, this.mDragRectangle.y, this.mDragRectangle.width, this.mDragRectangle.height);
            }
        }
        
    }

    
    /**
     * Does nothing without a renderer. The renderer component is stamped, not kept: the pane is
     * attached to this panel and the graphics origin is moved to the well. The origin is moved
     * back afterwards so later painting with g keeps its coordinates. A missing selection model
     * means the well counts as unselected.
     */
    public void paintWell(GridCoordinate well, Graphics g, Rectangle rect)
    {
        GridWellRenderer gwr = mPlateGrid.getWellRenderer();

        if(gwr == null)
        {
            return;
        }

        boolean isSelected = mPlateGrid.getSelectionModel() != null && mPlateGrid.getSelectionModel().isSelectedCoordinate(well);

        Component comp = gwr.getWellRendererComponent(mPlateGrid, well.getRow(), well.getColumn(), isSelected);

        this.add(mRendererPane);
            
        g.translate(rect.x, rect.y);
        mRendererPane.paintComponent(g, comp, this, 0, 0, rect.width, rect.height, true);
        g.translate(-rect.x, -rect.y);
        
    }

    

    /**
     * Each edge gets the selected colour, drawn two pixels wide, only where this well and the
     * neighbour across that edge differ in selection. A selected block therefore shows one outline
     * around it and none inside. For example, if (2,3) is selected and (2,2) is not, the left edge
     * of (2,3) is outlined, while the edge between two selected wells stays in the unselected
     * colour.
     */
    private void paintWellSelection(GridCoordinate gridWell, Graphics g, Rectangle rect)
    {

        // Focus counts when the grid itself or any component inside it owns keyboard focus; the
        // selected colour is then black instead of gray.
        boolean focussed = false;

        // paint selected and unselected marks now

        if(mPlateGrid.isFocusOwner() ||
                this.mPlateGrid.isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()))
        {
            focussed = true;
        }

        // If the selection is not in focus, paint color to look selected (but not focussed)
        Color selectedColor = focussed? FOCUSSED_BORDER_COLOR : mSelectedBorderColor;
        Color unselectedColor = mUnSelectedBorderColor;

        // Paint left border
        int row = gridWell.getRow();
        int col = gridWell.getColumn() - 1;
        GridCoordinate neighbor = mPlateGrid.getWellAt(row, col);
        boolean wSelected = mPlateGrid.getSelectionModel() != null && mPlateGrid.getSelectionModel().isSelectedCoordinate(gridWell);
        boolean nSelected = mPlateGrid.getSelectionModel() != null && mPlateGrid.getSelectionModel().isSelectedCoordinate(neighbor);

        g.setColor(wSelected != nSelected ? selectedColor : unselectedColor);
        g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height);
        // make the border two pixels wide if color was selected.
        if(g.getColor() == selectedColor)
        {
            g.drawLine(rect.x+1, rect.y, rect.x+1, rect.y + rect.height);
        }

        // Paint right border
        col = gridWell.getColumn() + 1;
        neighbor = mPlateGrid.getWellAt(row, col);
        nSelected = mPlateGrid.getSelectionModel() != null && mPlateGrid.getSelectionModel().isSelectedCoordinate(neighbor);

        g.setColor(wSelected != nSelected ? selectedColor : unselectedColor);
        // The right and bottom edges are drawn one pixel beyond the well rectangle, with the
        // thickening line just inside at rect.x + rect.width or rect.y + rect.height.
        g.drawLine(rect.x + rect.width + 1, rect.y, rect.x + rect.width + 1, rect.y + rect.height);
        // make the border two pixels wide if color was selected.
        if(g.getColor() == selectedColor)
        {
            g.drawLine(rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height);
        }

        // Paint top border
        row = gridWell.getRow() - 1;
        col = gridWell.getColumn();
        neighbor = mPlateGrid.getWellAt(row, col);
        nSelected = mPlateGrid.getSelectionModel() != null && mPlateGrid.getSelectionModel().isSelectedCoordinate(neighbor);

        g.setColor(wSelected != nSelected ? selectedColor : unselectedColor);
        g.drawLine(rect.x, rect.y, rect.x + rect.width + 1, rect.y);
        // make the border two pixels wide if color was selected.
        if(g.getColor() == selectedColor)
        {
            g.drawLine(rect.x, rect.y+1, rect.x + rect.width + 1, rect.y+1);
        }

        // Paint bottom border
        row = gridWell.getRow() + 1;
        neighbor = mPlateGrid.getWellAt(row, col);
        nSelected = mPlateGrid.getSelectionModel() != null && mPlateGrid.getSelectionModel().isSelectedCoordinate(neighbor);
        g.setColor(wSelected != nSelected ? selectedColor : unselectedColor);
        g.drawLine(rect.x, rect.y + rect.height + 1, rect.x + rect.width + 1, rect.y + rect.height + 1);
        // make the border two pixels wide if color was selected.
        if(g.getColor() == selectedColor)
        {
            g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width + 1, rect.y + rect.height);
        }
        
        // draw columns delimiting zones
        if( mPlateGrid.getPhysicalZoneDividers() != null 
                && mPlateGrid.getPhysicalZoneDividers().length > 2
                && mPlateGrid.getLogicalZoneDividers() != null )
        {
            this.paintZoneLine(gridWell, g, rect);
        }
    }
    
    /**
     * A divider value equal to a well's column marks its left edge, and one equal to column + 1
     * marks its right edge, so divider 4 draws on the right of column 3 and on the left of column
     * 4. Edges at column 0 and at the last column are two pixels thick. Physical dividers are
     * dashed and drawn only while a drag rectangle is set; logical dividers are solid and always
     * drawn. The caller's colour is restored at the end.
     */
    private void paintZoneLine(GridCoordinate gridWell, Graphics g, Rectangle rect)
    {
         // Paint right and left border
        Color original = g.getColor();
        
        g.setColor(ZONE_LINE_COLOR);
        
        int[] physicalLines = mPlateGrid.getPhysicalZoneDividers();
        int[] logicalLines = mPlateGrid.getLogicalZoneDividers();
            
        if(mDragRectangle != null )
        {
            if( physicalLines != null ) // dashed, not interactive
            {
                
                for( int physical : physicalLines )
                {
                    // draws at left and right ends of columns...
                    // for each end draw line if either well on either side matches a divider
                    if( physical == gridWell.getColumn() )
                    {
                        int y = rect.y;
                        int thickness = 1;
                        if( gridWell.getColumn() == 0 )
                        {
                            thickness = 2;
                        }
                        drawPhysicalLine(g, rect.x, y, rect.height, thickness );
                    }
                    if( physical == gridWell.getColumn() + 1 )
                    {
                        int y = rect.y;
                        int thickness = 1;
                        if( gridWell.getColumn() == mPlateGrid.getColCount() - 1 )
                        {
                            thickness = 2;
                        }
                        // The right-edge line is shifted left by its thickness so it stays inside
                        // the well rectangle.
                        drawPhysicalLine(g, rect.x+rect.width-thickness, y, rect.height, thickness );                    
                    }
                    
                }
            }
        }
        if ( logicalLines != null )  // continuous
        {
            
            for( int logical : logicalLines )
            {
                // draws at left and right ends of columns...
                // for each end draw line if either well on either side matches a divider
                if( logical == gridWell.getColumn() )
                {
                    int y = rect.y;
                    int thickness = 1;
                    boolean gripper = true;
                    if( gridWell.getColumn() == 0 )
                    {
                        thickness = 2;
                        gripper = false;
                    }
                    
                    drawLogicalLine(g, rect.x, y, rect.height, thickness, false);
                }
                if( logical == gridWell.getColumn() + 1 )
                {
                    int y = rect.y;
                    int thickness = 1;
                    boolean gripper = true;
                    if( gridWell.getColumn() == mPlateGrid.getColCount() - 1 )
                    {
                        thickness = 2;
                        gripper = false;
                    }
                    
                    drawLogicalLine(g, rect.x+rect.width-thickness, y, rect.height, thickness, false );
                }
                
            }
        }
        
        g.setColor(original);
    }
    /**
     * Draws a dashed vertical line from y down to y + height: dashes 12 pixels
     * high, starting every 18 pixels, at column x with the given thickness.
     */
    public static void drawPhysicalLine(Graphics g, int x, int y, int height, int thickness )
    {
        int length = 12;
        int gap = length + 6;
        int yThreshold = y + height;
        // For height 40 starting at y = 0, dashes start at 0, 18 and 36; the last is still 12 high
        // and reaches 48, past the requested end.
        for(int myY = y; myY < yThreshold; myY += gap )
        {
            g.fillRect(x, myY, thickness, length );
        }
    }

    /**
     * Draws a solid line of the indicated thickness, with hard end, potentially drawing a gripper glyph.
     */
    public static void drawLogicalLine( Graphics g, int x, int y, int height, int thickness, boolean drawGripper  )
    {
        
        Color oldColor = g.getColor();
        g.setColor(ZONE_LINE_COLOR);
        
        g.fillRect(x, y, thickness, height);
        
        if(drawGripper)
        {
            g.setColor( GRIPPER_COLOR);
            // Centres the eight-pixel run of dots: with y = 0 and height 20, dots fall at 6, 8, 10
            // and 12.
            int dotY = y + (height/2) - 4 ;
            
            // draw four dots, 1 pixel high, 2 pixels apart
            for(int myY = dotY; myY < dotY+8; myY+=2 )
            {
                g.fillRect(x, myY, thickness, 1);
            }
        }        
        g.setColor(oldColor);
    }
    

    /**
     * Sets the panel height to rows times h. With equal-sided cells the width also becomes columns
     * times h; otherwise the width is kept. For 8 rows, 12 columns and h = 30 that gives 240 high
     * and 360 wide. The grid is then given its current wells and renderer again.
     */
    public void setCellHeight(int h)
    {
        int height = mPlateGrid.getRowCount() * h;
        int width = this.isEquilateralCelled() ? mPlateGrid.getColCount() * h : this.getWidth();
        this.setSize(width, height);
        mPlateGrid.setWellsAndRenderer(mPlateGrid.getWells(), mPlateGrid.getWellRenderer(), true);
    }

    public void setCellWidth(int w)
    {
        int height = this.isEquilateralCelled() ? mPlateGrid.getRowCount() * w : this.getHeight();
        int width = mPlateGrid.getColCount() * w;
        this.setSize(width, height);
        mPlateGrid.setWellsAndRenderer(mPlateGrid.getWells(), mPlateGrid.getWellRenderer(), true);   
    }

    /**
     * Turning the flag on squares the cells from the current size. With more columns than rows,
     * the current cell height becomes the width; otherwise the current cell width becomes the
     * height. A 500 by 400 panel with 8 rows and 12 columns has cell height 50, so it becomes 600
     * by 400. Turning the flag off changes no size.
     */
    public void setEquilateralCelled(boolean equilateralCelled)
    {
        this.mEquilateralCelled = equilateralCelled;

        if(equilateralCelled)
        {
            if(mPlateGrid.getColCount() > mPlateGrid.getRowCount())
            {
                setCellWidth(getCellHeight());
            }
            else
            {
                setCellHeight(getCellWidth());   
            }
        }
    }
    

    public void setFullRepaint(boolean sl)
    {
        this.m_bFullRepaint = sl;
    }

    public void setInDrag(boolean sl)
    {
        this.mIndrag = sl;
    }

    public void setLine(Line sl)
    {
        this.mSizeLine = sl;
    }

    /**
     * A null rectangle removes the blue overlay and hides physical dividers on the next paint.
     */
    public void setDragRectangle(Rectangle rectangle)
    {
        this.mDragRectangle = rectangle;
        
    }
    

}
