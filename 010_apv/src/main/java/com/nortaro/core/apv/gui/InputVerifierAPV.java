/*
 * Swing input verifier that accepts an edit only if the bound attribute converts the entry and
 * then reports its value valid; disabled components and non-editable text components pass
 * unchecked.
 */
package com.nortaro.core.apv.gui;

import com.nortaro.core.apv.ApvAttribute;
import com.nortaro.core.apv.ApvAttributeConvertException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class InputVerifierAPV
extends InputVerifier
{
	protected ApvAttribute m_apvAttr;

	public InputVerifierAPV( ApvAttribute attr )
	{
		m_apvAttr = attr;
	}

	public boolean verify(JComponent comp)
	{
		   if (!comp.isEnabled()) {
			   return true;
		   }

		   // For a component that is not a JTextComponent, objEntry stays null and null is passed
		   // to setValue.
		   Object objEntry = null;
		   if (comp instanceof JTextComponent) {
			   JTextComponent textComponent = (JTextComponent)comp;
			   if (!textComponent.isEditable()) {
				   return true;
			   }
			   objEntry = textComponent.getText();
		   }
		   try
		   {
			   m_apvAttr.setValue(objEntry);
		   }
		   catch ( ApvAttributeConvertException ex)
		   {
			   return false;
		   }
		   // An entry that converts but fails validation stays in the attribute, since nothing
		   // restores the previous value.
		   return m_apvAttr.isValueValid();
   }
}
