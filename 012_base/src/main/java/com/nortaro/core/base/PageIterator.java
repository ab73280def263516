/*
 * Extends Iterator with absolute and relative moves, plus a check before a relative move.
 */
package com.nortaro.core.base;

import java.util.Iterator;

public interface PageIterator extends Iterator {
	public Object moveAbsolute(int relPos);
	public boolean canMoveRelative(int positionsFromHere);
	public Object moveRelative(int positionsFromHere);
}
