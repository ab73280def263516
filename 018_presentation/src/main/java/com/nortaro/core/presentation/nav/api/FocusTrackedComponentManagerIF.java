/*
 * Contract for tracking the components whose focus an application follows, plus the component that
 * should get focus by default.
 */
package com.nortaro.core.presentation.nav.api;

import java.awt.Component;
import java.util.ArrayList;

public interface FocusTrackedComponentManagerIF
{
	public ArrayList getFocusTrackedComponents();
	public void initialize();
	public Component getDefaultComponent();
}
