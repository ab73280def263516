/*
 * Read-only row, column and coordinate system name of a grid position.
 */
package com.nortaro.sds.platform.plate;

public interface GridCoordinate {
public int getColumn();
    public int getRow();
    public String getCoordSysName();
}
