package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A logical zone is logical grouping of columns that may or may not be split across thermal blocks. A logical zone is composed of 1 or more
 * contiguous groups of columns, each of which is hosted in a different thermal zone. There is always exactly one thermal zone for each group
 * of columns. This is simply the relationship between the physical thermal zones and the logical entities: each logical zone is supported by
 * one or more physical thermal zones, and every physical thermal zone must be used by a logical zone, even if the logical zone only uses a
 * single column from the zone.
 * 
 */
public class LogicalZone implements Comparable<LogicalZone> {

    private static final String CONTIGUOUS_PHYSICAL_ZONES_ONLY = I18nHelper.getMessage(LogicalZone.class,
            "LogicalZone.CONTIGUOUS_PHYSICAL_ZONES_ONLY");
    private static final String CANNOT_REMOVE_PHYSICAL_ZONE = I18nHelper.getMessage(LogicalZone.class,
            "LogicalZone.CANNOT_REMOVE_PHYSICAL_ZONE");
    private static final String EMPTY_ZONE_MESSAGE = I18nHelper.getMessage(LogicalZone.class, "LogicalZone.EMPTY_ZONE_MESSAGE");

    /**
     * Kept sorted by lowest column after the constructor and every addPhysicalZone call. The
     * first/last column getters and removePhysicalZone rely on index 0 being the lowest zone.
     */
    private List<PhysicalZone> mPhysicalZones;

    /**
     * Constructs a new logical zone that contains the specified array of physical zones.
     * 
     * @param physicalZones
     *            the physical zones that make up this logical zone.
     * @throws RuntimeException
     *             if physicalZones is null or has length of 0
     * @throws RuntimeException
     *             if physicalZones is not contiguous
     */
    public LogicalZone(PhysicalZone[] physicalZones) {
        if ((physicalZones == null) || (physicalZones.length == 0)) {
            throw new RuntimeException(EMPTY_ZONE_MESSAGE);
        }

        mPhysicalZones = new ArrayList<PhysicalZone>();
        if (physicalZones != null) {
            for (PhysicalZone zone : physicalZones) {
                mPhysicalZones.add(zone);
            }
        }

        // Must run before the check below, because getColumns joins the zones' columns in list
        // order.
        Collections.sort(mPhysicalZones);

        int[] columns = getColumns();

        // With ascending columns, a gap-free run spans exactly as many values as it has entries.
        // Example: 3,4,5,6 gives 3 + 4 - 1 = 6 and passes; 3,4,6,7 gives 6, not 7, and throws.
        if ((columns[0] + columns.length - 1) != columns[columns.length - 1]) {
            throw new RuntimeException(CONTIGUOUS_PHYSICAL_ZONES_ONLY);
        }
    }

    /**
     * Returns a array of the columns this zone spans, sorted in ascending order.
     * 
     * @return an array of the columns this zone spans, sorted in ascending order.
     */
    public int[] getColumns() {
        // Each zone's array is ascending and the zones are in order, so the result is ascending
        // too.
        List<Integer> columns = new ArrayList<Integer>();
        for (PhysicalZone pZone : mPhysicalZones) {
            for (int column : pZone.getColumns()) {
                columns.add(Integer.valueOf(column));
            }
        }

        int[] columnIndices = new int[columns.size()];
        for (int i = 0; i < columnIndices.length; i++) {
            columnIndices[i] = columns.get(i);
        }

        return columnIndices;
    }

    public boolean containsColumn(int columnIndex) {
        for (PhysicalZone pZone : mPhysicalZones) {
            if (pZone.containsColumn(columnIndex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first column in this zone.
     * 
     * @return the first column in this zone.
     */
    public int getFirstColumn() {
        return mPhysicalZones.get(0).getColumns()[0];
    }

    /**
     * Returns the last column in this zone.
     * 
     * @return the last column in this zone.
     */
    public int getLastColumn() {
        PhysicalZone lastZone = mPhysicalZones.get(mPhysicalZones.size() - 1);
        return lastZone.getColumns()[lastZone.getColumns().length - 1];
    }

    /**
     * Returns a boolean value indicating whether or not the specified logical zone is DIRECTLY adjacent to this zone
     * (zone.firstColumn=this.lastColumn+1 or zone.lastColumn=this.firstColumn-1. Adjacency does not apply when zones overlap.
     * 
     * @param zone
     *            the zone to test for adjacency.
     * @return whether the specified zone is adjacent to this zone.
     */
    public boolean isAdjacentTo(LogicalZone zone) {
        // Only touching ranges count: 1-4 and 5-8 are adjacent, while 1-4 and 4-8, or 1-4 and 6-8,
        // are not.
        return ((getLastColumn() + 1 == zone.getFirstColumn()) || (getFirstColumn() - 1 == zone.getLastColumn()));
    }

    /**
     * Adds the specified physical zone to this logical zone. If the specified physical zone is not contiguous with the physical zones managed
     * by this logical zone, a <code>RuntimeException</code> will be thrown.
     * 
     * @param zoneToAdd
     *            the physical zone to add to this logical zone.
     */
    public void addPhysicalZone(PhysicalZone zoneToAdd) {
        // check ranges, must be exactly +1 or -1 from this zone's lastColumn or firstColumn (respectively)
        int[] zoneColumns = zoneToAdd.getColumns();
        int firstZoneColumn = zoneColumns[0];
        int lastZoneColumn = zoneColumns[zoneColumns.length - 1];

        // Same rule as isAdjacentTo. On failure the list is left unchanged.
        if ((getLastColumn() + 1 == firstZoneColumn) || (getFirstColumn() - 1 == lastZoneColumn)) {
            mPhysicalZones.add(zoneToAdd);
            Collections.sort(mPhysicalZones);
        }
        else {
            throw new RuntimeException(CONTIGUOUS_PHYSICAL_ZONES_ONLY);
        }
    }

    /**
     * Removes the specified physical zone from this logical zone. Only the zone with the lowest or the highest order of columns can be
     * removed, so that no gap is created in the logical zone's columns, and the last remaining zone can never be removed. Otherwise a
     * RuntimeException is thrown.
     * 
     * @param zoneToRemove
     *            the zone to remove from this logical zone.
     */
    public void removePhysicalZone(PhysicalZone zoneToRemove) {
        // Identity comparison, so an equal but distinct PhysicalZone instance is rejected.
        // Removing only an end zone keeps the remaining columns contiguous.
        if (((zoneToRemove != mPhysicalZones.get(0)) && (zoneToRemove != mPhysicalZones.get(mPhysicalZones.size() - 1)))
                || (mPhysicalZones.size() <= 1)) {
            throw new RuntimeException(CANNOT_REMOVE_PHYSICAL_ZONE);
        }

        mPhysicalZones.remove(zoneToRemove);

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(LogicalZone other) {
        // Orders by lowest column only; two zones starting at the same column compare as equal.
        int first = getColumns()[0];
        int second = other.getColumns()[0];

        if (first < second) { return -1; }
        if (first == second) { return 0; }
        return 1;
    }

    /**
     * @return the physical zones of this logical zone
     */
    public List<PhysicalZone> getPhysicalZone() {
        // Returns the internal list itself; changes made through it bypass the contiguity checks
        // and the sort order.
        return mPhysicalZones;
    }

}
