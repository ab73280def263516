package com.nortaro.sds.tools.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MultiButtonPanel extends JPanel {
	public static final String[] OK_CANCEL_APPLY = { "OK", "Cancel", "Apply" };
	public static final String[] OK_CANCEL = { "OK", "Cancel" };

	/** The id of the last button hit */
	public int lastButtonHit = -1;

	/** Maps button labels to actions to perform */
	protected HashMap whatToDo = new HashMap(11);

	/** ActionListener to execute upon button hit */
	protected ActionListener catchListener;

	/** The primary ActionListener */
	protected ActionListener primeListener = new MyListener();

	/** The button hit helper object */
	protected DoButton doer; 

	/** Create a panel with no buttons */
	public MultiButtonPanel() {
		// Right-aligned, with 10 pixels between buttons and 15 above and below.
		super(new FlowLayout(FlowLayout.RIGHT, 10, 15));
	}

	/** Build with labels */
	public MultiButtonPanel(String[] labels) {
		this();

		// add from right to left
		for (int i = labels.length - 1; i >= 0; i--) {
			JButton b = new JButton(labels[i]);
			b.setActionCommand(labels[i]);
			// The listener is read here, so setPrimeListener affects only buttons added after it
			// is called.
			b.addActionListener(primeListener);
			add(b);
			// A label maps to its array index, which doButton receives: "OK" gives 0.
			whatToDo.put(labels[i], new Integer(i));
		}

	}

	/** Build with buttons */
	public MultiButtonPanel(JButton[] buttons) {
		this();

		// add from right to left
		for (int i = buttons.length - 1; i >= 0; i--) {
			// These buttons get no listener or mapping, so MyListener never handles them.
			add(buttons[i]);
		}
	}

	/** Set an action to run when specified button is hit */
	public void setAction(String buttonLabel, Object task) {
		// Only AbstractAction or Integer values can be dispatched; any other type fails the
		// Integer cast in MyListener.
		whatToDo.put(buttonLabel, task);
	}

	/** Set the default button */
	public void setDefaultButton(int id) {
		JButton jb = (JButton) getComponent(getComponentCount() - 1 - id);
		// The panel must already be inside a root pane, or getRootPane returns null.
		SwingUtilities.getRootPane(this).setDefaultButton(jb);
	}

	/** Set a listener to capture all events not handled by tasks */
	public void setCatchListener(ActionListener listener) {
		this.catchListener = listener;
	}

	/** Set a listener to handle events before the tasks */
	public void setPrimeListener(ActionListener listener) {
		this.primeListener = listener;
	}

	/**
	 * Helper used to do the button hit if subclass approach is not desired
	 */
	public static interface DoButton {
		boolean doButton(int buttonID);
	}
	
	/** Returns true if handled by subclass */
	public boolean doButton(int id) { return false; }

	/** Enable a button */
	public void enableButton(int buttonID, boolean enable) {
		JButton b = (JButton) getComponent(getComponentCount() - 1 - buttonID);
		b.setEnabled(enable);
	}

	/** Internal listener for processing button hits */
	class MyListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			boolean didIt = false;

			// find what to do
			Object todo = whatToDo.get(ae.getActionCommand());

			// do it with instanceof AbstractAction or id of button hit
			if (todo != null) {
				if (todo instanceof AbstractAction) {
					((AbstractAction) todo).actionPerformed(ae);
					didIt = true;
				} else {
					lastButtonHit = ((Integer) todo).intValue();
					// The subclass goes first. The helper runs only when the subclass declines,
					// and its result is ignored, so the catch listener still runs.
					didIt = doButton(lastButtonHit);
					if (!didIt && doer != null) {
						doer.doButton(lastButtonHit);
					}
				}
			}

			// catch what didn't get done
			if (!didIt && catchListener != null) {
				// Reached for unmapped commands and for ids no subclass handled.
				catchListener.actionPerformed(ae);
			}
		}
	} // MyListener
} // MultiButtonPanel
