package com.nortaro.sds.tools.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.EventListenerList;

/**
 * Radio-style group with an extra mixed state in which no button is selected. Buttons report their
 * clicks here, and group listeners are told after the selection is updated.
 */
public class TriStateButtonGroup implements ActionListener {
	private EventListenerList mEventListenerList = new EventListenerList();
	private Vector mButtons = new Vector();
	/**
	 * True while this class changes button selection; actionPerformed ignores any event that
	 * arrives during that time.
	 */
	private boolean mAdjusting = false;
	private boolean mEnabled = true;
	private boolean mMixed = false;

	public void setEnabled(boolean enabled) {
		// Buttons added later are not touched, so they keep their own enabled state until the
		// value changes again.
		if (enabled != mEnabled) {
			mEnabled = enabled;

			Enumeration buttons = mButtons.elements();
			while (buttons.hasMoreElements()) {
				AbstractButton aButton = (AbstractButton) buttons.nextElement();
				aButton.setEnabled(enabled);
			}
		} else {
			/*no change, do nothing*/
		}
	}

	public boolean getEnabled() {
		return mEnabled;
	}

	public void setMixedState() {

		// set the state of all buttons of this button-group into mixed state; all
		// buttons' selected bits are removed and a mixed bit is set

		mAdjusting = true;

		Enumeration buttons = mButtons.elements();
		while (buttons.hasMoreElements()) {
			AbstractButton aButton = (AbstractButton) buttons.nextElement();
			aButton.setSelected(false);
		}

		mMixed = true;
		mAdjusting = false;
	}

	public boolean isMixedState() {
		return mMixed;
	}

	/**
	 * Also clears the mixed state. Clicking the button that is already selected leaves it
	 * selected, unlike a plain check box.
	 */
	public void setSelected(AbstractButton aBut) {
		// we're in ordinary selected state

		mAdjusting = true;

		// unselect all other buttons

		Enumeration buttons = mButtons.elements();
		while (buttons.hasMoreElements()) {
			AbstractButton aButton = (AbstractButton) buttons.nextElement();
			if (aButton != aBut) {
				if (aButton.isSelected()) {
					aButton.setSelected(false);
				}
			} else {
				/*do nothing if equal*/			
			}
		}

		// now select the one button

		aBut.setSelected(true);

		mMixed = false;
		mAdjusting = false;
	}

	public void actionPerformed(ActionEvent e) {
		if (!mAdjusting) {
			Object src = e.getSource();
			if (src instanceof AbstractButton) {
				// Selection is settled before the listeners run, so they see the final state.
				setSelected((AbstractButton) src);

				EventListener[] listeners = mEventListenerList.getListeners(ActionListener.class);
				for (int i = 0; i < listeners.length; i++) {
					((ActionListener) listeners[i]).actionPerformed(e);
				}
			} else {
				/*no change, do nothing*/
			}
		} else {
			/*no change, do nothing*/
		}
	}

	/**
	 * Duplicates are not rejected; a button added twice reports each click twice.
	 */
	public void add(AbstractButton aBut) {
		mButtons.addElement(aBut);
		aBut.addActionListener(this);
	}
	public void addActionListener(ActionListener l) {
		mEventListenerList.add(ActionListener.class, l);
	}
	public void remove(AbstractButton aBut) {
		aBut.removeActionListener(this);
		mButtons.removeElement(aBut);
	}
	public void removeActionListener(ActionListener l) {
		mEventListenerList.remove(ActionListener.class, l);
	}
}
