/*
 * A numbered heading tab that groups the wizard's navigator tabs. It is created disabled, and its
 * disabled-state title is a styled label reading "index. groupName", so index 1 with "Define"
 * shows "1. Define". The tab's disabled background is transparent and it has no border.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.UIConstants;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.infonode.tabbedpanel.titledtab.TitledTab;

public class GroupingTab extends TitledTab {
	
	private static final long serialVersionUID = -5762014446930275565L;

	/**
	 * Overwritten by the constructor, so the default of 0 never survives construction.
	 */
	int groupIndex = 0;
	
	public GroupingTab(int index, String groupName, String title, Icon icon, JComponent content, JComponent tabComponent) {
		super(title, icon, content, tabComponent);
		this.groupIndex = index;
		// The same numbered text is used as the component name and the label.
		String name = groupIndex + ". " + groupName;
		this.setName(name);
		// Created disabled so the label set below is the title shown.
		setEnabled(false);
		JLabel disabled = new JLabel(name);
		disabled.setOpaque(false);
		disabled.setForeground(UIConstants.WIZARD_THEME.getDisabledTabForeground());
		disabled.setFont(SDSFont.WIZARD_NAVIGATOR_GROUP_HEADING);
		disabled.setBorder(BorderFactory.createEmptyBorder(20, 0, 15, 30));
		setDisabledStateTitleComponent(disabled);
		getProperties().getDisabledProperties().getComponentProperties().setBackgroundColor(
				UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		getProperties().getDisabledProperties().getComponentProperties().setBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0));
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	/**
	 * Returns the component name, which includes the number prefix, such as "1. Define" rather
	 * than "Define".
	 */
	public String getGroupName() {
		return getName();
	}

	
}
