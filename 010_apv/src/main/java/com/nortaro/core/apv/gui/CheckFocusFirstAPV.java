/*
 * Decides whether a mouse press may go ahead by asking the input verifier of the component that
 * holds permanent focus. It returns false only when the pressed component verifies on focus and
 * that verifier refuses to yield.
 */
package com.nortaro.core.apv.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class CheckFocusFirstAPV {

    static boolean processEvent(final AWTEvent e) {

	boolean fAllow = true;

	if (e instanceof MouseEvent) {
	
	    final MouseEvent me = (MouseEvent)e;

	    if (e.getID() == MouseEvent.MOUSE_PRESSED &&
		(e.getSource() instanceof JComponent)) {

		final JComponent jcomp = 
		    (JComponent)e.getSource();

		if (jcomp.getVerifyInputWhenFocusTarget()) {

		    // Check the last focused component to see if its AOK
		    // to loose focus.

		    Component comp =
			KeyboardFocusManager.
			getCurrentKeyboardFocusManager().
			getPermanentFocusOwner();

		    if (comp instanceof JComponent) {

			JComponent jc = (JComponent)comp;

			InputVerifier iv = jc.getInputVerifier();

			if (iv != null && !iv.shouldYieldFocus(jc)) {
			    
			    fAllow = false;

			}
		    }
		}
	    }
	}
	
	// Every other event, including mouse events other than presses, is allowed.
	return fAllow;
	
    }
}
