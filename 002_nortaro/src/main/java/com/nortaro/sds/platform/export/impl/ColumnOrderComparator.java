/*
 * Sorts ColumnInfo objects by ascending order value; any other argument type fails with a
 * ClassCastException.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ColumnInfo;

import java.util.Comparator;

public class ColumnOrderComparator  implements Comparator {

	public int compare(Object c1, Object c2) {
		return new Integer(((ColumnInfo) c1).getOrder()).compareTo(new Integer(((ColumnInfo) c2).getOrder()));
	} 

}
