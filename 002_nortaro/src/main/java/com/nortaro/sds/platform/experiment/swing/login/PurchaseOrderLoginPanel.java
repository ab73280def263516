/*
 * Rounded login panel with user name and password fields plus login and cancel buttons, which
 * reports the outcome to its ICallBack. Pressing login, or Enter in the password field, copies
 * both fields into a reused PurchaseOrderLoginForm marked processed; cancel drops the form and
 * sends null. resetUserName and resetPassword refill the fields from values held in memory by the
 * PurchaseOrderLoginDialog singleton. The layout is a four-column grid: title and instructions
 * span all columns, label and field rows follow, and the button row puts stretchable glue between
 * login and cancel.
 */
package com.nortaro.sds.platform.experiment.swing.login;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.RoundedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class PurchaseOrderLoginPanel extends RoundedPanel implements ActionListener{

	private JLabel mLoginTextLbl;
	private JLabel mUserNameLbl;
	private JLabel mPasswordLbl;
	private JTextField mUserNameField;
	private JTextField mPasswordField;
	private JButton mSubmitBtn;
	private JButton mCancelBtn;
	/**
	 * Labels are looked up through I18nHelper, keyed by this class, each time a panel is
	 * constructed.
	 */
	private String mLoginText = I18nHelper.getMessage(PurchaseOrderLoginPanel.class,"PurchaseOrderLoginPanel.STORE_LOGIN");
	private String mUserNameStr = I18nHelper.getMessage(PurchaseOrderLoginPanel.class,"PurchaseOrderLoginPanel.USER_NAME");
	private String mPasswordStr = I18nHelper.getMessage(PurchaseOrderLoginPanel.class,"PurchaseOrderLoginPanel.PASSWORD");
	private String submitBtnStr = I18nHelper.getMessage(PurchaseOrderLoginPanel.class,"PurchaseOrderLoginPanel.LOGIN");
	private String cancelBtnStr = I18nHelper.getMessage(PurchaseOrderLoginPanel.class,"PurchaseOrderLoginPanel.CANCEL");
	private String instruction = I18nHelper.getMessage(PurchaseOrderLoginPanel.class,"PurchaseOrderLoginPanel.INSTRUCTION");
	/**
	 * Created on the first submit and then reused, so later submits overwrite the same object;
	 * cancel nulls it so the next submit builds a fresh one.
	 */
	private PurchaseOrderLoginForm form;
	/**
	 * Receives every submit and cancel; the dialog passes itself here and closes when notified.
	 */
	private ICallBack mCallBack;

	public PurchaseOrderLoginPanel(ICallBack callBack){
		mCallBack = callBack;
		initUi();
	}

	/**
	 * Reads the live field text, so right after a reset it returns the remembered user name, which
	 * is empty when nothing was saved.
	 */
	public String getUserNameOnScreen() {
	    return mUserNameField.getText();
	}

	/**
	 * Replaces whatever the user typed; getPrefsUserName calls getInstance, which creates the
	 * dialog singleton if it does not exist yet.
	 */
	public void resetUserName(){
		String userName = getPrefsUserName();
		mUserNameField.setText(userName);	    
	}
	
	public void resetPassword(){
		String password = getPrefsPassword();
		mPasswordField.setText(password);
	}

	private void initUi(){
		mLoginTextLbl = new JLabel(mLoginText);
		mLoginTextLbl.setOpaque(false);
		mUserNameLbl = new JLabel(mUserNameStr);
		mUserNameField = new JTextField();
		// Declared as JTextField but built as JPasswordField so typed characters are masked.
		mPasswordField = new JPasswordField();
		// Registering this panel as listener makes Enter in the password field submit exactly like
		// the login button.
		mPasswordField.addActionListener(this);

		mPasswordLbl = new JLabel(mPasswordStr);
		mSubmitBtn = new JButton(submitBtnStr);
		mSubmitBtn.addActionListener(this);
		mCancelBtn = new JButton(cancelBtnStr);
		// Cancel shares the same listener; actionPerformed treats any source other than submit or
		// the password field as cancel.
		mCancelBtn.addActionListener(this);

		setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setOpaque(false);
		contentPanel.add(mLoginTextLbl,getLoginTextLblConstraints());
		contentPanel.add(getInstructiveTextPane(),getInstructiveTextConstraints());
		contentPanel.add(mUserNameLbl,getUserNameLblConstraints());
		contentPanel.add(mUserNameField,getUserNameFieldConstraints());
		contentPanel.add(mPasswordLbl,getPasswordLblConstraints());
		contentPanel.add(mPasswordField,getPasswordFieldConstraints());
		contentPanel.add(mSubmitBtn,getSubmitBtnConstraints());
		contentPanel.add(Box.createHorizontalGlue(),getSpaceConstraints());
		contentPanel.add(mCancelBtn,getCancelBtnConstraints());

		// Placing the grid in NORTH keeps it at its preferred height at the top instead of
		// stretching it over the whole panel.
		add(contentPanel,BorderLayout.NORTH);
	}

	private JTextPane getInstructiveTextPane(){
		JTextPane textPane = new JTextPane();
		textPane.setOpaque(false);
		textPane.setEditable(false);
		// Disabled so the instructions take no focus or input; the disabled text colour below
		// keeps them from looking greyed out.
		textPane.setEnabled(false);
		textPane.setDisabledTextColor(UIManager.getColor("foreground"));
		// This second call replaces the UIManager colour just set, so the instructions are always
		// drawn black.
		textPane.setDisabledTextColor(Color.BLACK);
		textPane.setText(instruction);

		return  textPane;
	}

	/**
	 * Returns the user name remembered by the login dialog.
	 * @return
	 */
	private String getPrefsUserName(){
	    // Empty unless the last submitted login had the remember box ticked, since the dialog
	    // clears both values otherwise.
	    return PurchaseOrderLoginDialog.getInstance().getUserName();
	}

	private String getPrefsPassword(){
	    // Reads the dialog's in-memory password, not the PurchaseOrderUserPassword preferences.
	    return PurchaseOrderLoginDialog.getInstance().getPassword();
	}

	private GridBagConstraints getSubmitBtnConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 4;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getSpaceConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 4;
		// Column 2 holds horizontal glue with weightx 1, absorbing spare width so login stays at
		// the left and cancel is pushed to the right.
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getCancelBtnConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 4;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getPasswordFieldConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		// Starting at column 1 with width 3, fields cover columns 1 to 3, lining up with the
		// button row beneath them.
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getPasswordLblConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 3;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getUserNameFieldConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getUserNameLblConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 2;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getLoginTextLblConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		// Title and instructions span all four columns, 0 to 3, above the label/field rows.
		c.gridwidth = 4;
		// top, left, bottom, right
		c.insets = new Insets(10,10,10,10);
		return c;
	}

	private GridBagConstraints getInstructiveTextConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		// top, left, bottom, right
		c.insets = new Insets(0,5,0,5);
		return c;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source decides the action: the login button or Enter in the password field
		// submits, anything else (the cancel button) clears the form.
		if(e.getSource() == mSubmitBtn || e.getSource() == mPasswordField) {
			if(form == null){
				form = new PurchaseOrderLoginForm();
			}
			form.setLogin(mUserNameField.getText());
			form.setPassword(mPasswordField.getText());
			// Marks the form as filled in; the dialog resets this flag on the previous form before
			// it shows itself again.
			form.setProcessed(true);
		}else{
			form = null;
		}
		// Called for both outcomes, so the callback gets either the filled form or null.
		mCallBack.notifyUserCompleteSelection(form);
	}

}
