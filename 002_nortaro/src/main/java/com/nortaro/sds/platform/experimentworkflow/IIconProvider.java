/*
 * Supplies the icon pair for a component's selected and deselected states.
 */
package com.nortaro.sds.platform.experimentworkflow;

import javax.swing.Icon;

public interface IIconProvider {
	Icon getSelectedIcon();
	Icon getDeselectedIcon();
}
