package com.nortaro.sds.global.ui;

import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * GuiManager.
 */
public class GuiManager {

    /** Quotation marks used enclose values of type String */
    public static final String VALUE_QUOTATION_MARK = "\"";
    //
    // Set margins
    //
    /** Set left margin on components at the left side of a window or panel */
    public static final int TOP_LEFT_MARGIN = 12; 
    /** Set right margin on components at the right side of a window or panel */
    public static final int BOTTOM_RIGHT_MARGIN = 11;
    /** Horizontal gap between components located in the same group */
    public static final int HORIZONTAL_INTER_COMPONENT_GAP = 5;
    /** 
     * Horizontal gap between various components, and before the OK and Cancel 
     * buttons in modal window, and between the OK and Cancel buttons
     */ 
    public static final int HORIZONTAL_INTER_GROUP_GAP = 11;
    /** Vertical  gap between components located in the same group */
    public static final int VERTICAL_INTER_COMPONENT_GAP = 5;
    /** Vertical gap between various components located in different groups */ 
    public static final int VERTICAL_INTER_GROUP_GAP = 11;
    //
    // Predefined symbols 
    //
    /** Delta symbol and it's unicode symbol */
    public static final char DELTA_SYMBOL = '\u0394';
    /** Down triangle arrow and it's unicode symbol */
    public static final char ARROW_DOWN_SYMBOL = '\u25BC';
    /** Copyright symbol and it's unicode symbol */
    public static final char COPYRIGHT_SYMBOL = '\u00A9';
    
    /**  Singleton instance. */
    private static GuiManager sSingleton = new GuiManager();
    
    /**
     * Get a value quoting white spaces.
     * @param value String
     * @return String
     */
    public static final String getQuotedValue(String value) {
        // No escaping is done, so embedded quotes pass through. A null value gives "null" with
        // quotes around it.
        return new StringBuffer().append(VALUE_QUOTATION_MARK).append(value).append(VALUE_QUOTATION_MARK).
        toString();
    }
    
    /**
     * constructor.
     */
    public GuiManager() {
        
    }
    
    /**
     * Get instance.
     * @return GuiManager
     */
    public static GuiManager instance() {
        // Always the same shared object. The constructor is public, though, so other instances can
        // still be created.
        return sSingleton;
    }
    
    /**
     * Main.
     * @param args String[]
     */
    public static void main(String[] args) {
        
    }    

    /**
     * Centers the container on the screen.
     * @param container Container
     */
    public static void toCcenter(Container container) {
        Point parLoc = new Point(0, 0);
        // Centers on the whole screen from origin 0,0. The container must already have its size,
        // or its corner lands at the center.
        int parWd = Toolkit.getDefaultToolkit().getScreenSize().width;
        int parHt = Toolkit.getDefaultToolkit().getScreenSize().height;
        // For a 1024x768 screen and a 400x300 container this gives (312, 234).
        int x = parLoc.x + (parWd - container.getSize().width) / 2;
        int y = parLoc.y + (parHt - container.getSize().height) / 2;
        container.setLocation(x, y);
    }

    /**
     * Centers the child on the parent, or on the screen if there is no parent.
     * @param parent Container
     * @param child Container
     */
    public static void toCenter(Container parent, Container child) {
        // Without a parent the child is centered on the screen.
        if (parent == null)
            toCcenter(child);
        else {
            Point parLoc = parent.getLocation();
            int parWd = parent.getSize().width;
            int parHt = parent.getSize().height;
            // Find out the center coord
            int x = parLoc.x + (parWd - child.getSize().width) / 2;
            int y = parLoc.y + (parHt - child.getSize().height) / 2;
            if (y < 0) 
                y = 0; // top boundary
        
            // Keep the child within the screen height
            int screenHt = Toolkit.getDefaultToolkit().getScreenSize().height;
            // The bottom check runs after the top clamp and leaves 30 pixels spare. A child taller
            // than the screen ends with a negative y.
            if (y + child.getSize().height > screenHt)
                y = screenHt - child.getSize().height - 30; // bottom boundary
        
            if (x < 0) 
                x = 0; // left boundary
        
            // Keep the child within the screen width
            int screenWt = Toolkit.getDefaultToolkit().getScreenSize().width;
            // The right check runs after the left clamp. A child wider than the screen ends with a
            // negative x.
            if (x + child.getSize().width> screenWt)
                x = screenWt - child.getSize().width; // right boundary        
            child.setLocation(x, y);
        }
    }
}
