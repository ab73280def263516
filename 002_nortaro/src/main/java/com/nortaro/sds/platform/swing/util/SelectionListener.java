/*
 * Callback run with the Selectable whose selection state changed.
 */
package com.nortaro.sds.platform.swing.util;

public interface SelectionListener
{
	public void selectionChanged( com.nortaro.sds.platform.swing.util.Selectable selectable );
}
