/*
 * Shows a calibration failure message with two choices and returns the one the user picks.
 * getConfirmation resets mOption to -1, calls block() and returns whatever mOption holds
 * afterwards. Each action built by getOptions stores its option constant and then calls unblock().
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class CalibrationInputPane extends StartupInputPane
{
	private static final long serialVersionUID = 9099675304058074708L;

	/** The helper for retrieving internalized texts. */
	private static final I18nHelper I18N_HELPER = new I18nHelper(CalibrationInputPane.class);


	/** The command that returns 'open calibration manager' option. */
	public static final int OPEN_CALIBRATION_MANAGER_OPTION = 0;
	
	/** The command that returns 'continue' option. */
	public static final int CONTINUE_OPTION = 1;
		
	
	/** The option. */
	private int mOption;

	CalibrationInputPane(String failureMessage)
	{
        super(failureMessage);
        
        // -1 means that no option has been chosen yet, and it matches neither constant (0 or 1).
        mOption = -1;
	}


	
	/** 
	 * Gets the confirmation from the pane. 
	 * 
	 * @return The selected option. 
	 */
	@Override
	public synchronized int getConfirmation()
	{
		// Reset on every call so an earlier choice is not returned again. If block() returns
		// before either action fires, the result is -1.
		mOption = -1;
		
		block();
		
		return mOption;
	}

	//-------------------------------------------------------------------------------------------
	//
	// EVENT HANDLER CODE
	//
	//-------------------------------------------------------------------------------------------
	
	class OpenCalibrationManagerAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// The choice is stored before unblock() so that mOption already holds it when
			// getConfirmation reads it.
			mOption = OPEN_CALIBRATION_MANAGER_OPTION;
			unblock();
		}
	}
	
	class ContinueAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			mOption = CONTINUE_OPTION;
			unblock();
		}
	}

	/*
	 * @see com.nortaro.sds.platform.application.startup.StartupInputPane#getOptions()
	 */
	@Override
	Action[] getOptions()
	{
		Action openAction = new OpenCalibrationManagerAction();
		I18N_HELPER.setPropertiesFor(openAction,
				"CalibrationInputPane.openCalibrationManagerAction");
		
		Action continueAction = new ContinueAction();
		I18N_HELPER.setPropertiesFor(continueAction, "CalibrationInputPane.continueAction");
		
		// The order, open first and continue second, matches the constant values 0 and 1.
		return new Action[] {openAction, continueAction};
	}
}
