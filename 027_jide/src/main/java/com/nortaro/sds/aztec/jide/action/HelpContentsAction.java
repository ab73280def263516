/*
 * Action that opens the "Help.gettingStarted" topic through AztecHelpManager when triggered; every
 * constructor sets its command to "help-contents".
 */
package com.nortaro.sds.aztec.jide.action;

import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.swing.action.SDSAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

  public class HelpContentsAction extends SDSAbstractAction {

	private static final long serialVersionUID = 2020150972217477035L;
	
	public HelpContentsAction() {
		super();
		init();
	}
	
	public HelpContentsAction(String name) {
		super(name);
		init();
	}

	public HelpContentsAction(String name, Icon icon) {
		super(name, icon);
		init();
	}
	
	/**
	 * Shows the getting started help topic.
	 * @param e the associated action event
	 */
	public void actionPerformed(ActionEvent e) {
        AztecHelpManager.showTopic("Help.gettingStarted");
	}

	/**
	 * Shared by all three constructors so the command does not depend on which one is used.
	 */
	private void init() {
		super.setCommand("help-contents");
	}

}
