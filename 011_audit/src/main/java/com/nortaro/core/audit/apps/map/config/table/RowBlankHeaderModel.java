/*
 * Row header model that returns null for every cell, so the row headers show blank.
 */
package com.nortaro.core.audit.apps.map.config.table;

class RowBlankHeaderModel extends BaseRowHeaderModel {
    public Object getValueAt( int row, int column ) {
        return null;
    }
}
