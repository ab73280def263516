package com.nortaro.core.presentation.nav.framework.application;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// ---------------------------------------------------------------------------
// A MouseAdapter that requests focus for a Component when clicked.
// ---------------------------------------------------------------------------

class FocusGrabbingMouseAdapter
extends MouseAdapter
	{
		
		// ======
		// Fields
		// ======
		
		// --------------------------------------------------------------------
		// The Component to be focused when the target is clicked upon.
		// --------------------------------------------------------------------
		
		Component m_component;
		
		/**
		 * component must be non-null, since every click dereferences it.
		 */
		FocusGrabbingMouseAdapter( final Component component )
			{
				m_component = component;
			}
		
		/**
		 * Only completed clicks request focus; presses and drags alone do not.
		 */
		public void mouseClicked( final MouseEvent e )
			{
				m_component.requestFocus( );
			}
	}
