package com.nortaro.sds.platform.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * This is a fairly versatile Action to toggle the visibility of an arbitrary
 * component.  Can be configured with different names, icons and tooltips for
 * visible and hidden states.  Any of the three configurables may be null,
 * in which case it is left unchanged.
 * 
 */
public class ToggleVisibilityAction extends AbstractAction {
	protected String[] names;
	protected String[] tooltips;
	protected Icon[] icons;
	protected JComponent jc;
	

	public ToggleVisibilityAction(JComponent jc, boolean initialVisibility,
			String[] names, String[] tooltips, Icon[] icons) {
		this.names = names;
		this.jc = jc;
		this.icons = icons;
		this.tooltips = tooltips;

		// Applied at once, so the component and the action's name, icon and tooltip agree from
		// construction.
		doit(initialVisibility);
	}

	public void actionPerformed(ActionEvent e) {
		// Toggles from the component's current visibility, so changes made elsewhere are taken
		// into account.
		doit(!jc.isVisible());
	}
	
	protected void doit(boolean visibility) {
		jc.setVisible(visibility);
		// Index 0 is for hidden and 1 for visible, so each non-null array needs at least two
		// entries.
		int index = visibility ? 1 : 0;
		
		if (names != null) {
			putValue(NAME, names[index]);
		}
		if (icons != null) {
			putValue(SMALL_ICON, icons[index]);
		}
		if (tooltips != null) {
			putValue(SHORT_DESCRIPTION, tooltips[index]);
		}
	}
}
