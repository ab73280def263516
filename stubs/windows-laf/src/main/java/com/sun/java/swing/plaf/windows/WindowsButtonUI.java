// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsButtonUI, which only Windows JDKs have
// (no package registry serves it): Swing's own BasicButtonUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The basic button UI.
 */
public class WindowsButtonUI extends BasicButtonUI {
}
