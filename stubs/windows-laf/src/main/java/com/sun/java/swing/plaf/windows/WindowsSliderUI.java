// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsSliderUI, which only Windows JDKs have
// (no package registry serves it): Swing's own BasicSliderUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The basic slider UI.
 */
public class WindowsSliderUI extends BasicSliderUI {

	public WindowsSliderUI(JSlider slider) {
		super(slider);
	}
}
