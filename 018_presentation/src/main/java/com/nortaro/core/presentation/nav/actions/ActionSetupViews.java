package com.nortaro.core.presentation.nav.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Give the ability to set up views 
 */
class ActionSetupViews extends FrameworkAction {
    /**
     * The constructor is private to support the singleton pattern.
     */
    private ActionSetupViews()
    {
        putValue(NAME, "show set up views dialog");
    }

    /**
     * Get the singleton instance
     *
     * @return The singleton instance
     */
    static ActionSetupViews getInstance()
    {
        // Created during class initialization, so this never returns null.
        return instance;
    }

    /**
     * This action is associated with the Set Up Views menu item on
     * the MainWindow menu bar.
     *
     * @param event The event to process
     */
    public void actionPerformed(ActionEvent event)
    {
	    	// With a null parent, JOptionPane uses its default frame rather than the main window.
	    	JOptionPane.showMessageDialog(null, "show the set up views dialog");
    }

    /**
     * The singleton instance of this object
     */
    private static ActionSetupViews instance = new ActionSetupViews();

} // ActionSetupViews
