/*
 * Builds icon labels that act as toolbar buttons without taking keyboard focus. Each is a JLabel
 * with a raised bevel border that runs the given Action on a left click. It runs only while the
 * Action is enabled, and only if the current permanent focus owner is a JComponent whose
 * InputVerifier, if it has one, lets focus go.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

public class NonFocusTraversableButtonFactory
{
	/**
	 * Same as the three-argument form, with an empty tooltip.
	 */
	static JLabel createButton(Action action, Icon icon)
	{
		return NonFocusTraversableButtonFactory.createButton(action, "", icon);
	}
	
	public static JLabel createButton(Action action, String tooltip, Icon icon)
	{
		final Action finalAction  = action;
		final JLabel label = new JLabel(icon);
		label.setBorder(BorderFactory.createRaisedBevelBorder());
		label.setToolTipText(tooltip);
		label.addMouseListener( new MouseInputAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				// Keeps only the left-button bit of the modifiers, so a right or middle click
				// gives 0 and does nothing.
				int val = e.getModifiers()&InputEvent.BUTTON1_MASK;
				boolean button1 = (val == InputEvent.BUTTON1_MASK);
				
				if(button1 && finalAction.isEnabled())
				{
					Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
					if (comp instanceof JComponent)
					{
						JComponent jc = (JComponent)comp;
						InputVerifier iv = jc.getInputVerifier();
						if (iv != null)
						{
							if (iv.shouldYieldFocus(jc))
							{
								// The event's source is the clicked label, and its command string
								// is the Action's toString.
								finalAction.actionPerformed(new ActionEvent(e.getComponent(), e.getID(), finalAction.toString(), e.getModifiers()));
							}
						}
						else// no input verifier
						{
							finalAction.actionPerformed(new ActionEvent(e.getComponent(), e.getID(), finalAction.toString(), e.getModifiers()));
						}
					}
				}
			}
			public void mousePressed( MouseEvent e )
			{
				// The bevel is lowered while the mouse is pressed and raised again on release, so
				// the label looks like a pressed button.
				label.setBorder(BorderFactory.createLoweredBevelBorder());
			}
			public void mouseReleased( MouseEvent e )
			{
				label.setBorder(BorderFactory.createRaisedBevelBorder());
			}
		});
		return label;
	}
}
