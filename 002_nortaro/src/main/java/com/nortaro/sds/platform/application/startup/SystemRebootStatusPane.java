/*
 * Shows a single resume button. getConfirmation blocks the calling thread until that button is
 * pressed, then returns 0.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SystemRebootStatusPane extends StartupInputPane {

	private static final I18nHelper I18N_HELPER = new I18nHelper(SystemRebootStatusPane.class);
	private int mOption = -1;
	public static final int RESUME_OPTION = 0;
	
	SystemRebootStatusPane() {
		super(I18N_HELPER.getMessage("SystemRebootStatusPane.Status.Message"));
	}
	
	public int getConfirmation()
	{
		// Reset to -1 before waiting, so an answer from an earlier wait is not returned.
		mOption = -1;
		block();
		return mOption;
	}
	
	class ResumeAction extends AbstractAction 
	{
		public void actionPerformed(ActionEvent e) 
		{
			// Set before unblock, so the waiting thread reads 0 when it wakes.
			mOption = RESUME_OPTION;
			 unblock();
		}
	}

	@Override
	Action[] getOptions() {
		Action resumeAction = new ResumeAction();
		I18N_HELPER.setPropertiesFor(resumeAction, "SystemRebootStatusPane.resumeAction");
		
		return new Action[] { resumeAction };
	}

}
