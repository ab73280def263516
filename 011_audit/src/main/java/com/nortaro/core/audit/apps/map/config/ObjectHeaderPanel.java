/*
 * Builds a two-row panel that pairs a header label with one editor component, for use as one entry
 * of a property table. The label sits on top and stretches only sideways. The holder panel below
 * takes all spare height and fills both ways, so the editor grows with the panel. The
 * three-argument constructor sets the text and mnemonic and ties the label to the editor, so
 * pressing the mnemonic moves focus to the editor.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.apps.map.config.table.AuditGuiRuntimeException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Used to create a (label,component) pairing that can be used as one element in a property table
 */
class ObjectHeaderPanel extends JPanel
{
	JLabel jLblHeader = new JLabel();
	JPanel jComponentPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JComponent jObjectComponent = null;
	
	

	ObjectHeaderPanel()
	{
		// Any failure while building the layout is rethrown as an unchecked
		// AuditGuiRuntimeException, so callers need no checked handling.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			throw new AuditGuiRuntimeException("Error loading object header panel", e);
		}
	}

	/**
	 * 
	 * @param strHeader the header text
	 */
	ObjectHeaderPanel(String strHeader, char mnemonic, JComponent editor)
	{
		try
		{
			// The layouts must be installed before the editor is added to the holder panel with
			// grid-bag constraints.
			jbInit();
			setHeaderText(strHeader, mnemonic, editor);
			setComponent(editor);
		}
		catch (Exception e)
		{
			throw new AuditGuiRuntimeException("Error loading object header panel", e);
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		jComponentPanel.setLayout(gridBagLayout2);
		this.add(
			jLblHeader,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 0),
				0,
				0));
		this.add(
			jComponentPanel,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				0.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 2, 2, 2),
				0,
				0));
	}
	
	JLabel getHeaderLabel()
	{
		return jLblHeader;
	}

	void setHeaderText(String headerText, char mnemonic, Component labelfor)
	{
		jLblHeader.setText(headerText);		
		jLblHeader.setDisplayedMnemonic(mnemonic);
		jLblHeader.setLabelFor(labelfor);
	}
	
	void setComponent(JComponent editor)
	{
		// Clearing first keeps at most one editor in the holder; passing null empties it, and
		// getObjectComponent then returns null.
		jComponentPanel.removeAll();
		jObjectComponent = editor;
		if(editor != null)
		{
			jComponentPanel.add(
				editor,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					1.0,
					1.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0),
					0,
					0));
		}
	}
	
	JComponent getObjectComponent()
	{
		return jObjectComponent;
	}
	
}
