// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsMenuBarUI, which only Windows JDKs have
// (no package registry serves it): Swing's own BasicMenuBarUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * The basic menu bar UI.
 */
public class WindowsMenuBarUI extends BasicMenuBarUI {
}
