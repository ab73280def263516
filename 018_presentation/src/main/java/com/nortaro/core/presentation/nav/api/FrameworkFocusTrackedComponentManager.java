/*
 * Plain list-backed focus-tracked component manager. Components are appended one at a time or from
 * a list, a default component can be set, and initialize does nothing.
 */
package com.nortaro.core.presentation.nav.api;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrameworkFocusTrackedComponentManager implements FocusTrackedComponentManagerIF
{
	private ArrayList m_focusTrackedComponents;
	private Component m_defaultComponent;
	
	public FrameworkFocusTrackedComponentManager()
	{
		// Initial capacity 3; the list grows as more components are added.
		m_focusTrackedComponents = new ArrayList(3);
	}

	public ArrayList getFocusTrackedComponents()
	{
		// Returns the live list, so a caller's changes to it change this manager's state.
		return m_focusTrackedComponents;
	}
	
	public Component getDefaultComponent()
	{
		// Null until setDefaultComponent has been called.
		return m_defaultComponent;
	}
	
	public void setDefaultComponent(Component component)
	{
		m_defaultComponent = component;
	}

	public void addComponent(Component component)
	{
		m_focusTrackedComponents.add(component);
	}

	/**
	 * Package-private. It appends the components in the list's iteration order and keeps
	 * duplicates.
	 */
	void addComponents(List list)
	{
		Iterator iterator = list.iterator();
		
		while (iterator.hasNext())
		{
			m_focusTrackedComponents.add(iterator.next());
		}
	}
	
	public void initialize()
	{
	}
}
