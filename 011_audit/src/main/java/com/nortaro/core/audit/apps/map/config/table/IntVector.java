package com.nortaro.core.audit.apps.map.config.table;

import java.util.Vector;

/**
 * Special Vector for holding ints. Use the methods provided or insert Ints to
 * the vector
 */
@SuppressWarnings({"unchecked", "rawtypes"})
class IntVector extends Vector {
    /**
     * Convenience method to add an int to the vector
     */
    void addInt(int integer) {
        this.add(new Integer(integer));
    }

    /**
     * Returns the value at the specified index
     */
    int getInt(int ndx) {
        // Elements are parsed from their text, so anything stored whose toString is not an integer
        // makes this throw NumberFormatException.
        return Integer.parseInt(get(ndx).toString());
    }

    /**
     * Inserts an int at specified index
     */
    void insertIntAt(int toIns, int index) {
        this.insertElementAt(new Integer(toIns), index);
    }

    /**
     * sets a int at specified index
     */
    void setIntAt(int toIns, int index) {
        this.setElementAt(new Integer(toIns), index);
    }
}
