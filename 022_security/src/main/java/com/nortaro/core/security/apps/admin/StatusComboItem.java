/*
 * Holds one account state for the status combo: its index, its display text looked up from
 * AdministratableUser.ACCOUNT_STATE_STRINGS, and an icon. isSuspended compares that text, ignoring
 * case, with entry 1 of User.ACCOUNT_STATE_STRINGS.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.security.User;
import com.nortaro.core.security.impl.AdministratableUser;

import javax.swing.ImageIcon;

class StatusComboItem
{
	// static strings
	private static final String m_suspendedText = User.ACCOUNT_STATE_STRINGS[1];

	// members
	int m_state;
	String m_text;
	ImageIcon m_icon;

	// constructor
	StatusComboItem(int state, ImageIcon icon)
	{
		m_state = state;
		m_text = AdministratableUser.ACCOUNT_STATE_STRINGS[state];
		m_icon = icon;
	}
	
	// return whether suspended state
	boolean isSuspended()
	{
		return m_text.compareToIgnoreCase(m_suspendedText) == 0;
	}
}
