/*
 * Swing action that opens a configured address in a configured browser program. The constructor
 * reads the browser path and the address from the "portal" properties and stores them as action
 * values under the BROWSER and HTTP_ADDRESS keys. actionPerformed reads them back, builds a
 * command line and starts a process, and shows an error dialog if the launch fails.
 */
package com.nortaro.sds.global.ui;

import com.nortaro.sds.tools.PropertyLoader;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * AbiPortalAction.
 */
public class AbiPortalAction extends AbstractAction {
    /**
     * Action name.
     */
    private static final String MENU_NAME = "myScience";
    
    /**
     * Error message.
     */
    private static final String ERROR_MSG = "Could not launch ";
    
    /**
     * Error title.
     */
    private static final String ERROR = "Error";
    
    /**
     * BROWSER property name.
     */
    public static final String BROWSER = "BROWSER";
    
    /**
     * HTTP_ADDRESS property name.
     */
    public static final String HTTP_ADDRESS = "HTTP_ADDRESS";
    
    /**
     * Constructor.
     */
    public AbiPortalAction() {
        // The name becomes the action's NAME value, which is the text shown on menu items or
        // buttons built from this action.
        super(MENU_NAME);
        Properties props = PropertyLoader.loadPropertyFile("portal");
        String browser = (String) props.get("portal.browser");
        String http = (String) props.get("portal.http");
        // Stored as action values so that actionPerformed and callers read them with getValue.
        putValue(BROWSER, browser);
        putValue(HTTP_ADDRESS, http);
    }

    /** 
	 * @param e ActionEvent
	 * @see javax.swing.Action#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		try {
		    StringBuffer command = new StringBuffer();
		    // The browser path is wrapped in double quotes and followed by one space and the
		    // address: path P and address A give "P" A.
		    command.append("\"").append(getValue(BROWSER)).append("\"");
		    command.append(" ").append(getValue(HTTP_ADDRESS));
			Process process = Runtime.getRuntime().exec(command.toString());
			// The child's streams are closed at once because its output is never read.
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
		}
		catch (IOException ex) {
			JOptionPane.showMessageDialog(null, ERROR_MSG + getValue(BROWSER), ERROR, JOptionPane.ERROR_MESSAGE);
		}
	}
}
