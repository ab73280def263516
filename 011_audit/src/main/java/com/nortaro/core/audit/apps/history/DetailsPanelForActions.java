/*
 * Shows the details of one action audit record in a horizontal split: a
 * DetailsPanelForActionsTable lists the record's secure objects, and a titled panel beside it
 * shows the read-only reason and comment. The constructor creates the splitter and both children
 * before jbInit fills the detail panel, because jbInit adds its grid to m_elements. Callers pass a
 * record to displayAuditResult, which refills the table through updateModel and replaces the text
 * in both fields.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Provides a panel for displaying audited action records as individual events. This panel has a
 * table of the secure object information for just the single action record.
 */

final class DetailsPanelForActions extends JPanel
{
	final private JTextFieldAPV  m_fieldReason  = new JTextFieldAPV();
	final private JTextAreaAPV m_fieldComment = new JTextAreaAPV();
	
	private JPanel              m_elements;
	private DetailsPanelForActionsTable m_table;
	private JSplitPane          m_splitter;

	DetailsPanelForActions()
	{
        m_elements       = new JPanel();
        m_table          = new DetailsPanelForActionsTable();
        m_splitter       = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        // In a horizontal JSplitPane the top component goes on the left and the bottom one on the
        // right, so the table sits left of the details, with the divider starting 500 pixels from
        // the left edge.
        m_splitter.setTopComponent(m_table);
        m_splitter.setBottomComponent(m_elements);
        m_splitter.setDividerLocation(500);

        setLayout(new BorderLayout());
        add(m_splitter, BorderLayout.CENTER);

		// Any exception from jbInit is printed and swallowed, so the panel is still constructed,
		// possibly with the form only partly built.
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
        m_fieldReason.setHelp("The reason why this action was audited");
        m_fieldComment.setHelp("A supplemental free-text comment, if any");
        
        m_elements.setBorder(new TitledBorder("Action Record Details"));
		m_elements.setLayout(new BorderLayout());
		
		// layoutPanel sits at BorderLayout.NORTH, which gives it only its preferred height, so the
		// weighty values below do not stretch it; each label sits in the grid row above its field,
		// using rows 1 to 4.
		JPanel layoutPanel = new JPanel();
		layoutPanel.setLayout(new GridBagLayout());
		
		JLabel labelReason = new JLabel();
		labelReason.setText("Reason for Change");
		// Because of setLabelFor, the mnemonic key moves focus to the labelled field.
		labelReason.setDisplayedMnemonic('R');
		labelReason.setLabelFor(m_fieldReason);

		JLabel labelComment = new JLabel();
		labelComment.setText("Comment");
		labelComment.setDisplayedMnemonic('C');
		labelComment.setLabelFor(m_fieldComment);
		
		m_fieldReason.setEditable(false);
		m_fieldReason.setName("reasonforchange");
		m_fieldComment.setEditable(false);
		m_fieldComment.setName("comment");
		
        // Five rows set the comment area's preferred height, and line wrapping keeps long comments
        // within the width, so the scroll pane only needs to scroll vertically.
        m_fieldComment.setRows(5);        
        m_fieldComment.setLineWrap(true);       
        JScrollPane scrollForComment = new JScrollPane(m_fieldComment);

		
		m_elements.add(layoutPanel, BorderLayout.NORTH);
		
		layoutPanel.add(labelReason, 
            new GridBagConstraints(
                0, 1, 2, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                new Insets(6, 6, 6, 6), 0, 0));
		layoutPanel.add(m_fieldReason,        
            new GridBagConstraints(
                0, 2, 4, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(6, 6, 6, 6), 0, 0));
        
        layoutPanel.add(labelComment, 
            new GridBagConstraints(
                0, 3, 2, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                new Insets(6, 6, 6, 6), 0, 0));
		layoutPanel.add(scrollForComment, 
            new GridBagConstraints(
                0, 4, 4, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(6, 6, 6, 6), 0, 0));
        
        // Get the standard Java background button color
        Color bg = (Color)(UIManager.getDefaults().get("Button.background"));
        m_fieldReason.setBackground( bg );
        m_fieldComment.setBackground( bg );        
	}	
	
	final void displayAuditResult(AuditRecord record)
	{
        // record must be null or an AuditRecordAction; any other AuditRecord subtype makes this
        // cast throw ClassCastException, while a null reference casts without error and takes the
        // clearing branch.
        AuditRecordAction actionRecord = (AuditRecordAction) record;

        if ( record==null )
		{
			m_fieldReason.setText( "" );
			m_fieldComment.setText( "" );
		}
		else
		{
            m_table.updateModel(actionRecord);
			
			m_fieldReason.setText( record.getReasonText() );
			// Putting the caret back at 0 after setText keeps the start of a long reason or
			// comment in view.
			m_fieldReason.setCaretPosition(0);

			m_fieldComment.setText( record.getCommentText() );
			m_fieldComment.setCaretPosition(0);
		}
		
	}
}
