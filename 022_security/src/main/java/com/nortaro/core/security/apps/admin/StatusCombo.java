package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;

import javax.swing.ImageIcon;

/**
 * m_statusItems entry i holds state i, so an array index equals that item's m_state.
 */
class StatusCombo extends JComboBoxAPV
{
	// static array of holder objects for usage, indexed by account state
	static StatusComboItem[] m_statusItems =
	{
		new StatusComboItem(0, IconsAPV.getInstance().getIcon("ALLELE_QUALITY_PASS")),
		new StatusComboItem(1, IconsAPV.getInstance().getIcon("ALLELE_QUALITY_CHECK")),
		new StatusComboItem(2, IconsAPV.getInstance().getIcon("ALLELE_QUALITY_FAIL")),
		new StatusComboItem(3, IconsAPV.getInstance().getIcon("DELETE_BLUE"))
	};
	
	// constructor, set items, set renderer, set ApvHelp
	StatusCombo()
	{
		StatusComboRenderer rend = new StatusComboRenderer();
		setRenderer(rend);
		
		for (int ii = 0; ii < m_statusItems.length; ii++)
			addItem(m_statusItems[ii]);
			
		setHelp("The current status of this user");
	}
	

	// get user's current account state
	int getState()
	{
		Object obj = getSelectedItem();
		// Stays -1 unless the selection is an ApvSelectionObject wrapping a StatusComboItem, as
		// setState makes it.
		int state = -1;
		if (obj instanceof ApvSelectionObject)
		{
			ApvSelectionObject aso = (ApvSelectionObject)obj;
			StatusComboItem sci = (StatusComboItem)aso.getData();
			state = getState(sci.m_text);
		}
		return state;
	}
	
	
	// set state of this combo from outside for instance, if other operation prevents state change
	void setState(int state)
	{
		for (int ii = 0; ii < m_statusItems.length; ii++)
		{
			// A state with no entry leaves the selection unchanged.
			if (state == m_statusItems[ii].m_state)
			{
				ApvSelectionObject aso = new ApvSelectionObject(m_statusItems[ii]);
				setSelectedItem(aso);
				validate();
				invalidate();
				revalidate();
				repaint();
				break;
			}
		}
	}
	

	// static helper to get icon for a given status string
	static ImageIcon getIcon(String value)
	{
		ImageIcon retval = null;
		for (int ii = 0; ii < m_statusItems.length; ii++)
		{
			// Matching ignores case. Returns null when no status text matches. value must not be
			// null.
			if (value.compareToIgnoreCase(m_statusItems[ii].m_text) == 0)
			{
				retval = m_statusItems[ii].m_icon;
				break;
			}
		}
		return retval;
	}


	// static helper to get a user state from a status string
	static int getState(String value)
	{
		int retval = -1;
		for (int ii = 0; ii < m_statusItems.length; ii++)
		{
			// Matching ignores case; unknown text gives -1. value must not be null.
			if (value.compareToIgnoreCase(m_statusItems[ii].m_text) == 0)
			{
				retval = m_statusItems[ii].m_state;
				break;
			}
		}
		return retval;
	}
}
