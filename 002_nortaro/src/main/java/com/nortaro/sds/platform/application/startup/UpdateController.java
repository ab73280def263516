/*
 * Startup chain step that asks the UpdateManager bean for pending updates and, if there are any,
 * asks the user in a modal dialog whether to install them or exit. On proceed it registers the
 * status listeners found in the chain context, runs the update with a rename-folder flag, and then
 * unregisters them. Its return value tells the commons-chain chain whether to stop or go on.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.update.IUpdateManager;
import com.nortaro.sds.platform.update.UpgradeStatusListener;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class UpdateController implements Command {

	private static final I18nHelper I18NHELPER = new I18nHelper(UpdateController.class);

	/**
	 * Resolved once when the class loads; the application short name is substituted into the three
	 * explanatory texts below.
	 */
	private static final String APP_NAME = Application.getInstance().getShortName();
	private static final String DIALOG_TITLE = I18NHELPER.getMessage("UpdateController.DialogTitle");
	private static final String MSG_PROCEED = I18NHELPER.getMessage("UpdateController.PROCEED");
	private static final String MSG_EXIT = I18NHELPER.getMessage("UpdateController.EXIT");
	private static final String MSG_DIALOG_TXT = I18NHELPER.getMessage("UpdateController.DialogText", 
			new String[] { APP_NAME });
	private static final String MSG_PROCEED_TXT = I18NHELPER.getMessage("UpdateController.PROCEED_TEXT", 
			new String[] { APP_NAME });
	private static final String MSG_EXIT_TXT = I18NHELPER.getMessage("UpdateController.EXIT_TEXT", 
			new String[] { APP_NAME });
	
	/**
	 * Returns true when nothing is pending, which under commons-chain ends processing of the
	 * context; after an update it returns false so the chain carries on.
	 */
	public boolean execute(Context context) throws Exception {
		boolean rtn = true;
		IUpdateManager man = (IUpdateManager) SDSApplicationContextFactory.buildContext().getBean("UpdateManager");
		if (man.hasPendingUpdates()) {
			UpgradeDialog ud = new UpgradeDialog();
          	// The dialog is modal, so this blocks until close hides it or the window is closed;
          	// closing the window leaves proceed false and the process exits.
          	ud.setVisible(true);
        	if (!ud.proceed) {
        		System.exit(0);
        	}
          	// Requires a listener list under "UpdateStatusListenerList" in the context, since both
          	// loops iterate it directly.
          	List<UpgradeStatusListener> listeners = (List) context.get("UpdateStatusListenerList");
          	Object renameObj = context.get("renameFolder");
          	// A missing "renameFolder" entry defaults to true; a present value must be a Boolean.
          	boolean renameFolder = (renameObj == null) ? true : (Boolean)renameObj;
          	// Listeners are attached only around update() and removed once it returns or throws.
          	this.registerUpgradeStatusListeners(listeners, man);
          	try {
          		Map params = new HashMap();
          		params.put("rename-folder", renameFolder);
          		man.update(params);
          	} finally {
          		this.unregisterUpgradeStatusListeners(listeners, man);
          	}
          	rtn = false;
        }
		return rtn;
    }

	private void registerUpgradeStatusListeners(List<UpgradeStatusListener> listeners, IUpdateManager mgr){
		 for (UpgradeStatusListener l: listeners){
			 mgr.addUpgradeStatusListener(l);
		 }		
	}

	private void unregisterUpgradeStatusListeners(List<UpgradeStatusListener> listeners, IUpdateManager mgr){
		 for (UpgradeStatusListener l: listeners){
			 mgr.removeUpgradeStatusListener(l);
		 }		
	}
	/* Modal dialog asking whether to install pending updates or exit the application. */
	public static class UpgradeDialog extends JDialog { 

		public boolean proceed = false;
		
		public UpgradeDialog() {

			super((JFrame) null, DIALOG_TITLE, true);
			AbstractAction proceedAction = new AbstractAction(MSG_PROCEED) {
				public void actionPerformed(ActionEvent e) { 
					close(true);
				}
			};
			AbstractAction exitAction = new AbstractAction(MSG_EXIT) {
				public void actionPerformed(ActionEvent e) { 
					close(false);
				}
			};
			// Columns get 10%, 30% and 60% of the width; in TableLayout -1 fills, -2 is preferred
			// and -3 minimum size, so row 0 takes the leftover height, rows 1 and 3 their minimum
			// and rows 2 and 4 their preferred size.
			TableLayout layout = new TableLayout(new double[] { 0.1, 0.3, 0.6 }, new double[] { -1, -3, -2, -3, -2 });
			layout.setVGap(8);
			layout.setHGap(8);
			JPanel p = new JPanel(layout) {
				public boolean getScrollableTracksViewportWidth() {
					return true;
				}
				public boolean getScrollableTracksViewportHeight() {
					return true;
				}
			};
			p.setBorder(new EmptyBorder(20, 20, 20, 20));
			p.setOpaque(true);
			p.setBackground(Color.white);
			// Constraints read col1,row1,col2,row2: the message spans columns 0 to 2 of row 0, and
			// each explanation text covers its button's row and the row below it.
			p.add(new JLabel(MSG_DIALOG_TXT), "0,0,2,0");

			p.add(new JButton(proceedAction), "1,1");
			p.add(text(MSG_PROCEED_TXT), "2,1,2,2");

			p.add(new JButton(exitAction), "1,3");
			p.add(text(MSG_EXIT_TXT), "2,3,2,4");

			getContentPane().add(p);
			setResizable(false);
			pack();
			pack();
			SwingUtil.centerInScreen(this);
		}

		protected void close(boolean result) {
			proceed = result;
			setVisible(false);
			dispose();
		}

		/**
		 * Builds a read-only, non-focusable, word-wrapping text area that serves as a multi-line
		 * label.
		 */
		public static JTextArea text(String text) {
			JTextArea t = new JTextArea();
			t.setEditable(false);
			t.setFocusable(false);
			t.setLineWrap(true);
			t.setWrapStyleWord(true);
			t.setText(text);
			return t;
		}
	}
}
