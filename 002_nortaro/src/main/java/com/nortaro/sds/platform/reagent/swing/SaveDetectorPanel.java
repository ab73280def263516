/*
 * Notice panel with a message, a "don't show again" checkbox and an OK button that disposes
 * whatever window holds the panel. The panel must sit inside a window before OK is pressed, since
 * disposeWindow looks up the ancestor window at that moment. Callers read isNotShowSelected after
 * the window closes to get the checkbox state.
 */
package com.nortaro.sds.platform.reagent.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SaveDetectorPanel extends JPanel {

	private JButton mOKButton = new JButton(I18nHelper.getMessage(SaveDetectorPanel.class, "SaveDetectorPanel.OK"));
	private JCheckBox mNotShowCheckBox = new JCheckBox();
	/**
	 * @return whether the user asked not to show this notice again
	 */
	public boolean isNotShowSelected() {
		return mNotShowCheckBox.isSelected();
	}
	public SaveDetectorPanel() {
		initUI();
		addListeners();
	}
	private void addListeners() {
		mOKButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ae) {
				disposeWindow();
			}
			
		});
	}
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		panel.add(mOKButton);
		return panel;
	}
	private Component createInfoPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		JLabel label = new JLabel(I18nHelper.getMessage(SaveDetectorPanel.class, "SaveDetectorPanel.PROBES_NOT_SAVED"));
		panel.add(label);
		return panel;
	}
	private Component createOptoinPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3,0));
		panel.add(mNotShowCheckBox);
		panel.add(new JLabel(I18nHelper.getMessage(SaveDetectorPanel.class, "SaveDetectorPanel.NOT_SHOW_MSG")));
		return panel;
	}
	
	private void disposeWindow() {
		SwingUtil.getAncestorWindow(this).dispose();
	}
	private void initUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// One GridBagConstraints is reused for every row; GridBagLayout keeps its own copy on each
		// add, so later changes affect only components added afterwards.
		gbc.insets = new Insets(12, 12, 0, 24);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridy=0;
		gbc.gridx=0;
		add(createInfoPanel(), gbc);
		gbc.insets = new Insets(11, 5, 0, 24);
		gbc.gridy=1;
		add(createOptoinPanel(), gbc);
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.insets = new Insets(17, 12, 11, 24);
		// Row 2 holds nothing, so GridBagLayout gives it no height and the button follows the
		// option row, set apart only by the 17-pixel top inset.
		gbc.gridy=3;
		add(createButtonPanel(), gbc);
	}
}
