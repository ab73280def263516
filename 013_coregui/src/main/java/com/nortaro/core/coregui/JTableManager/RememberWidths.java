/*
 * Stores one column's minimum, maximum and preferred widths for restoring after hiding.
 */
package com.nortaro.core.coregui.JTableManager;

class RememberWidths {
	int m_min;
	int m_max;
	int m_pref;
	RememberWidths(int min, int max, int pref){
		m_min = min;
		m_max = max;
		m_pref = pref;
	}
}
