package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttributeBoolean;

/**
 *
 * This is a mix-in that is applied to toggle button type components.
 *
 */
interface IButtonComponentAPV 
extends IEditingComponentAPV
{
	/**
	 * Typed access to the boolean attribute the toggle component edits.
	 */
	public ApvAttributeBoolean getBooleanAttribute();

	public void setBooleanAttribute( ApvAttributeBoolean attribute );

}// End of Interface
