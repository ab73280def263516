/*
 * Modal preferences dialog that shows one tab per options panel and saves them all when OK is
 * pressed. The constructor builds the tabs and buttons in initUI before addListeners wires the
 * buttons; reversing that order would leave the button fields null. On OK, saveChanges runs every
 * tab that implements the commons-chain Command interface, which is how each panel writes its own
 * settings. Cancel only disposes the dialog and never calls them.
 */
package com.nortaro.sds.platform.tools;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.chain.Command;

/**
 * 
 * Dialog used to display the preferences of the application.
 *
 */
public class OptionsDialog extends JDialog {
	
	/**
	 * Holds the option panels; saveChanges finds them again by tab index.
	 */
	private JTabbedPane mTabbedPane;
	
	/**
	 * Created by createButtonPanel during initUI and given listeners afterwards.
	 */
	private JButton mOKButton;
	private JButton mCancelButton;


	/**
	 * Creates a new modal dialog for editing the application preferences.
	 * 
	 * @param owner The frame owning this dialog
	 */
	public OptionsDialog(Frame owner) {
		// true makes the dialog modal, so setVisible blocks the caller until the dialog is
		// disposed.
		super(owner, I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.OPTIONS"), true);
		initUI();
		addListeners();
	}
	
	private void addListeners() {
		mOKButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                saveChanges();
            }});
        mCancelButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }});
	}

	/**
	 * Saves any changes that were possibly made by the user
	 */
	private void saveChanges() {
		// loop thru each configuration and save contents
		try {
		    // Tabs are executed in tab order with a null context, so a panel must not depend on
		    // the context; a tab that is not a Command is skipped.
		    int size = mTabbedPane.getTabCount();
		    for (int i = 0; i < size; ++i) {
		        Component comp = mTabbedPane.getComponentAt(i);
		        // If a later tab throws, tabs executed before it have already stored their values;
		        // the dialog then stays open and shows the exception message.
		        if (comp instanceof Command) {
		            ((Command)comp).execute(null);
		        }
		    }

			// close only if all operations successful
			close();
		} catch (Exception e) {
			// something went wrong with a save
			JOptionPane.showMessageDialog(
					this,
					e.getMessage(),
					I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Closes this dialog.  Call when the user is finished making changes.
	 */
	public void close() {
		// Only releases the window; nothing is saved here, so Cancel discards edits.
		dispose();
	}
	
	
	private void initUI() {
        // Attaches the preferences help topic to the content pane.
        AztecHelpManager.enableHelpForComponent((JComponent) getContentPane(), "Help.preferencesDialog");

	    setLayout(new BorderLayout(5, 5));
	
		// create the main tabbed pane of configurations
		mTabbedPane = new JTabbedPane();

		// Tabs appear in the order added: General, then Startup.
		GeneralOptionsPanel general = new GeneralOptionsPanel();
		mTabbedPane.addTab(I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.GENERAL"), general);
		
		StartupOptionsPanel startup = new StartupOptionsPanel();
		mTabbedPane.addTab(I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.STARTUP"), startup);
		
		mTabbedPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 4));
		
		
		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(mTabbedPane, BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
	}
	
	
	private Component createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.setOpaque(false);

		mOKButton = new JButton(I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.OK"));
		mCancelButton = new JButton(I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.CANCEL"));
		// Gives both buttons the same width.
		SwingUtil.alignToMaxWidth(mOKButton, mCancelButton);
		
		panel.add(mOKButton);
		panel.add(mCancelButton);
		
		return panel;
	}

	
	/**
	 * For test purposes only.
	 * 
	 * @param args Not used
	 */
	public static void main(String[] args) {
		Lm.verifyLicense(I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.APPLIED_BIOSYSTEMS"), I18nHelper.getMessage(OptionsDialog.class, "OptionsDialog.SDS"), "LICENSE_KEY_PLACEHOLDER");
		// These properties must be set before any panel touches java.util.prefs. The preferences
		// factory is chosen on first use, and the panels read preferences in their constructors.
		System.setProperty("java.util.prefs.PreferencesFactory", "com.nortaro.sds.platform.prefs.SDSPreferencesFactory");
		System.setProperty("preferences.dir", Application.getInstance().getEnvironment().getConfigDir() + "/prefs");
		SwingUtil.setAztecLookAndFeel();
		JDialog dialog = new OptionsDialog((JFrame)null);
		dialog.addWindowListener(SwingUtil.createWindowClosingListener());
		dialog.pack();
		SwingUtil.centerInScreen(dialog);
		dialog.setVisible(true);
	}
}
