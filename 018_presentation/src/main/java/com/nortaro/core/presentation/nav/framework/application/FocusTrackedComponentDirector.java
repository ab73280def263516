/*
 * Declares how components are tracked per application type: components are added or removed under
 * a type, and the focused one for a type can be looked up.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;

import java.awt.Component;

interface FocusTrackedComponentDirector
	{
	    Component getFocusedComponent( EnumeratedApplicationType applicationType );
	    
	    void addFocusTrackedComponent( EnumeratedApplicationType app,
	    		Component component );
	    
	    void removeFocusTrackedComponent( EnumeratedApplicationType app,
	    		Component component );	
 	}
