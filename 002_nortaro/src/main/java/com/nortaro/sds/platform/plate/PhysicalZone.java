package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A physical zone deals with a column range of the plate and corresponding to one thermal zone in the machine.
 * 
 * 
 */
public class PhysicalZone implements Comparable<PhysicalZone>, Serializable {

    private static final String EMPTY_ZONE_MESSAGE = I18nHelper.getMessage(PhysicalZone.class, "PhysicalZone.EMPTY_ZONE_MESSAGE");

    private int[] mColumns;

    /**
     * Constructs a new physical zone that encompasses the specified array of columns.
     * 
     * @param columns
     *            the columns that make up this physical zone.
     * @throws RuntimeException
     *             if columns is null or has length of 0
     */
    public PhysicalZone(int[] columns) {
        if ((columns == null) || (columns.length < 1)) {
            throw new RuntimeException(EMPTY_ZONE_MESSAGE);
        }

        // The caller's array is kept, not copied, and sorted in place, so the caller sees it
        // reordered and later changes to it alter this zone.
        mColumns = columns;
        Arrays.sort(mColumns);
    }

    /**
     * Returns an array of the columns this zone spans, sorted in ascending order.
     * 
     * @return an array of the columns this zone spans, sorted in ascending order.
     */
    public int[] getColumns() {
        // Returns the internal sorted array. LogicalZone reads its first and last entries as this
        // zone's bounds.
        return mColumns;
    }

    public boolean containsColumn(int columnIndex) {
        for (int i = 0; i < mColumns.length; i++) {
            if (columnIndex == mColumns[i]) { return true; }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(PhysicalZone other) {
        // Orders by lowest column only, which is the order LogicalZone keeps its zones in.
        int first = getColumns()[0];
        int second = other.getColumns()[0];

        if (first < second) { return -1; }
        if (first == second) { return 0; }
        return 1;
    }
}
