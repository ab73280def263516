/*
 * Holds a well's display name and index, and orders wells by index: "A10" at index 9 sorts after
 * "A2" at index 1, although text order is the reverse.
 */
package com.nortaro.sds.platform.swing.treetable;

public class WellName implements Comparable {
    private String  name;

    private Integer index;

    public WellName(String name, int index) {
        this.name = name;
        this.index = index;
    }

	public String getName() {
        return name;
    }

    @Override
	public String toString() {
        return getName();
    }

    public int getIndex() {
        return index;
    }

    @Override
	public int compareTo(Object other) {
        // A null argument is compared as a single space.
        if (other == null) {
            other = " ";
        }
        if (other instanceof WellName) {
            WellName second = (WellName) other;
            return index.compareTo(second.index);
        } else {
            return getName().compareTo(other.toString());
        }
    }
}
