/*
 * A series key whose ordering and toString both use the comparison string, while the name is kept
 * apart and returned by getDescription.
 */
package com.nortaro.sds.platform.charting.amp;

/**
 * Series key that sorts by a comparison string and carries a separate description.
 */
public class ChartXYSeriesComparator implements Comparable{
    
    String desc;
    private String comparator;
    
    public ChartXYSeriesComparator(String compare, String name) {
        this.comparator = compare;
        this.desc = name;
    }
    
    public String getDescription() {
        return this.desc;
    }

    /**
     * Compares toString values, so it orders against any object by its string form, and null
     * counts as equal. For example, keys "A1" and "B1" sort A1 first whatever their descriptions.
     */
    public int compareTo(Object o) {
        if (o != null) {
            return this.toString().compareTo(o.toString());
        } else {
            return 0;
        }
    }
    
    @Override
    public String toString() {
        return this.comparator;
    }
    
}
