// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsFileChooserUI, which only Windows JDKs have
// (no package registry serves it): Swing's own MetalFileChooserUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * The Metal file chooser UI.
 */
public class WindowsFileChooserUI extends MetalFileChooserUI {

	public WindowsFileChooserUI(JFileChooser chooser) {
		super(chooser);
	}
}
