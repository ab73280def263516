/*
 * Shows a localized connection failure message with Retry and Continue choices and returns the one
 * selected. getConfirmation clears mOption to -1, waits in block() and then returns mOption. Each
 * of the two actions from getOptions writes its option constant and calls unblock().
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ConnectionRetryInputPane extends StartupInputPane
{
	private static final long serialVersionUID = 9099675304058074708L;

	/** The helper for retrieving internalized texts. */
	private static final I18nHelper I18N_HELPER = new I18nHelper(ConnectionRetryInputPane.class);

	/** The command that returns 'retry' option. */
	public static final int RETRY_OPTION = 0;
	
	/** The command that returns 'continue' option. */
	public static final int CONTINUE_OPTION = 1;
	
	/** The option. */
	private int mOption;

	ConnectionRetryInputPane()
	{
		// The message is fixed by this class's own localized key, so callers pass nothing.
		super(I18N_HELPER.getMessage("ConnectionRetryInputPane.Failure.Message"));
        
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
		// Clearing first keeps a stale choice from an earlier call from being returned. If block()
		// ends with no action fired, -1 is returned.
		mOption = -1;
		
		block();
		
		return mOption;
	}

	//-------------------------------------------------------------------------------------------
	//
	// EVENT HANDLER CODE
	//
	//-------------------------------------------------------------------------------------------
	
	class RetryAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			// mOption is written before unblock() so that getConfirmation sees the new value.
			mOption = RETRY_OPTION;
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
		Action retryAction = new RetryAction();
		I18N_HELPER.setPropertiesFor(retryAction,
				"ConnectionRetryInputPane.retryAction");
		
		Action continueAction = new ContinueAction();
		I18N_HELPER.setPropertiesFor(continueAction, "ConnectionRetryInputPane.continueAction");
		
		// Retry comes first and Continue second, matching RETRY_OPTION 0 and CONTINUE_OPTION 1.
		return new Action[] {retryAction, continueAction};
	}
}
