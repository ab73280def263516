/*
 * Lists the colours a theme supplies for rounded panels, titles, and tab backgrounds and
 * foregrounds in normal, highlighted and disabled states.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;

public interface ColorTheme {

	public Color getRoundedPanelColor();
	public Color getNormalTabBackground();
	public Color getHighlightedTabBackground();
	public Color getNormalTabForeground();
	public Color getHighlightedTabForeground();
	public Color getDisabledTabForeground();
	public Color getTitleForeground();
}
