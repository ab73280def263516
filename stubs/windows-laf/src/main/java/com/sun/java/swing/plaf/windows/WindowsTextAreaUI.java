// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsTextAreaUI, which only Windows JDKs have
// (no package registry serves it): Swing's own BasicTextAreaUI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicTextAreaUI;

/**
 * The basic text area UI.
 */
public class WindowsTextAreaUI extends BasicTextAreaUI {
}
