package com.nortaro.sds.platform.swing.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Part of the aztec.gui widget-collection. A panel that shows a view as found in the wells plate view. For a good
 * example on how to use this object, take a look at the main method
 */
public class PlatePreview extends JPanel {
    private static final long serialVersionUID = 3257005462405788210L;

    /**
     * Statically defined identifiers, needed for proper calls to the visible
     * methods controlling the internal state of the component
     */
    public static final int ICON_SIZE_LARGE = 16;
    public static final int ICON_SIZE_MEDIUM = 12;
    public static final int ICON_SIZE_SMALL = 8;
    public static final int ICON_SIZE_TINY = 6;

    /**
     * paint treats every value other than FILL_ROWS_FIRST as columns first. The constructor and
     * setFillMode only admit these two values.
     */
    public static final int FILL_ROWS_FIRST = 1;
    public static final int FILL_COLUMNS_FIRST = 2;

    /**
     * Location codes stored in CellGroup. They are distinct from the fill mode values.
     */
    public static final int NONE = 100;
    public static final int TOP_LEFT = 101;
    public static final int BOTTOM_RIGHT = 102;

    /**
     * paintColumns uses this as both the margin offset and the corner arc.
     */
    public static final int INSET = 5;

    /*
     * An icon bulding the base for the single wells that need to be drawn.
     * Will be reused for each cell to draw, thus not needed to create it more
     * than once. Just change the desired color using the setColor()-method
     * of the icon, call paintIcon() and everything's done.
     */
    private EmptyIcon icon;
    /*
     * Stores all CellGroup needed to display the plate.
     */
    private Vector cellGroups;
    /*
     * The number of columns to show.
     */
    private int columns;
    /*
     * The fill mode that passed to this object. Can be changed later with
     * setFillMode().
     */
    private int fillMode = FILL_ROWS_FIRST;
    /*
     * The size of the icon used to draw a single cell. Will be changed by the
     * set-methods to display a plate exactly with the internally representation.
     */
    private int iconSize = ICON_SIZE_LARGE;
    /*
     * The number of rows to show.
     */
    private int rows;
    /*
     * The size of the whole plate panel. Will be recalculated each time a
     * dimension relevant property will be changed.
     */
    private Dimension size = new Dimension(columns * iconSize, rows * iconSize);

    /**
     * Class Constructor, creates a new instance of <code>PlatePreview</code>.
     *
     * @param rowNo
     *        number of rows to show on the plate
     * @param colNo
     *        number of columns to show on the plate
     * @param mode
     *        determines the order used to display the wells:
     *        <ul>
     *          <li><code>FILL_ROWS_FIRST = 1</code> shows the wells row by row</li>
     *          <li><code>FILL_COLUMNS_FIRST = 2</code> shows the wells column by column</li>
     *        </ul>
     * @exception IllegalArgumentException
     *            will be thrown in one the following conditions occured:
     *            <ul>
     *              <li><code>rows < 1</code> or smaller</li>
     *              <li><code>columns < 1</code> or smaller</li>
     *              <li><code>fillMode != FILL_COLUMNS_FIRST and != FILL_ROWS_FIRST</code></li>
     *            </ul>
     */
    public PlatePreview(int rowNo, int colNo, int mode) {
        // invoke the super-classes constructor
        super();
        // do some critical check of the passed parameters
        // critical means, creating a preview panel that won't be valid to use
        if (rowNo < 1 || colNo < 1 || (mode != FILL_COLUMNS_FIRST && mode != FILL_ROWS_FIRST)) {
            // Rejected before any field is set, so a failed construction leaves no partial state.
            throw new IllegalArgumentException(I18nHelper.getMessage(
                PlatePreview.class, "PlatePreview.ILLEGAL_PREVIEW"));
        }
        rows = rowNo;
        columns = colNo;
        // Example: 6 rows x 8 columns = 48 cells, under 50, so 16-pixel cells and a 138 x 106
        // panel.
        int totalCells = rows * colNo;

        if (totalCells < 50) {
            iconSize = ICON_SIZE_LARGE;
        } else if (totalCells < 100) {
            iconSize = ICON_SIZE_MEDIUM;
        } else if (totalCells < 1000) {
            iconSize = ICON_SIZE_SMALL;
        } else {
            iconSize = ICON_SIZE_TINY;
        }
        // The extra 10 pixels leave room for the painted margin.
        size = new Dimension(colNo * iconSize + 10, rowNo * iconSize + 10);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        this.fillMode = mode;
        // With no groups, paint fills every cell white.
        cellGroups = new Vector();
        // create the icon needed for painting
        icon = new EmptyIcon(iconSize, Color.white, EmptyIcon.CIRCLE);
    }

    /**
     * Takes a vector of <code>CellGroup</code>-objects and uses it for the preview.
     * A <code>null</code> vector is ignored.
     * <p>
     * <b>Be aware:</b> The <code>CellGroup</code>s used later on to generate the visual output
     * need to be passed in the correct number. That means, the vector needs to consist of
     * that number of <code>CellGroup</code>s, that are needed to fill up the whole grid.
     * If the <code>CellGroup</code>s are representing less cells, the preview might look
     * strange.
     * Furthermore some <code>CellGroup</code>s won't be displayed.
     * </p>
     *
     * @param groups
     *            A vector of <code>CellGroup</code>-objects.
     */
    public void setCellGroups(Vector groups) {
        // A null vector is ignored and the previous groups stay. The caller's vector is stored as
        // is, so later changes to it show at the next paint. Every element must be a CellGroup, or
        // painting fails with a ClassCastException.
        if (groups != null) {
            cellGroups = groups;
            repaint();
        }
    }

    /**
     * Sets the way, the cells are displayed. For further information about the possible
     * values for this property, take a look at the constructor-documentation.
     *
     * @param mode
     *            The mode to set for the displaying of the cells.
     */
    public void setFillMode(int mode) {
        // Other values are ignored silently, whereas the constructor throws for them.
        if (mode == FILL_ROWS_FIRST || mode == FILL_COLUMNS_FIRST) {
            fillMode = mode;
            repaint();
        }
    }

    /**
     * Sets both the number of rows and columns the plate to preview shows. Keep in mind to
     * set the properties in the correct order, as the result (and the final layout) depend on
     * the specific fill mode set. If there was previously set a vector of invalid entries
     * concerning the total number of cells allocted, the result will look rather poor.
     *
     */
    public void setRowsAndColumns(int rowNo, int colNo) {
        // Unlike the constructor, the counts are not checked here. Size, icon size and icon are
        // recomputed by the same thresholds.
        rows = rowNo;
        columns = colNo;
        int totalCells = rows * colNo;

        if (totalCells < 50) {
            iconSize = ICON_SIZE_LARGE;
        } else if (totalCells < 100) {
            iconSize = ICON_SIZE_MEDIUM;
        } else if (totalCells < 1000) {
            iconSize = ICON_SIZE_SMALL;
        } else {
            iconSize = ICON_SIZE_TINY;
        }
        size = new Dimension(colNo * iconSize + 10, rowNo * iconSize + 10);
        setSize(size);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        // recalculate the icon
        icon = new EmptyIcon(iconSize, Color.white, EmptyIcon.CIRCLE);
        repaint();
    }

    /**
     * <i>Main</i> method of the class, not needed to compile, building instances
     * of <code>PlatePreview</code> or other. The method shows how to create a
     * the visual-output of the PlatePreview, having a look at the code should
     * show all common ways for creating and previewing a preview.
     *
     */
    public static void main(String[] args) {
        SwingUtil.setAztecLookAndFeel();
        final JFrame frame = new JFrame();
        // define a vector for the cell groups
        Vector groups = new Vector();
        // create the first group: any color, 4 cells
        CellGroup group = new CellGroup(4, new Color(104, 147, 248));
        // add the group
        groups.add(group);
        // create the second group: any color, 4 cells
        group = new CellGroup(4, new Color(238, 164, 22));
        // add the group
        groups.add(group);
        // create a green group of 32 cells starting at the top left
        group = new CellGroup(32, Color.green, TOP_LEFT);
        // add the group
        groups.add(group);
        // create a preview for 48 cells
        final PlatePreview panel = new PlatePreview(6, 8, FILL_ROWS_FIRST);
        // use the created groups for generating a preview
        panel.setCellGroups(groups);
        // the rest is usual swing business
        frame.getContentPane().setLayout(new BorderLayout());
        // The three groups cover 4 + 4 + 32 = 40 of the 48 cells. Filling rows first, the TOP_LEFT
        // group fills rows 0 to 3, the two 4-cell groups share row 4, and row 5 is painted white.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // to show the power of the panel add also a button to fill the panel
        // the other direction
        JButton switchButton = new JButton(I18nHelper.getMessage(PlatePreview.class,
            "PlatePreview.SWITCH_LAYOUT"));
        // create an anonymous ActionListener
        switchButton.addActionListener(new ActionListener() {
            // initialise the new fillMode with a valid value
            int fillMode = PlatePreview.FILL_ROWS_FIRST;

            // the action-method called every time the button will be pressed
            public void actionPerformed(ActionEvent ae) {
                // change the mode specific at each call
                if (fillMode == FILL_COLUMNS_FIRST) {
                    fillMode = FILL_ROWS_FIRST;
                } else {
                    fillMode = FILL_COLUMNS_FIRST;
                }
                // now let the panel know about the change
                panel.setFillMode(fillMode);
            }
        });
        buttonPanel.add(switchButton);
        // add the preview panel and the button panel to the frame
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // and the usual stuff
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Closing the demo window ends the whole JVM.
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /**
     * Delegate <code>paint()</code> to the current implemented view-method.
     * This will be the private methods <code>paintColumns()</code> and
     * <code>paintRows()</code>, depending on the assigned <code>fillMode</code>.
     *
     * @param g
     *            The <code>Graphics</code>-object the <code>paint()</code>
     *            operation of the <code>PlatePreview</code> will work on.
     */
    public void paint(Graphics g) {
        // Any value other than FILL_ROWS_FIRST takes the columns-first path.
        switch (fillMode) {
            case FILL_ROWS_FIRST: {
                paintRows(g);
                break;
            }
            default: {
                paintColumns(g);
                break;
            }
        }
    }

    /**
     * Gets a <code>CellGroup</code> from the <code>CellGroup</code> assigned
     * to the preview panel, that is marked not to show at the default location:
     * Needed by the painting routines of the class, in order to decide who to
     * paint. This will return the <code>CellGroup</code> with a location value
     * not equal to <code>NONE</code>, else <code>null</code> will be returned.
     *
     * @return The <code>CellGroup</code> with the location specific property,
     *         else <code>null</code>.
     */
    private CellGroup getLocationSpecificGroup() {
        // returns the first cell group whose location is not NONE
        CellGroup group;
        // Only the first group with a location is treated specially. Later located groups are
        // painted as ordinary groups in list order.
        int count = cellGroups.size();
        for (int i = 0; i < count; i++) {
            group = (CellGroup)cellGroups.get(i);
            if (group.getLocation() != NONE) {
                return group;
            }
        }
        return null;
    }

    /**
     * Paints the plate preview with the fill mode <i>columns first</i>. The
     * logic is d like the code internally, may you have some problems to
     * understand the important difference: the plate will first completely
     * be filled column by column, then the remaining row number will be
     * filled up.
     *
     * @param g
     *            The <code>Graphics</code>-object to show the output on.
     */
    private void paintColumns(Graphics g) {
        Color original = g.getColor();
        g.setColor(Color.white);
        // Clears the grid area with a rounded background and then offsets the cells by INSET.
        g.fillRoundRect(0, 0, iconSize * columns + 10, iconSize * rows + 10, INSET, INSET);
        g.setColor(original);
        g.translate(INSET, INSET);

        // now really paint the cells - first check for a location specific group
        CellGroup group;
        int currentRow = 0;
        int currentColumn = 0;
        int paintedCells = 0;
        int maxCells = rows * columns;
        CellGroup optional = this.getLocationSpecificGroup();
        // This is the raw count, which may exceed the grid. paintSpecialGroup caps what it paints.
        int optCells = optional != null ? optional.getCount() : 0;
        if (optional != null) {
            // paint this one and get the number of painted cells back
            paintedCells = paintSpecialGroup(g, optional);
        }

        // some usual returns are possible
        // full filled grid, leave the method
        if (paintedCells == rows * columns) {
            // The located group covered the whole grid, for example a count of 48 or more on 6 x
            // 8, so nothing else is drawn.
            return;
        }

        // possible return, grid size is smaller, then showing a orphan group
        if (optional != null && optional.getLocation() == TOP_LEFT) {
            // nothing more to do, but recalculate the coordinates
            currentRow = optCells % rows;
            // Resume just after the TOP_LEFT block in column order. With 6 rows and 32 cells: row
            // 32 % 6 = 2, column 32 / 6 = 5. maxCells stays whole because paintedCells already
            // counts the block.
            currentColumn = optCells / rows;
        } else {
            // remove the paintedCells (should be 0)
            // and go on to the normal paintings
            maxCells -= paintedCells;
            // For BOTTOM_RIGHT the block is taken off maxCells and painting restarts at the top
            // left, so ordinary cells stop short of the block. Example: 48 cells with a 10-cell
            // block leaves 38 for the other groups and white.
            paintedCells = 0;
        }

        // now paint both the rest of the normal cellGroups and the remaining
        // cells in color white (in order to implement a fill-one-color-methodology)
        for (int i = 0; i < cellGroups.size(); i++) {
            group = (CellGroup)cellGroups.get(i);
            if (group != optional) {
                icon.setColor(group.getColor());
                for (int j = 0; j < group.getCount(); j++) {
                    // This break leaves only the inner loop. Later groups still iterate but paint
                    // nothing once the grid is full.
                    if (paintedCells >= maxCells) {
                        break;
                    } else {
                        // The wrap is checked before painting, so a position one past the last row
                        // moves to the top of the next column.
                        if (currentRow == rows) {
                            currentColumn++;
                            currentRow = 0;
                        }
                        icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
                        paintedCells++;
                        currentRow++;
                    }
                }
            }
        }
        // Remaining cells are painted white so every grid position is drawn on each paint.
        icon.setColor(Color.white);
        for (; paintedCells < maxCells; paintedCells++) {
            if (currentRow == rows) {
                currentColumn++;
                currentRow = 0;
            }
            icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
            currentRow++;
        }
    }

    /**
     * Paints the plate preview with the fill mode <i>rows first</i>. The
     * logic is d like the code internally, may you have some problems to
     * understand the important difference: the plate will first completely
     * be filled row by row, then the remaining column number will be
     * filled up.
     *
     * @param g
     *            The <code>Graphics</code>-object to show the output on.
     */
    private void paintRows(Graphics g) {
        Color original = g.getColor();
        g.setColor(Color.white);
        g.fillRect(0, 0, iconSize * columns + 10, iconSize * rows + 10);
        g.setColor(original);
        g.translate(4, 4);

        // now really paint the cells - first check for a location specific group
        CellGroup group;
        int currentRow = 0;
        int currentColumn = 0;
        int paintedCells = 0;
        int maxCells = rows * columns;
        CellGroup optional = this.getLocationSpecificGroup();
        int optCells = optional != null ? optional.getCount() : 0;
        if (optional != null) {
            // paint this one and get the number of painted cells back
            paintedCells = paintSpecialGroup(g, optional);
        }

        // some usual returns are possible
        // full filled grid, leave the method
        if (paintedCells == rows * columns) {
            return;
        }

        // possible return, grid size is smaller, then showing a orphan group
        if (optional != null && optional.getLocation() == TOP_LEFT) {
            // nothing more to do, but recalculate the coordinates
            currentRow = optCells / columns;
            // Resume just after the TOP_LEFT block in row order. With 8 columns and 32 cells: row
            // 32 / 8 = 4, column 32 % 8 = 0.
            currentColumn = optCells % columns;
        } else {
            // remove the paintedCells (should be 0)
            // and go on to the normal paintings
            maxCells -= paintedCells;
            // As in paintColumns, a BOTTOM_RIGHT block shortens the run that starts again at the
            // top left.
            paintedCells = 0;
        }

        // now paint both the rest of the normal cellGroups and the remaining
        // cells in color white (in order to implement a fill-one-color-methodology)
        for (int i = 0; i < cellGroups.size(); i++) {
            group = (CellGroup)cellGroups.get(i);
            if (group != optional) {
                icon.setColor(group.getColor());
                for (int j = 0; j < group.getCount(); j++) {
                    if (paintedCells >= maxCells) {
                        break;
                    } else {
                        // The wrap is checked before painting, so one past the last column moves
                        // to the start of the next row.
                        if (currentColumn == columns) {
                            currentRow++;
                            currentColumn = 0;
                        }
                        icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
                        paintedCells++;
                        currentColumn++;
                    }
                }
            }
        }
        icon.setColor(Color.white);
        // White fill for the cells no group covered.
        for (; paintedCells < maxCells; paintedCells++) {
            if (currentColumn == columns) {
                currentRow++;
                currentColumn = 0;
            }
            icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
            currentColumn++;
        }
    }

    /**
     * Paints the location specific cells to the starting point. Just call
     * this method, if such a cell group exists as returned by the
     * <code>getLocationSpecificGroup()</code>-method. Whether this method does,
     * as already mentioned, no further check.
     *
     * @param g
     *            The <code>Graphics</code>-object to paint on.
     * @param optional
     *            The <code>CellGroup</code> to paint.
     * @return The number of cells that have been painted on.
     */
    private int paintSpecialGroup(Graphics g, CellGroup optional) {
        int paintedCells = 0;
        int cellCount = optional.getCount();
        // Only called with a located group. A group with location NONE would paint nothing and
        // return 0.
        if (optional.getLocation() == TOP_LEFT) {
            int currentRow = 0;
            int currentColumn = 0;
            if (fillMode == FILL_COLUMNS_FIRST) {
                // fill the whole rows's column
                icon.setColor(optional.getColor());
                for (int j = 0; j < cellCount; j++) {
                    // Capped at the grid size, so the returned count never exceeds rows * columns.
                    // The callers compare against that number to detect a full grid.
                    if (j >= rows * columns) {
                        break;
                    } else {
                        if (currentRow == rows) {
                            currentColumn++;
                            currentRow = 0;
                        }
                        icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
                        paintedCells++;
                        currentRow++;
                    }
                }

            } else {
                // fill the whole column's row
                icon.setColor(optional.getColor());
                for (int j = 0; j < optional.getCount(); j++) {
                    if (j >= rows * columns) {
                        break;
                    } else {
                        if (currentColumn == columns) {
                            currentRow++;
                            currentColumn = 0;
                        }
                        icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
                        paintedCells++;
                        currentColumn++;
                    }
                }

            }
        } else if (optional.getLocation() == BOTTOM_RIGHT) {
            // Starts at the last cell and walks backwards in fill order, so the block ends in the
            // bottom-right corner. Example: filling rows first with 8 columns and 10 cells covers
            // the last row and the last 2 cells of the row above.
            int currentRow = rows - 1;
            int currentColumn = columns - 1;
            if (fillMode == FILL_COLUMNS_FIRST) {
                // fill the whole rows's column, reversed order
                icon.setColor(optional.getColor());
                for (int i = 0; i < cellCount; i++) {
                    if (i >= rows * columns) {
                        break;
                    } else {
                        // Stepping above the first row moves to the bottom of the previous column.
                        if (currentRow < 0) {
                            currentColumn--;
                            currentRow = rows - 1;
                        }
                        icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
                        paintedCells++;
                        currentRow--;
                    }
                }

            } else {
                // fill the whole column's row, reversed order
                icon.setColor(optional.getColor());
                for (int j = 0; j < optional.getCount(); j++) {
                    if (j >= rows * columns) {
                        break;
                    } else {
                        // Stepping left of the first column moves to the end of the previous row.
                        if (currentColumn < 0) {
                            currentRow--;
                            currentColumn = columns - 1;
                        }
                        icon.paintIcon(this, g, currentColumn * iconSize, currentRow * iconSize);
                        paintedCells++;
                        currentColumn--;
                    }
                }
            }
        }
        // Zero when the location is neither TOP_LEFT nor BOTTOM_RIGHT or the count is zero.
        return paintedCells;
    }
}
