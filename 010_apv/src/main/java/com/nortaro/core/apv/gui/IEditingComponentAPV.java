package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;

/**
 *
 * This is a mix-in interface for components that edit an attribute.
 *
 */
interface IEditingComponentAPV
extends ICommonComponentAPV
{
	/*
	 * so that we can externally find the attribute bound to the field.
	 */
	public ApvAttribute getAttribute();
  	
	/**
	 * Lets outside code find and replace the attribute bound to a field.
	 */
	public void setAttribute( ApvAttribute attr );

  /**
   * The Label Text.
   */
	public String getLabelText();
  public void setLabelText( String label);

  /**
   * The label component.
   */
	public JLabelAPV getLabelComponent();
  /**
   * The label component is the JLabelAPV that shows the label, separate from the label text.
   */
  public void setLabelComponent( JLabelAPV label );

  /**
   * The Units text.
   */
	public String getUnitsText();
  public void setUnitsText( String label);

  /**
   * The units component.
   */
	public JLabelAPV getUnitsComponent();
  /**
   * The same JLabelAPV may also be used as the label component.
   */
  public void setUnitsComponent( JLabelAPV label );

}// End of Interface
