/*
 * Modal Swing dialog that shows an attribute name with its old and new values in read-only fields
 * and collects a typed reason for the change. The constructor builds the layout through init, then
 * fills in the three values. Because the dialog is modal, the caller's show() blocks until OK,
 * Cancel or the window's close box disposes it. Afterwards the caller reads getExitStatus to tell
 * OK from the other two ways out, and getReasonText for the trimmed reason.
 */
package com.nortaro.sds.global;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/************************************************************************
 * Modal dialog that shows an attribute's old and new value and asks
 * the user for the reason of the change.
 *************************************************************************/
public class ReasonForChange extends JDialog {

	// Parent panel
	JPanel      m_parent            = new JPanel();

	/**
	 * The top panel holds every label and field in a GridBag layout; the bottom panel holds only
	 * the two buttons.
	 */
	JPanel		m_topPanel			= new JPanel();
	JPanel		m_bottomPanel		= new JPanel();

    JLabel      m_attributeLabel	= new JLabel();
    JTextField  m_attributeField	= new JTextField();
    JLabel      m_oldValueLabel		= new JLabel();
    JTextField  m_oldValueField		= new JTextField();
    JLabel      m_newValueLabel		= new JLabel();
    JTextField  m_newValueField		= new JTextField();

	JLabel		m_reasonLabel		= new JLabel();
	JTextField	m_reasonField		= new JTextField();

	JButton 	m_cancelButton		= new JButton();
	JButton 	m_okButton			= new JButton();

	/**
	 * Taken from the look and feel's button background and painted onto the read-only fields so
	 * they look inactive.
	 */
	Color		m_disabledBackgroundColor;
	Color		m_enabledBackgroundColor;

    /**
     * Starts false and only the OK handler sets it true, so Cancel and closing the window both
     * leave it false.
     */
    boolean     m_exitStatus		= false;

    /**
     * Stand-alone harness that shows the dialog with sample values. A failure to set the system
     * look and feel is ignored. The dialog's reason is shown only if OK was pressed.
     */
    static public void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}
        ReasonForChange  dialog = new ReasonForChange("TestDialog", "old", "new");

        dialog.show();
        if (dialog.getExitStatus() == true) {
            String      reason = "Reason = <" + dialog.getReasonText() + ">";

            JOptionPane.showMessageDialog(null, reason);
        }
        System.exit(0);
    }  // end method main

    public ReasonForChange(String attrName, String oldValue, String newValue) {
        // The null Frame cast picks the JDialog(Frame) constructor, giving a dialog with no owner.
        super((Frame)null);
        setTitle("Reasons For Change");
        setModal(true);

		// The colors are read before init because init applies the disabled color to the read-only
		// fields.
		m_disabledBackgroundColor = (Color)UIManager.getDefaults().get("Button.background");
		m_enabledBackgroundColor = m_reasonField.getBackground();
		try {
            init();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The values are set after init, so the text lands in fields already placed and made
        // non-editable.
        m_attributeField.setText(attrName);
        m_newValueField.setText(newValue);
        m_oldValueField.setText(oldValue);

		// Focus is asked for on the reason field so typing goes there first rather than into a
		// read-only field.
		m_reasonField.requestFocus();
		m_reasonField.grabFocus();
  
    }  // end contructor

    /**
     * A null text gives an empty string, and surrounding blanks are trimmed, so "  late  " becomes
     * "late" and an all-blank entry becomes "".
     */
    public String getReasonText() {
		String		reason = m_reasonField.getText();

		if (reason == null) {
			return new String("");
		}
		return reason.trim();
    }  // end method getReasonText
    
    public boolean getExitStatus() {
		return m_exitStatus;
    }  // end method getExitStatus
    
    /**
     * A close request disposes the dialog without touching m_exitStatus, so it counts as Cancel.
     * Every other window event takes the default path.
     */
    protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	
    	dispose();    
		} else {
			super.processWindowEvent(e);
		}

    }

	// Build user interface
	private void init() throws Exception  
	{

		m_parent.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(new Color(248, 240, 255),
				new Color(121, 117, 151)), "Reason For Change"));
		m_parent.setLayout(new BorderLayout());

		m_topPanel.setLayout(new GridBagLayout());

		m_attributeLabel.setDisplayedMnemonic('A');
		m_attributeLabel.setLabelFor(m_attributeField);
		m_attributeLabel.setText("Attribute");
		m_attributeField.setEditable(false);
		m_attributeField.setBackground(m_disabledBackgroundColor);

		m_oldValueLabel.setDisplayedMnemonic('O');
		m_oldValueLabel.setLabelFor(m_oldValueField);
		m_oldValueLabel.setText("Old Value");
		m_oldValueField.setColumns(20);
		m_oldValueField.setEditable(false);
		m_oldValueField.setBackground(m_disabledBackgroundColor);

		m_newValueLabel.setDisplayedMnemonic('N');
		m_newValueLabel.setLabelFor(m_newValueField);
		m_newValueLabel.setText("New Value");
		m_newValueField.setColumns(20);
		m_newValueField.setEditable(false);
		m_newValueField.setBackground(m_disabledBackgroundColor);

		m_reasonField.setBorder(BorderFactory.createEtchedBorder());
		m_reasonField.setColumns(20);

		m_reasonLabel.setDisplayedMnemonic('E');
		m_reasonLabel.setLabelFor(m_reasonField);
		m_reasonLabel.setText("Enter the Reason for Change:");

		// Row 0 holds the attribute label with its field spanning columns 1 to 3. Row 1 pairs old
		// and new, with weights of 0.5 each so they share extra width equally. Row 2 is the reason
		// label, set off by a 24-pixel top inset. Row 3 is the reason field, which fills both ways
		// and takes all extra height.
		m_topPanel.add(m_attributeLabel,  
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							   GridBagConstraints.EAST, GridBagConstraints.NONE,
							   new Insets(8, 8, 8, 8), 0, 0));
		m_topPanel.add(m_attributeField,  
				new GridBagConstraints(1, 0, 3, 1, 1.0f, 0.0,
							   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							   new Insets(8, 8, 8, 8), 0, 0));

		m_topPanel.add(m_oldValueLabel,  
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							   GridBagConstraints.EAST, GridBagConstraints.NONE,
							   new Insets(8, 8, 8, 8), 0, 0));
		m_topPanel.add(m_oldValueField,  
				new GridBagConstraints(1, 1, 1, 1, 0.5f, 0.0,
							   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							   new Insets(8, 8, 8, 8), 0, 0));

		m_topPanel.add(m_newValueLabel,  
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							   GridBagConstraints.EAST, GridBagConstraints.NONE,
							   new Insets(8, 8, 8, 8), 0, 0));
		m_topPanel.add(m_newValueField,  
				new GridBagConstraints(3, 1, 1, 1, 0.5f, 0.0,
							   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							   new Insets(8, 8, 8, 8), 0, 0));

		m_topPanel.add(m_reasonLabel,
		new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
			   GridBagConstraints.WEST, GridBagConstraints.NONE,
			   new Insets(24, 8, 8, 8), 0, 0));
		m_topPanel.add(m_reasonField, new GridBagConstraints(1, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 3, 2));

		m_parent.add(m_topPanel, BorderLayout.CENTER);

		// Bottom panel

		m_cancelButton.setText("Cancel");
		// The padding spaces make OK about as wide as Cancel.
		m_okButton.setText("   OK   ");

		m_bottomPanel.add(m_okButton, null);
		m_bottomPanel.add(m_cancelButton, null);


		m_parent.add(m_bottomPanel, BorderLayout.SOUTH);


		// m_parent ends up as the dialog's content pane. pack then sizes the dialog to the
		// components' preferred sizes, and resizing is turned off.
		this.getContentPane().add(m_parent, null);
		this.setContentPane(m_parent);
		this.setResizable(false);
		this.pack();

		m_cancelButton.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
								handleCancelEvent(e);
						}
		});

		m_okButton.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
								handleOKEvent(e);
						}
		});

	}  // end method init

	// Button processing

	private void handleOKEvent(ActionEvent e) {
		// The status is stored before dispose, because dispose ends the caller's blocking show()
		// and the caller reads the status next.
		m_exitStatus = true;
		dispose();
	}  // end method handleOKEvent

	private void handleCancelEvent(ActionEvent e) {
		m_exitStatus = false;
		dispose();
	}  // end method handleCancelEvent

} // end class ReasonForChange
