package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * A class for localized Instrument specific Error messages
 * 
 *
 */

public class InstrumentErrorMessage
{
	/**
	 * This must stay above ERROR_LOST_CONNECTION. Static fields initialize in textual order, so
	 * otherwise the helper would still be null when the message is looked up. The message is
	 * fetched once at class load and never refreshed.
	 */
	private static final I18nHelper sI18nHelper	= new I18nHelper(InstrumentErrorMessage.class);
	
	/*
	 * ####################################################
	 * Localized Instrument Error Message through I18nHelper
	 * ####################################################
	 */
			
	public static final String ERROR_LOST_CONNECTION = sI18nHelper.getMessage("ERROR.LOST_CONNECTION");


}
