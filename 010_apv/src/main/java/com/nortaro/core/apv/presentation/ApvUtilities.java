/*
 * Static Swing helpers that find the status bar at a component's root and switch tooltips and a
 * status-bar flag; tooltip state lives in Swing's shared ToolTipManager, so it is global to the
 * application.
 */
package com.nortaro.core.apv.presentation;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class ApvUtilities {

    /**
     * Returns null whenever the root is not an ApvStatusBar.
     */
    public static ApvStatusBar getRootStatusBar(Component comp) {
        Component root = SwingUtilities.getRoot(comp);
        if (root instanceof ApvStatusBar) {
            return (ApvStatusBar)root;
        }
        return null;
    }

    public static boolean toolTipsOn(){
        return ToolTipManager.sharedInstance().isEnabled();
    }
    
    public static void setToolTipsOn(boolean on){
        ToolTipManager.sharedInstance().setEnabled(on);
    }


    /**
     * Starts true; it is shared by all callers.
     */
    private static boolean useStatusBar = true;
    public static void setStatusBarOn(boolean useBar) {
        useStatusBar = useBar;
    }    
    public static boolean statusBarOn() {
        return useStatusBar;
    }


}
