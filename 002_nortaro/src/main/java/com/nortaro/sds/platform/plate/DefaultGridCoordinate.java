/*
 * Holds a row and column pair, (0, 0) by default, and compares by value against any GridCoordinate
 * implementation.
 */
package com.nortaro.sds.platform.plate;

public class DefaultGridCoordinate implements GridCoordinate {

    protected int mRow;
    protected int mColumn;

    public DefaultGridCoordinate(){
        this(0, 0);
    }

    public DefaultGridCoordinate(int row, int col){
        mRow = row;
        mColumn = col;
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {

        // Compares only row and column, so objects of different classes or coordinate systems are
        // equal when both values match.
        return obj instanceof GridCoordinate &&
                ((GridCoordinate)obj).getRow()  == this.getRow() &&
                ((GridCoordinate)obj).getColumn() == this.getColumn();
    }

    public int getColumn(){
        return mColumn;
    }

    public int getRow(){
        return mRow;
    }

    public int hashCode() {
        // XOR of row and column, so (1, 2) and (2, 1) both hash to 3, while equal coordinates
        // always hash alike.
        return mRow ^ mColumn;
    }

    public String toString(){
        return getClass().getSimpleName() + "(" + mRow + ", " + mColumn + ")";
    }

    /*
     * (non-Javadoc)
     * @see com.nortaro.sds.platform.plate.GridCoordinate#getCoordSysName()
     */
    public String getCoordSysName() {
        // Default implementation, this should be overridden by the subclasses with an appropriate name.
        return "";
    }

}
