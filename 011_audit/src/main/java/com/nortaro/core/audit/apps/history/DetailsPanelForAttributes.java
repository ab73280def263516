/*
 * Shows one attribute-change audit record as read-only text: old and new values side by side in
 * the top row, the reason on its own row, and a scrolling comment area below. The constructor runs
 * jbInit to build the grid once; displayAuditResult then fills every field from a record, or
 * blanks them all when given null.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.impl.AuditRecord;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Provides a panel for displaying an AuditRecord entry. Each piece of information in the record is
 * associated with a labeled text field. Intended to be used to display an entry from the audit log.
 */

final class DetailsPanelForAttributes extends JPanel
{
	final private JTextFieldAPV m_fieldOldValue = new JTextFieldAPV();
	final private JTextFieldAPV m_fieldNewValue = new JTextFieldAPV();
	final private JTextFieldAPV m_fieldReason   = new JTextFieldAPV();
	final private JTextAreaAPV m_fieldComment = new JTextAreaAPV();
	
	DetailsPanelForAttributes()
	{
		// An exception from jbInit is printed and swallowed, so construction still succeeds with a
		// possibly incomplete form.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
        m_fieldOldValue.setHelp("The value of this attribute before the auditable change");
        m_fieldNewValue.setHelp("The value of this attribute after the auditable change");
        m_fieldReason.setHelp("The reason why this attribute changed");
        m_fieldComment.setHelp("A supplemental free-text comment, if any");
        
		setBorder(new TitledBorder("Attribute Record Details"));
		setLayout(new BorderLayout());
		
		// Four-column grid: row 0 holds the Old Value label, old field, New Value label and new
		// field; rows 1 to 4 hold the reason label, reason field, comment label and comment scroll
		// pane, each field spanning all four columns.
		JPanel layoutPanel = new JPanel();
		layoutPanel.setLayout(new GridBagLayout());

		JLabel labelOldValue = new JLabel();
		// Because of setLabelFor, the mnemonic key moves keyboard focus to the labelled field.
		labelOldValue.setDisplayedMnemonic('O');
		labelOldValue.setLabelFor(m_fieldOldValue);
        m_fieldOldValue.setName("oldvalue");
		labelOldValue.setText("Old Value");

		JLabel labelNewValue = new JLabel();
		labelNewValue.setDisplayedMnemonic('N');
		labelNewValue.setLabelFor(m_fieldNewValue);
        m_fieldNewValue.setName("newvalue");
		labelNewValue.setText("New Value");
		
		JLabel labelReason = new JLabel();
		labelReason.setDisplayedMnemonic('R');
		labelReason.setLabelFor(m_fieldReason);
		labelReason.setText("Reason for Change");

		JLabel labelComment = new JLabel();
		labelComment.setText("Comment");
		labelComment.setDisplayedMnemonic('C');
		labelComment.setLabelFor(m_fieldComment);
		
		m_fieldNewValue.setEditable(false);
		m_fieldOldValue.setEditable(false);
		m_fieldReason.setEditable(false);
		m_fieldReason.setName("reasonforchange");
		m_fieldComment.setEditable(false);
		m_fieldComment.setName("comment");
		
		// Five rows set the comment area's preferred height, and line wrapping keeps text within
		// the width, so the scroll pane only scrolls vertically.
		m_fieldComment.setRows(5);        
        m_fieldComment.setLineWrap(true);        
        JScrollPane scrollForComment = new JScrollPane(m_fieldComment);
		
		// At BorderLayout.NORTH the grid gets only its preferred height, so the weighty values
		// below do not stretch any row, while the weightx values still share out extra width.
		add(layoutPanel, BorderLayout.NORTH);
		
		layoutPanel.add(labelOldValue, new GridBagConstraints(0, 
					0, 
					1, 
					1, 
					0.0, 
					0.0,
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
		// The two value fields each have weightx 0.5 and the labels 0, so spare width is split
		// evenly: with 200 extra pixels, each value field grows by 100.
		layoutPanel.add(m_fieldOldValue, new GridBagConstraints(1, 
					0, 
					1, 
					1, 
					.5, 
					0.0,
					GridBagConstraints.CENTER, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));

		layoutPanel.add(labelNewValue, new GridBagConstraints(2, 
					0, 
					1, 
					1, 
					0.0, 
					0.0,
					GridBagConstraints.EAST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
		layoutPanel.add(m_fieldNewValue, new GridBagConstraints(3, 0, 1, 1, .5, 0.0,
					GridBagConstraints.CENTER, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
		
		layoutPanel.add(labelReason, new GridBagConstraints(0, 
					1, 
					2, 
					1, 
					0.0, 
					0.0,
					GridBagConstraints.EAST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
		// With weightx 0 this field adds no pull of its own; spanning columns 0 to 3 with
		// horizontal fill, it takes the full width that row 0 sets.
		layoutPanel.add(m_fieldReason, new GridBagConstraints(0, 
					2, 
					4, 
					1, 
					0.0, 
					1.0,
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
		
		layoutPanel.add(labelComment, new GridBagConstraints(0, 
					3, 
					2, 
					1, 
					0.0, 
					0.0,
					GridBagConstraints.EAST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
		layoutPanel.add(scrollForComment, new GridBagConstraints(0, 
					4, 
					4, 
					1, 
					0.0, 
					1.0,
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets(6, 6, 6, 6), 
					0, 
					0));
               
        // Get the standard Java background button color
        Color bg = (Color)(UIManager.getDefaults().get("Button.background"));
        m_fieldOldValue.setBackground( bg );
        m_fieldNewValue.setBackground( bg );
        m_fieldReason.setBackground( bg );
        m_fieldComment.setBackground( bg );        
	}	
	
	final void displayAuditResult(AuditRecord record)
	{
		if ( record==null )
		{
			// A null record blanks every field instead of leaving the previous record's text on
			// screen.
			m_fieldOldValue.setText( "" );
			m_fieldNewValue.setText( "" );
			m_fieldReason.setText( "" );
			m_fieldComment.setText( "" );
		}
		else
		{
			// Old and new values are set without moving the caret, while the reason and comment
			// below are reset to position 0 so their beginning stays in view.
			m_fieldOldValue.setText( record.getOldValue() );

			m_fieldNewValue.setText( record.getNewValue() );
			
			m_fieldReason.setText( record.getReasonText() );
			m_fieldReason.setCaretPosition(0);

			m_fieldComment.setText( record.getCommentText() );
			m_fieldComment.setCaretPosition(0);
		}
	}
	
}
