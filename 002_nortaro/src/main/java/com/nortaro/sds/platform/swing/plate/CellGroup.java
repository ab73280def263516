package com.nortaro.sds.platform.swing.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;

/**
 * A group of cells shown with one color in a <code>PlatePreview</code>.
 */
public class CellGroup {
    /*
     * The color of the specific cellGroup. If such a group contains cells, these
     * cells will show this color once a preview will be created.
     */
    private Color color;
    /*
     * The number of cells this group has to include. Negative values are
     * rejected.
     */
    private int count;
    /*
     * The location property determines the position in a row or a column
     * concerning the specific group. If this value is not equal to <code>NONE</code>
     * this value has priority above the specific other values, the stored in
     * the <code>CellGroup</code>s paired to this type.
     */
    private int location;

    /**
     * Class Constructor, creates a new instance of <code>CellGroup</code>.
     * Creates a new structure to hold all necessary information and stores
     * the location attribute to the predefined value <code>NONE</code>.
     *
     */
    public CellGroup(int count, Color color) {
        // Both constructors and setCount reject negative counts, so the painting loops never see
        // one. Zero is allowed and paints no cells.
        if (count < 0) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CellGroup.class, "CellGroup.COUNT_NEGATIVE"));
        } else {
            this.count = count;
        }
        if (color == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CellGroup.class, "CellGroup.COLOR_NULL"));
        } else {
            this.color = color;
        }
        // PlatePreview treats a group as location-specific only when this is not NONE.
        this.location = PlatePreview.NONE;
    }

    /**
     * Class Constructor, creates a new instance of <code>CellGroup</code>.
     * Creates a new structure to hold all necessary information and stored
     * the location attribute the the val of the parameter location.
     *
     */
    public CellGroup(int count, Color color, int location) {
        if (count < 0) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CellGroup.class, "CellGroup.COUNT_NEGATIVE"));
        } else {
            this.count = count;
        }
        if (color == null) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CellGroup.class, "CellGroup.COLOR_NULL"));
        } else {
            this.color = color;
        }
        // Any other value, including unrelated integers, quietly becomes NONE instead of throwing
        // as a bad count or color does.
        if (location != PlatePreview.TOP_LEFT && location != PlatePreview.BOTTOM_RIGHT) {
            this.location = PlatePreview.NONE;
        } else {
            this.location = location;
        }
    }

    /**
     * Gets the color to display for this <code>CellGroup</code>.
     *
     * @return The color shown for this <code>CellGroup</code>.
     */
    public Color getColor() {
        // Never null: both constructors reject null and there is no setter.
        return color;
    }

    /**
     * Sets the number of cell this <code>CellGroup</code> shows. A negative
     * count is rejected with an <code>IllegalArgumentException</code>.
     *
     * @param count The number of cells to show.
     */
    public void setCount(int count) {
        if (count < 0) {
            throw new IllegalArgumentException(I18nHelper.getMessage(CellGroup.class, "CellGroup.COUNT_NEGATIVE"));
        } else {
            this.count = count;
        }
    }

    /**
     * Gets the number of cells shown for this <code>CellGroup</code>.
     *
     * @return The number of cells shown for this <code>CellGroup</code>.
     */
    public int getCount() {
        // Never negative.
        return count;
    }

    /**
     * Sets the location property to the passed value. If the value is neither
     * <code>TOP_LEFT</code> nor <code>BOTTOM_RIGHT</code>, <code>NONE</code> will be set.
     *
     * @param pos The location identifier that will be passed to that instance of
     *            <code>CellGroup</code>.
     */
    public void setLocation(int pos) {
        // Same rule as the three-argument constructor, so location is only ever NONE, TOP_LEFT or
        // BOTTOM_RIGHT.
        if (pos != PlatePreview.TOP_LEFT && pos != PlatePreview.BOTTOM_RIGHT) {
            location = PlatePreview.NONE;
        } else {
            location = pos;
        }
    }

    /**
     * Gets the actual status of the <code>location</code>-property.
     *
     * @return The status of the <code>location</code>-property.
     */
    public int getLocation() {
        return location;
    }
}
