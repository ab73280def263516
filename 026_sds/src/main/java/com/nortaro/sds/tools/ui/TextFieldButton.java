package com.nortaro.sds.tools.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A JTextField with a small button to its right.
 */

public class TextFieldButton extends JPanel {
	
	private static final String BUTTONTEXT = "---";
	private JTextField mTextField = new JTextField(10);
	private JButton mButton =new JButton(BUTTONTEXT);
	
	public TextFieldButton() {
		
		super();

		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);

		//build button
		mButton.setFont(new Font("Dialog", Font.BOLD, 10));
		// Equal minimum, maximum and preferred sizes pin the button at 21x21, so GridBagLayout
		// neither stretches nor shrinks it.
		mButton.setMaximumSize(new Dimension(21,21));
		mButton.setMinimumSize(new Dimension(21,21));
		mButton.setPreferredSize(new Dimension(21,21));

		//gridx,gridy is position in the grid
		//gridw,gridh is number of cells in row/col's
		//weightx,weighty: If all the weights are zero the cells clump in the center instead of those at the edges 
		//insets are the padding at top,left,bottom,right
		//add textfield to the panel with above props
		add(mTextField,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
						   ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The text field has weightx 1.0 and fill BOTH, so it takes all extra width; the button
		// has weightx 0 and fill NONE, so it keeps its fixed size at the east edge.
		add(mButton,  new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
						   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	public TextFieldButton(String text) {
		this();
		mTextField.setText(text);
	}

	public TextFieldButton(int number) {
		this();
		// Replaces the default of 10 columns set when the field was created.
		mTextField.setColumns(number);
	}

	public void setText(String text) {
		mTextField.setText(text);
		mTextField.revalidate();
	}

	public String getText() {
		return mTextField.getText();
	}

	//adds an ActionListener to be notified when user presses enter in the text field of this composite button
	public synchronized void addActionListener(ActionListener l) {
		mTextField.addActionListener(l);	
	}

	//removes an ActionListener
	public synchronized void removeActionListener(ActionListener l) {
		mTextField.removeActionListener(l);
	}

	//adds an ActionListener on the button click
	public synchronized void addButtonActionListener(ActionListener l) {
		mButton.addActionListener(l);	
	}

	//removes an ActionListener from the button
	public synchronized void removeButtonActionListener(ActionListener l) {
		mButton.removeActionListener(l);
	}

	//passes through to child components
	public void addMouseListener(MouseListener listener) {
		// Listeners go only to the two children and never to the panel itself.
		mTextField.addMouseListener(listener);
		mButton.addMouseListener(listener);
	}

	//passes through to child components
	public void removeMouseListener(MouseListener listener) {
		removeMouseListerner(listener);
	}

	//passes through to child components
	public void removeMouseListerner(MouseListener listener) {
		mTextField.removeMouseListener(listener);
		mButton.removeMouseListener(listener);
	}

	/**
	 * Enables only the children; the panel's own enabled flag is left as it was.
	 */
	public void setEnabled(boolean flag) {
		mTextField.setEnabled(flag);
		mButton.setEnabled(flag);
	}
}
