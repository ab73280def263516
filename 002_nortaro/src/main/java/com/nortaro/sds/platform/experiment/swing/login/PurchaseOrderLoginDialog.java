package com.nortaro.sds.platform.experiment.swing.login;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This is a singleton dialog. Won't consturct an instance until getInstance() is invoked
 *
 */
public class PurchaseOrderLoginDialog extends JDialog implements ICallBack {
	
	private static final long serialVersionUID = -8211072543342337984L;
	private JCheckBox chk;
	
	/**
	 * Singleton instance
	 */
	private static PurchaseOrderLoginDialog instance = null;
	
	/**
	 * Login form obtained from the user.  
	 */
	private PurchaseOrderLoginForm loginForm; 

    private String DESC = "PurchaseOrderLoginDialog.DESC";
    private String OR = "PurchaseOrderLoginDialog.OR";
    private String TITLE = "PurchaseOrderLoginDialog.TITLE";
    private String REMEMBER = "PurchaseOrderLoginDialog.REMEMBER";
	private PurchaseOrderLoginPanel mLoginPanel;
	private String mUserName = ""; // Will store the user name in memory as long as the application runs.
	private String mPassword = ""; // Will store the password in memory as long as the application runs.
	
	private PurchaseOrderLoginDialog(){
		super(Application.getInstance().getActiveDesktop().getRootFrame());
		initUi();
	}
	
	/**
	 * init UI of dialog.
	 */
	private void initUi(){
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(10);
		getContentPane().setLayout(borderLayout);
		getContentPane().add(getTextAreaPanel(), BorderLayout.NORTH);
		getContentPane().add(getMainContent(), BorderLayout.CENTER);
		chk = getRememberChkbox();
		getContentPane().add(chk, BorderLayout.SOUTH);
		setResizable(false);
		setSize(600,400);
		setTitle(I18nHelper.getMessage(getClass(),TITLE));
	}
	
	/**
	 * main panel of the dialog.
	 * @return
	 */
	private JPanel getMainContent(){
		JPanel mainContent = new JPanel();
		mLoginPanel = new PurchaseOrderLoginPanel(this);
		PurchaseOrderNewAccountPanel newAccountPanel  = new PurchaseOrderNewAccountPanel(this);
		
		mainContent.setLayout(new GridBagLayout());
		mainContent.add(mLoginPanel,getMainContentLoginConstraints());
		mainContent.add(getOrLabelPanel(),getMainContentOrLabelConstraints());
		mainContent.add(newAccountPanel,getMainContentPurchaseNewAccountPanelConstraints());
		
		return mainContent;
	}
	
	/**
	 * panel for main description
	 * @return
	 */
	private JPanel getTextAreaPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		
		JTextArea textArea = SwingUtil.createWrapableLabel(I18nHelper.getMessage(getClass(),DESC));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(15,15,0,15);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		panel.add(textArea,c);
		
		return panel;
	}
	
	/**
	 * constraints for main login panel
	 * @return
	 */
	private GridBagConstraints getMainContentLoginConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = .5;
		c.insets.left = 5;
		c.insets.right = 5;
		return c;
	}
	
	/**
	 * constraints for OR label
	 * @return
	 */
	private GridBagConstraints getMainContentOrLabelConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = 1;
		c.insets.left = 5;
		c.insets.right = 5;
		return c;
	}
	
	/**
	 * constraints for the new account panel
	 * @return
	 */
	private GridBagConstraints getMainContentPurchaseNewAccountPanelConstraints(){
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.weightx = .5;
		c.insets.left = 5;
		c.insets.right = 5;
		return c;
	}
	
	/**
	 * return remember login checkbox
	 * @return
	 */
	private JCheckBox getRememberChkbox(){
		return new JCheckBox(I18nHelper.getMessage(getClass(),REMEMBER));
	}
	
	/**
	 * return panel for OR label
	 * @return
	 */
	private JPanel getOrLabelPanel(){
		JPanel orPanel = new JPanel();
		JLabel orLabel = new JLabel(I18nHelper.getMessage(getClass(),OR));
		orLabel.setHorizontalAlignment(SwingConstants.CENTER);
		orLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		orPanel.add(orLabel);
		
		return orPanel;
	}
	
	/**
	 * callback method for child panel of the dialog so that when
	 * user updates password or username, it can be notified.
	 */
	@Override
	public void notifyUserCompleteSelection(PurchaseOrderLoginForm form) {
		// When user clicks new account bellow, null form is passed in.
		if(form != null){
			form.setSavePassword(chk.isSelected());
			if (form.isSavePassword())
			{
				mUserName = form.getLogin();
				mPassword = form.getPassword();
			}
			else
			{
				mUserName = "";
				mPassword = "";				
			}
		}
		loginForm = form;
		dispose();
	}

	/**
	 * return singleton instance for convenient use.
	 * @return
	 */
	public static PurchaseOrderLoginDialog getInstance(){
		if(instance == null){
			instance = new PurchaseOrderLoginDialog();
		}
		return instance;
	}
	
	/**
	 * Method exposed to user. A loginForm containing login information will be
	 * returned. Cancelling the dialog results in returning a null form.
	 * @return
	 */
	public PurchaseOrderLoginForm getLoginInfo(){
		instance.updateLoginPanel();
		if (instance.loginForm != null)
		{
			instance.loginForm.setProcessed(false);
		}
		instance.loginForm = null;
		SwingUtil.centerInScreen(instance);
		instance.setModal(true); // You can't do anything other than keying in username or password or cancel the whole thing.
		instance.setVisible(true);

		return instance.loginForm;
		
	}
	
	private void updateLoginPanel(){
		mLoginPanel.resetPassword();
		mLoginPanel.resetUserName();
		String _userName = mLoginPanel.getUserNameOnScreen();
		if ((_userName != null) && (_userName.length() > 0))
		{
			chk.setSelected(true);
		}
		else
		{
			chk.setSelected(false);			
		}

	}

	/**
	 * @return  the password
	 */
	public String getPassword() {
	    return mPassword;
	}

	/**
	 * @return  the userName
	 */
	public String getUserName() {
	    return mUserName;
	}
	
}
