package com.nortaro.sds.platform.swing;

import com.nortaro.sds.platform.plate.GridCoordinate;

import java.util.EventObject;

/**
 * An event that characterizes a change in the current selection.
 * The change is limited to the GridCoordinate that changed value.  This
 * GridSelectionEvent does not include references to the values
 * before and after the selection change, just the GridCoordinate.
 *
 * @see GridSelectionModel
 * @see GridSelectionListener
 */
public class GridSelectionEvent extends EventObject {

    /**
     * Empty GridCoordinate sequence to use when null is passed to the constructor.
     */
    public static final GridCoordinate[] EMPTY_SELECTION = new GridCoordinate[0];

    /**
     * List which contains the affected coordinates that were selected or unselected.
     */
    private GridCoordinate[] mCoordinates;

    /**
     * Represents that the selection of a single coordinate has changed.
     *
     * @param source the Object that originated the event
     * @param selected the GridCoordinate in the event
     */
    public GridSelectionEvent(Object source, GridCoordinate selected) {
        // A null coordinate gives an event with no coordinates, not an array holding null.
        this(source, (selected == null) ? null : new GridCoordinate[] { selected });
    }

    /**
     * Represents that a selection has changed.
     *
     * @param source the Object that originated the event
     * @param selected the GridCoordinates in the event
     */
    public GridSelectionEvent(Object source, GridCoordinate[] selected) {
        super(source);
        // Copied so later changes to the caller's array do not alter the event. The copy is
        // shallow, so the coordinate objects are shared. Null becomes the shared empty array.
        mCoordinates = (selected == null) ? EMPTY_SELECTION : selected.clone();
    }

    /**
     * Returns the first GridCoordinate with a changed selection.
     *
     * @return the first GridCoordinate that has changed, or null if the event
     * contains no coordinates.
     */
    public GridCoordinate getCoordinate() {
        return (mCoordinates.length > 0) ? mCoordinates[0] : null;
    }

    /**
     * Returns the coordinates which changed; empty if the event contains no coordinates.
     *
     * @return Clone of the GridCoordinate array
     */
    public GridCoordinate[] getCoordinates() {
        // Returns a copy so callers cannot change the event. An empty event returns a new
        // zero-length array.
        return mCoordinates.clone();
    }
}
