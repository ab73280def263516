/*
 * Builds the change-summary section of the reason-for-change dialog from one ReasonForChangeInfo.
 * The constructor copies the attribute name, old value, new value and action name into
 * angle-bracketed labels, then jbInit lays out a title row with a ruled line beside it. Below
 * that, jbInit picks one of three bodies: a summary table when the info holds a record array, an
 * action-name row when an action name is set, or attribute, previous-value and new-value rows
 * otherwise. Exceptions from jbInit are printed, not rethrown, so a failure leaves the panel
 * partly built.
 */
package com.nortaro.core.audit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ChangeSummaryPanel extends JPanel {

    private JLabel m_labelChangeSummary = new JLabel();
    private JLabel m_labelSpacer = new JLabel();
    private JLabel m_labelAttrChanged = new JLabel();
    private JLabel m_labelPreviousValue = new JLabel();
    private JLabel m_labelNewValue = new JLabel();
    private JLabel m_fieldAttrChanged = new JLabel();
    private JLabel m_labelLine = new JLabel();
    private JLabel m_fieldPreviousValue = new JLabel();
    private JLabel m_fieldNewValue = new JLabel();

    /**
     * Kept so jbInit can choose the layout branch after the constructor has filled the labels.
     */
    private ReasonForChangeInfo m_rfcInfo = null;
    
    /** Label to display the Action Name, if available */
    private JLabel m_labelActionName = new JLabel();
   
    /** Field to display the Action Name, if available */
    private JLabel m_fldActionName = new JLabel();
    
    ChangeSummaryPanel(ReasonForChangeInfo rfcInfo) {
    	m_rfcInfo = rfcInfo;
    	
    	// String concatenation turns a null value into text, so a missing attribute name shows as
    	// "<null>" rather than failing; the same holds for the other three fields.
    	m_fieldAttrChanged.setText("<" + rfcInfo.getAttrName() + ">");
    	m_fieldAttrChanged.setName("AttrChanged");
    	
    	m_fieldNewValue.setText("<" + rfcInfo.getNewValue() + ">");
    	m_fieldNewValue.setName("NewValue");
    	
    	m_fieldPreviousValue.setText("<" + rfcInfo.getOldValue() + ">");
    	m_fieldPreviousValue.setName("OldValue");
    	
    	// The action-name text is always set, but the label is only added in the action-name
    	// branch of jbInit.
    	m_fldActionName.setText("<" + m_rfcInfo.getActionName() + ">");
    	
        // jbInit reads m_rfcInfo, so the assignment at the top of the constructor must come before
        // this call.
        try {
            jbInit();
            
        } catch (Exception e) {
            e.printStackTrace();
           
        }   
    }
       
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());

        m_labelChangeSummary.setText("Change Summary");
        m_labelAttrChanged.setText("Attribute Changed:");
        m_labelPreviousValue.setText("Previous Value:");
        m_labelNewValue.setText("New Value");

        // Initialize the Action Name layout/fields
        m_labelActionName.setText("Action Name");
        
        // The blank spacer fills column 0 of row 1, which indents every body row, since those
        // start at column 1.
        m_labelSpacer.setText("     ");
        m_labelLine.setBorder(BorderFactory.createLineBorder(Color.black));
        
        // Action Name uses 'T' because 'A' is already held by Attribute Changed.
        m_labelActionName.setDisplayedMnemonic('T');
        m_labelAttrChanged.setDisplayedMnemonic('A');
        m_labelNewValue.setDisplayedMnemonic('N');
        
        // The title spans columns 0–1 of row 0, and the line label in columns 2–3 has weightx 1.0,
        // so the rule stretches over the rest of the width.
        this.add(m_labelChangeSummary,
        		new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        				new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelSpacer, 
        		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        				GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_labelLine, 
        		new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

        // The table branch wins even when an action name is also set; the action-name branch is
        // reached only when there is no record array.
        if (m_rfcInfo.getAllReasonForChangeRecords() != null) {
        	ReasonForChangeSummaryTableModel model = 
        		new ReasonForChangeSummaryTableModel(m_rfcInfo.getAllReasonForChangeRecords());

        	ReasonForChangeSummaryTablePanel panel = new ReasonForChangeSummaryTablePanel(model);
            // These sizes are the same as the ones HeaderPanel gives its scroll pane.
            panel.setMinimumSize(new Dimension(28, 88));
            panel.setPreferredSize(new Dimension(24, 81));
            
        	// The table spans a large grid block with both weights at 1.0 and BOTH fill, so it
        	// takes all the extra space in the panel.
        	this.add(panel, new GridBagConstraints(1, 1, 20, 20, 1.0, 1.0,
        			GridBagConstraints.CENTER, 
        			GridBagConstraints.BOTH,
        			new Insets(6, 6, 6, 6), 0, 0));
        } else if (m_rfcInfo.getActionName() != null) {
        	// Show the Action Name in place of the Attribute Name
        	this.add(m_labelActionName, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
        			GridBagConstraints.WEST, GridBagConstraints.NONE,
        			new Insets(6, 6, 6, 6), 0, 0));
        	this.add(m_fldActionName, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
        			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        			new Insets(6, 6, 6, 6), 0, 0));
        }
        
        else {
	        // Each of the three rows has its label in columns 1–2 with weight 0 and its value in
	        // column 3 with weightx 1.0, so the values take up any extra width.
	        this.add(m_labelAttrChanged, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
	        		GridBagConstraints.WEST, GridBagConstraints.NONE,
	        		new Insets(6, 6, 6, 6), 0, 0));
	        this.add(m_fieldAttrChanged, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
	        		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	        		new Insets(6, 6, 6, 6), 0, 0));
	        this.add(m_labelPreviousValue, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(6, 6, 6, 6), 0, 0));
	        this.add(m_fieldPreviousValue, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	                new Insets(6, 6, 6, 6), 0, 0));
	        this.add(m_labelNewValue, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(6, 6, 6, 6), 0, 0));
	        this.add(m_fieldNewValue, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	                new Insets(6, 6, 6, 6), 0, 0));
        }
    }
}
