/*
 * Singleton combo box that lists views by action name and runs the action registered under the
 * chosen name. addChoice fills both the name-to-action map and the item list. The box listens to
 * its own selection events but ignores them until NavigatorApplication reports it is initialized.
 * createInstance must run once before getInstance returns a non-null box.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.NavigatorApplication;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;

public class ComboBoxOfViews extends JComboBox implements ActionListener, StatefulSingleton {
	private HashMap m_actionByCommand = new HashMap(4);
	private NavigatorApplication m_navigatorApplication;

	private static ComboBoxOfViews m_instance;

	public synchronized static ComboBoxOfViews createInstance(NavigatorApplication navigatorApplication) {
		if(m_instance != null) {
			throw new ExceptionInInitializerError("Attempted to create more than one m_instance of ComboBoxOfViews; Use getM_instance to obtain a reference to ComboBoxOfViews");
		}else {
			m_instance = new ComboBoxOfViews(navigatorApplication);
			return m_instance;
		}
	}

	public synchronized static ComboBoxOfViews getInstance() {
		return m_instance;
	}

	private ComboBoxOfViews(NavigatorApplication navigatorApplication) {
		m_navigatorApplication = navigatorApplication;

		this.setMaximumSize(new Dimension(170, 50));
		this.setToolTipText("select a view.");
		this.addActionListener(this);
	}

	public void actionPerformed(ActionEvent actionEvent) {
		if(!NavigatorApplication.isInitialized()) {
			return;
		}

		// Items are the actions' NAME values, so the selected item is the map key; a selection
		// with no registered action does nothing.
		AbstractAction action = (AbstractAction) m_actionByCommand.get(this.getSelectedItem());

		if(action == null) {
			return;
		}

		// The forwarded event keeps the source and id but uses the original event's toString as
		// its command.
		action.actionPerformed(new ActionEvent(actionEvent.getSource(),  actionEvent.getID(), actionEvent.toString()));
	}

	public void addChoice(AbstractAction action) {
		// Mapped before addItem, because adding the first item to an empty box selects it and
		// fires actionPerformed, which must then find the action. A repeated name replaces the
		// mapped action but adds a second item.
		m_actionByCommand.put(action.getValue(Action.NAME), action);

		addItem(action.getValue(Action.NAME));
	}
}
