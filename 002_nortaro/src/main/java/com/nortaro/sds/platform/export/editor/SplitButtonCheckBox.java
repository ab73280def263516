/*
 * Pairs a check box with a toolbar-style split button, laid out left to right in a transparent
 * component, so that ticking the box enables the button and unticking it disables the button. The
 * box's item listener and setSelected keep the two in step, and init leaves both ticked and
 * enabled.
 */
package com.nortaro.sds.platform.export.editor;

import com.jidesoft.swing.JideSplitButton;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A split button with an attached check box. The check box enables or disables the button.
 */
public class SplitButtonCheckBox extends JComponent {

	private static final long serialVersionUID = -1100377661166090334L;

	private JCheckBox mCheckBox;
	private JideSplitButton mButton;
	private String mName;

	public SplitButtonCheckBox(String name) {
		mName = name;
		init();
	}
	
	private void init() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setOpaque(false);

		mCheckBox = new JCheckBox();
		mCheckBox.setOpaque(false);
		mCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Routing through setSelected keeps the button's enabled state matching the box;
				// setting the box to the value it already holds fires no further item event, so
				// this does not loop.
				setSelected(mCheckBox.isSelected());
			}
		});
		add(mCheckBox);

		mButton = new JideSplitButton(mName);
		mButton.setButtonStyle(JideSplitButton.TOOLBAR_STYLE);
		add(mButton);

		setSelected(true);
	}
	
	public JCheckBox getCheck() {
		return mCheckBox;
	}
	
	public JideSplitButton getButton() {
		return mButton;
	}
	
	/**
	 * Called both from outside and from the box's own listener, so the box and the button never
	 * disagree.
	 */
	public void setSelected(final boolean selected) {
		getCheck().setSelected(selected);
		getButton().setEnabled(selected);
	}

	public boolean isSelected() {
		return getCheck().isSelected();
	}
	
	
}
