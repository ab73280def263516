package com.nortaro.sds.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.EventListenerList;

// Forwards action and item events to the registered listeners; action events
// carry the modifiers recorded at the last mouse press.

public class SDSGlobalControls implements ActionListener, ItemListener, MouseListener {
	
	//attribute key of the help image
	public static final String ATTR_HELP_IMG = "help_img";

	private EventListenerList mListenerList = new EventListenerList();
	private int mKeyboardModifiers = 0;  //modifiers of the last mouse press (0 is default: none)
	static SDSConstants constants;
	private static int mNumFileMenuItemsAboveFileHistory = 0;

	/**
	 * Sets the shared static constants, so the static getAttribute works only after one instance
	 * has been built.
	 */
	public SDSGlobalControls() {
		constants = SDSConstants.getInstance();
	}

	public static String getAttribute(String key) {
		return constants.getAttribute(key);
	}

	public void addActionListener(ActionListener l) {
		mListenerList.add(ActionListener.class, l);
	}

	public void addItemListener(ItemListener l) {
		mListenerList.add(ItemListener.class, l);
	}

	public void itemStateChanged(ItemEvent e) {
		fireItem(e);
	}

	private void fireItem(ItemEvent e) {
		Object[] listeners = mListenerList.getListenerList();
		// EventListenerList stores class/listener pairs, so the walk steps by two from the end and
		// notifies listeners added later first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ItemListener.class) {
				((ItemListener) listeners[i + 1]).itemStateChanged(e);
			} else {
				/*no change, do nothing*/			
			}
		}
	}

	public static int getFileHistoryIndex() {
		return mNumFileMenuItemsAboveFileHistory;				
	}
	
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		// The forwarded event carries the modifiers of the last mouse press, not those of e. An
		// action started from the keyboard gets whatever press came before it.
		Object src = e.getSource();

		// re-fire with the modifiers recorded at the last mouse press
		fireAction(new ActionEvent(src, e.getID(), actionCommand, mKeyboardModifiers));
	}

	private void fireAction(ActionEvent e) {
		Object[] listeners = mListenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			} else {
				/*no change, do nothing*/
			}
		}
	}

	//MouseListener methods
	public void mouseClicked(MouseEvent e) {
		/*no change, do nothing*/
	}

	public void mouseEntered(MouseEvent e) {
		/*no change, do nothing*/
	}

	public void mouseExited(MouseEvent e) {
		/*no change, do nothing*/
	}

	//records the modifiers of the mouse press
	public void mousePressed(java.awt.event.MouseEvent event) {
		// Kept until the next press, so every later action uses these modifiers.
		mKeyboardModifiers = event.getModifiers();
	}

	public void mouseReleased(MouseEvent e) {
		/*no change, do nothing*/
	}
	
}
