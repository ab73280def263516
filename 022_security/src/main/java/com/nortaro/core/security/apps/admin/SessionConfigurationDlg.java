/*
 * Modal dialog for editing the application inactivity-timeout policy, which it fetches through the
 * server-side AuthenticationPolicySP proxy. The constructor fetches the policy before jbInit
 * builds the controls, so jbInit and initValues can read from it. The checkbox and combo handlers
 * write into the held policy object as soon as the user clicks them. The timeout interval is read
 * from the text field only when OK is pressed, which sends the whole policy back with update and
 * restarts ApplicationTimeoutController; Cancel only disposes.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.KeyListenerForDlgs;
import com.nortaro.core.presentation.startup.ApplicationTimeoutController;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.auth.ApplicationTimeoutPolicy;
import com.nortaro.core.security.auth.AuthenticationPolicySP;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

class SessionConfigurationDlg extends JDialog
{
	private JCheckBoxAPV m_chkInactivityTimeout = new JCheckBoxAPV();
	private JTextFieldAPV m_fieldInactivityTimeout = new JTextFieldAPV();
	private JComboBoxAPV m_comboInactivityAction = new JComboBoxAPV();

	private ApplicationTimeoutPolicy m_atp;
	JPanelAPV m_contentPane = new JPanelAPV();
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	private AuthenticationPolicySP m_authsp;
	/**
	 * Captured in the field initializer from the text field's default background, which works
	 * because m_fieldInactivityTimeout is declared and built above; it is the colour restored
	 * whenever the checkbox re-enables the field.
	 */
	private Color m_enabledColor = m_fieldInactivityTimeout.getBackground();
	private JLabel m_suffixInactivityTimeout = new JLabel();
	private JLabel m_labelInactivityAction = new JLabel();
	private JPanelAPV m_panelAppTimeout = new JPanelAPV();
	private TitledBorder titledBorder2;
	private JButton m_btnCancel = new JButton();
	private JButton m_btnOk = new JButton();
	private JLabel m_labelStatusText = new JLabel();

	// constructor
	public SessionConfigurationDlg(Frame frame) 
	{
		super(frame, "Session Configuration", true);
		setContentPane(m_contentPane);
		
		// get a synchronous Singleton Proxy for the server side accessor class
		m_authsp = (AuthenticationPolicySP)ProxyFactory.instance().getSyncSPProxy("AuthenticationPolicySP");
		// The same policy object stays in use for the dialog's whole life; every edit goes into
		// it, and only the OK handler passes it to m_authsp.update.
		m_atp = (ApplicationTimeoutPolicy)m_authsp.query("applicationTimeout");
		// If jbInit throws, the trace is printed and the dialog is still packed and positioned
		// with whatever controls were built.
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		pack();
		Dimension dim = getSize();
		// Adds 150 pixels to the packed width; the field and combo carry weightx 1.0, so they take
		// up the extra space.
		setSize(dim.width+150, dim.height);
		setLocationRelativeTo(frame);
		new KeyListenerForDlgs(this, m_btnOk, m_btnCancel);
	}




	private void jbInit() throws Exception 
	{
		m_chkInactivityTimeout.setHelp("Whether or not to do something when application becomes inactive");
		m_fieldInactivityTimeout.setHelp("The number of idle minutes to wait before considering application inactive");
		m_comboInactivityAction.setHelp("What action to perform when application becomes inactive");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Session Configuration");
		m_comboInactivityAction.addItem(new ApvSelectionObject("Logout"));
		m_comboInactivityAction.addItem(new ApvSelectionObject("Reauthorize"));
		m_comboInactivityAction.addItem(new ApvSelectionObject("Disconnect"));
		m_comboInactivityAction.setName("InactivityActionCombo");
		m_fieldInactivityTimeout.setText("");
		m_fieldInactivityTimeout.setName("Inactivity");
		m_chkInactivityTimeout.setText("Inactivity Timeout");
		m_chkInactivityTimeout.setName("Inactivity Timeout");
		m_chkInactivityTimeout.setMnemonic('T');
		m_fieldInactivityTimeout.setText("");
		m_fieldInactivityTimeout.setName("Inactivity");
		m_suffixInactivityTimeout.setText("minutes");
		m_suffixInactivityTimeout.setName("InactivityTimeoutSuffix");
		m_labelInactivityAction.setEnabled(m_chkInactivityTimeout.isSelected());
		m_labelInactivityAction.setText("Inactivity Action");
		m_labelInactivityAction.setName("InactivityAction");
		m_labelInactivityAction.setDisplayedMnemonic('A');
		m_labelInactivityAction.setLabelFor(m_comboInactivityAction);
		m_panelAppTimeout.setLayout(gridBagLayout7);
		m_panelAppTimeout.setBorder(titledBorder2);
		m_btnCancel.setText("Cancel");
		// Lets Cancel take focus without first running the timeout field's input verifier, so
		// invalid text cannot block closing.
		m_btnCancel.setVerifyInputWhenFocusTarget(false);
		m_btnOk.setText("  OK  ");
		m_btnOk.setName("OK");
		m_contentPane.setLayout(borderLayout1);
		m_fieldInactivityTimeout.setEnabled(m_chkInactivityTimeout.isSelected());
		m_fieldInactivityTimeout.setBackground(m_chkInactivityTimeout.isSelected() ? m_enabledColor : SystemColor.control);
		// The enable and colour states set just above were taken before this selection, so
		// setEnableStates at the end of jbInit is what brings them into line with the loaded
		// policy.
		m_chkInactivityTimeout.setSelected(m_atp.isPolicyEnabled());
		m_suffixInactivityTimeout.setEnabled(m_chkInactivityTimeout.isSelected());
		m_panelAppTimeout.setLayout(gridBagLayout7);
		m_comboInactivityAction.setEnabled(m_chkInactivityTimeout.isSelected());
		m_contentPane.add(m_panelAppTimeout, BorderLayout.NORTH);
		// Grid layout: row 0 holds checkbox, field and "minutes" suffix in columns 0 to 2, and row
		// 1 holds the action label in column 0 with the combo spanning columns 1 and 2.
		m_panelAppTimeout.add(m_fieldInactivityTimeout,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		m_panelAppTimeout.add(m_suffixInactivityTimeout, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		m_panelAppTimeout.add(m_labelInactivityAction, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		m_panelAppTimeout.add(m_comboInactivityAction, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		m_panelAppTimeout.add(m_chkInactivityTimeout,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
			
		JPanelAPV southButtons = new JPanelAPV();
		southButtons.add(m_btnOk, null);
		southButtons.add(m_btnCancel, null);
		m_contentPane.add(southButtons, BorderLayout.SOUTH);

		m_btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed(e);
			}
		});
		m_btnOk.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				btnOk_actionPerformed(e);
			}
		});
		m_comboInactivityAction.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				comboInactivityAction_actionPerformed(e);
			}
		});
		m_chkInactivityTimeout.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				chkInactivityTimeout_actionPerformed(e);
			}
		});
		// The order matters: the verifier is installed, then initValues loads the policy into the
		// controls, then setEnableStates derives the enabled flags from the loaded checkbox value.
		setVerifiers();
		initValues();
		setEnableStates();
	}




	/**
	 * Copies the policy's inactivity action, timeout interval and enabled flag into the combo,
	 * text field and checkbox; the action is selected by building a fresh ApvSelectionObject from
	 * the policy's action string.
	 */
	private void initValues()
	{
		// set combo value for inactivity action
		m_comboInactivityAction.setSelectedItem(new ApvSelectionObject(m_atp.getInactivityAction()));
		
		// set timeout in backing field
		m_fieldInactivityTimeout.setText(""+m_atp.getTimeoutInterval());

		// set inactivity checkbox value
		m_chkInactivityTimeout.setSelected(m_atp.isPolicyEnabled());
		
		// set the inactivity timeout value in the text box
		m_fieldInactivityTimeout.setText(""+m_atp.getTimeoutInterval());
	}



	/**
	 * Every dependent control follows the checkbox; a disabled field also gets SystemColor.control
	 * as its background, and an enabled one gets back m_enabledColor.
	 */
	private void setEnableStates()
	{
		m_comboInactivityAction.setEnabled(m_chkInactivityTimeout.isSelected());
		m_fieldInactivityTimeout.setEnabled(m_chkInactivityTimeout.isSelected());
		m_fieldInactivityTimeout.setBackground(m_chkInactivityTimeout.isSelected() ? m_enabledColor : SystemColor.control);
		m_fieldInactivityTimeout.setEnabled(m_chkInactivityTimeout.isSelected());
		m_labelInactivityAction.setEnabled(m_chkInactivityTimeout.isSelected());
		m_suffixInactivityTimeout.setEnabled(m_chkInactivityTimeout.isSelected());
		m_fieldInactivityTimeout.setBackground(m_chkInactivityTimeout.isSelected() ? m_enabledColor : SystemColor.control);
	}



	private void comboInactivityAction_actionPerformed(ActionEvent e) 
	{
		// The combo holds only ApvSelectionObject items, so the cast holds; for example, choosing
		// "Reauthorize" stores that text in the policy right away.
		String action = ((ApvSelectionObject)m_comboInactivityAction.getSelectedItem()).getText();
		m_atp.setInactivityAction(action);
	}
	private void chkInactivityTimeout_actionPerformed(ActionEvent e) 
	{
		// refresh control states and turn the policy on or off to match the checkbox
		setEnableStates();
		// Only changes the in-memory policy; it reaches the server only if OK is pressed.
		m_atp.enablePolicy(m_chkInactivityTimeout.isSelected());
	}




	private void setVerifiers()
	{
		m_fieldInactivityTimeout.setInputVerifier(new AuthPoliciesVerifier(5));
	}
	





	private void btnOk_actionPerformed(ActionEvent e) 
	{
		// Parses the field text, so "15" becomes 15; text that is not a number, such as an empty
		// field, throws NumberFormatException out of this handler, and the dialog stays open.
		Integer timeoutval = new Integer(m_fieldInactivityTimeout.getText());
		m_atp.setTimeoutInterval(timeoutval);
		// Sends the whole policy, including any action and enable changes made earlier, then
		// restarts the timeout controller so the new settings take effect before the dialog
		// closes.
		m_authsp.update(m_atp);
		ApplicationTimeoutController.getInstance().restart();
		dispose();
	}
	private void btnCancel_actionPerformed(ActionEvent e) 
	{
		// Closes without calling update, so nothing is sent to the server.
		dispose();
	}
}
