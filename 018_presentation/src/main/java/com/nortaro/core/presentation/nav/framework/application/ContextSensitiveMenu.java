/*
 * Menu that, each time it is opened, asks every tracked ContextSensitiveMenuItem to refresh itself
 * through updateContext. Items join through addContextSensitiveMenuItem, which both adds them to
 * the menu and tracks them.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.apv.gui.JMenuAPV;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class ContextSensitiveMenu extends JMenuAPV implements ContextSensitiveMenuElement, MenuListener {
	List m_contextSensitiveMenuItems = new ArrayList(5);

	public ContextSensitiveMenu(String name) {
		super(name);

		addMenuListener(this);
	}

	public void addContextSensitiveMenuItem(ContextSensitiveMenuItem menuItem) {
		// Anything that is not a JMenuItem is neither added nor tracked.
		if(!(menuItem instanceof JMenuItem)) return;

		add(menuItem);

		// Tracked at most once, matched by equals.
		if(!m_contextSensitiveMenuItems.contains(menuItem)) {
			m_contextSensitiveMenuItems.add(menuItem);
		}
	}

	public void updateContext() {
	}

	public void menuSelected(MenuEvent menuEvent) {
		notifyMenus(menuEvent);
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}

	/**
	 * Only stops tracking; the item stays in the menu.
	 */
	void removeContextSensitiveMenuItem(JMenuItem menuItem) {
		m_contextSensitiveMenuItems.remove(menuItem);
	}

	private void notifyMenus(MenuEvent menuEvent) {
		EnrichedApplication selectedApplication = null;

		// Updates run from the last tracked item to the first.
		for(int i = (m_contextSensitiveMenuItems.size() - 1); i >= 0; i--) {
			((ContextSensitiveMenuItem)m_contextSensitiveMenuItems.get(i)).updateContext();
		}
	}
}
