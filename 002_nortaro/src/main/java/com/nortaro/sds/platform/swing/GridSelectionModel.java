package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.plate.GridCoordinate;

/**
 * The model used by Grid to represent the current row/column
 * selections.  The mode is one of:
 * <ul>
 *  <li> NO_SELECTIONS - no coordinates can be selected
 *  <li> SINGLE_COORDINATE_SELECTION - one GridCoordinate can be selected at a time
 *  <li> SINGLE_AREA_SELECTION - a single area of coordinates can be selected
 *  <li> MULTIPLE_AREA_SELECTION - multiple areas of coordinates can be selected
 * </ul>
 * <p>
 * Calls to <code>add</code>, <code>set</code>, or <code>remove</code>
 * methods on any selection interface work with the selection mode
 * specified in the Grid view.
 * This model also supports "lead" and "anchor" coordinates - if you do something like
 * select 1, 3, and 5, then "anchor" is 1 and "lead" is 5.
 *
 * @see Grid
 */

public interface GridSelectionModel {

    /**
     * A value for the selectionMode property: select no coordinates.
     *
     * @see #setSelectionMode
     */
    int NO_SELECTIONS = -1;
    
    /**
     * A value for the selectionMode property: select a single coordinate.
     *
     * @see #setSelectionMode
     */
    int SINGLE_COORDINATE_SELECTION = 0;
    
    /**
     * A value for the selectionMode property: select a single area of coordinates.
     *
     * @see #setSelectionMode
     */
    int SINGLE_AREA_SELECTION = 1;

    /**
     * A value for the selectionMode property:
     * select multiple areas of coordinates.
     *
     * @see #setSelectionMode
     */
    int MULTIPLE_AREA_SELECTION = 2;

    /**
     * Sets the selection mode to one of NO_SELECTIONS, SINGLE_COORDINATE_SELECTION,
     * SINGLE_AREA_SELECTION or MULTIPLE_AREA_SELECTION.
     *
     * @see #getSelectionMode
     */
    void setSelectionMode(int mode);

    /**
     * Returns the current selection mode.
     *
     * @see #setSelectionMode
     */
    int getSelectionMode();


    ///////////////////////////////////////////////////////////////////////////
    // State Queries
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Returns the number of coordinates in this selection.
     */
    int getSelectionCount();

    /**
     * Returns true if nothing is selected
     */
    boolean isSelectionEmpty();

    ///////////////////////////////////////////////////////////////////////////
    // State Modifiers
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Change the selection to be the set union of the current selection
     * and the coordinates between "coordinate0" and "coordinate1", inclusively.
     * Does nothing for coordinates outside the Grid or if one of the
     * coordinates are null.
     *
     * @param coordinate0 one end of the interval.
     * @param coordinate1 the other end of the interval
     */
    void addSelectionInterval(GridCoordinate coordinate0,
                              GridCoordinate coordinate1);

    /**
     * Variant of {@link #addSelectionInterval(GridCoordinate, GridCoordinate)} taking an additional flag.
     */
    void addSelectionInterval(GridCoordinate coordinate0,
                              GridCoordinate coordinate1, boolean flag);

    /**
     * Change the selection to be the set union of the current selection
     * and the specified coordinates.  Does nothing for coordinates
     * outside the grid.
     *
     * @param coordinates the coordinates to add
     */
    void addSelectedCoordinates(GridCoordinate[] coordinates);

    /**
     * Changes the selection to be the set difference of the current selection
     * and the coordinates between "coordinate0" and "coordinate1", inclusively.
     * Does nothing for coordinates outside the grid.
     *
     * @param coordinate0 one end of the interval.
     * @param coordinate1 the other end of the interval
     */
    void removeSelectionInterval(GridCoordinate coordinate0,
                                 GridCoordinate coordinate1);

    /**
     * Variant of {@link #removeSelectionInterval(GridCoordinate, GridCoordinate)} taking an additional flag.
     */
    void removeSelectionInterval(GridCoordinate coordinate0,
                                 GridCoordinate coordinate1, boolean flag);

    /**
     * Remove the specified coordinates from the selection.
     * Does nothing for coordinates outside the grid.
     *
     * @param coordinates the coordinates to remove
     */
    void removeSelectedCoordinates(GridCoordinate[] coordinates);

    /**
     * Change the selection to the coordinates between "coordinate0" and "coordinate1", inclusively.  If the coordinates are
     * out of bound or if one of them is null, do nothing.
     *
     * @param coordinate0 one end of the interval.
     * @param coordinate1 the other end of the interval
     */
    void setSelectionInterval(GridCoordinate coordinate0,
                              GridCoordinate coordinate1);

    /**
     * Variant of {@link #setSelectionInterval(GridCoordinate, GridCoordinate)} taking an additional flag.
     */
    void setSelectionInterval(GridCoordinate coordinate0,
                              GridCoordinate coordinate1, boolean flag);

    /**
     * Change the selection to be the specified coordinates.
     * This is a convenience method that calls clearSelection() and
     * addSelectedCoordinates().
     *
     * @param coordinates the coordinates to select
     */
    void setSelectedCoordinates(GridCoordinate[] coordinates);

    /**
     * Change the selection to an empty set.
     */
    void clearSelection();


    /**
     * A property which clients can use to store the status, ie.
     * whether view is adjusting.
     */
    void setValueIsAdjusting(boolean valueIsAdjusting);

    ///////////////////////////////////////////////////////////////////////////
    // Lead and Anchor Coordinate
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the "lead" coordinate, the last selected coordinate.
     * If the selection mode is SINGLE_COORDINATE_SELECTION
     * then calling this method is equivalent to calling
     * setAnchorSelectionCoordinate()
     *
     * @see #getLeadSelectionCoordinate
     */
    void setLeadSelectionCoordinate(GridCoordinate coordinate);

    /**
     * Returns the <I>lead</I> coordinate, which in single selection modes is the coordinate selected.
     * When multiple coordinates are selected this is the last coordinate that was added to
     * the selection.
     *
     * @return GridCoordinate the lead selection coordinate
     * @see #setLeadSelectionCoordinate
     */
    GridCoordinate getLeadSelectionCoordinate();

    /**
     * Sets the "anchor" coordinate, the coordinate at the beginning of a sequence
     * of coordinates added to the selection.
     * If the selection mode is SINGLE_COORDINATE_SELECTION
     * then calling this method is equivalent to calling
     * setLeadSelectionCoordinate()
     *
     * @see #setLeadSelectionCoordinate
     * @see #getAnchorSelectionCoordinate
     */
    void setAnchorSelectionCoordinate(GridCoordinate c);

    /**
     * Returns the "anchor" coordinate, the coordinate at the beginning of a sequence
     * of coordinates added to the selection.  When multiple coordinates are selected
     * this is the first coordinate that was added to the selection.
     *
     * @return GridCoordinate the anchor selection coordinate
     * @see #setAnchorSelectionCoordinate
     */
    GridCoordinate getAnchorSelectionCoordinate();

    /**
     * Add a GridSelectionListener to receive GridSelectionEvents
     * when the selection changes.
     */
    void addGridSelectionListener(GridSelectionListener listener);

    /**
     * Remove a GridSelectionListener from the list.
     *
     * @see #addGridSelectionListener
     */
    void removeGridSelectionListener(GridSelectionListener listener);

    /**
     * Remove all GridSelectionListeners from the list.
     *
     * @see #addGridSelectionListener
     */
    void removeAllGridSelectionListeners();

    /**
     * Returns an array of all the GridCoordinates currently selected.
     */
    GridCoordinate[] getSelectedCoordinates();

    /**
     * Returns true if the specified coordinate is selected.
     */
    boolean isSelectedCoordinate(GridCoordinate coordinate);
}
