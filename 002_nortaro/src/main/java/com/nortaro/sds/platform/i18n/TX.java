/*
 * Localized action labels, each looked up once during class initialization by passing its key to
 * I18nHelper.getMessage with I18nHelper.class, so the values never change afterwards.
 */
package com.nortaro.sds.platform.i18n;

public class TX
{
	public static final String ACTION_UNDO = local("ACTION_UNDO");
	public static final String ACTION_REDO = local("ACTION_REDO");
	/**
	 * From here on, the keys drop the ACTION_ prefix.
	 */
	public static final String ACTION_COPY = local("COPY");
	public static final String ACTION_PASTE = local("PASTE");
	public static final String ACTION_ANALYZE = local("ANALYZE");
	public static final String ACTION_OVERRIDE_CALIBRATION = local("OVERRIDE_CALIBRATION");
	public static final String ACTION_CLOSE = local("CLOSE");
	public static final String ACTION_FINISH = local("FINISH");
	public static final String ACTION_SAVE = local("SAVE");
	
	protected static String local(String key)
	{
		return I18nHelper.getMessage(I18nHelper.class, key);
	}
}
