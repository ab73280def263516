// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsTextFieldUI, which only Windows JDKs have
// (no package registry serves it): Swing's own BasicTextFieldUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * The basic text field UI.
 */
public class WindowsTextFieldUI extends BasicTextFieldUI {
}
