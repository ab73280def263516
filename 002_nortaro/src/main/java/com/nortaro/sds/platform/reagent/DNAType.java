package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum DNAType
{
	WET_DNA("DNAType.WET_DNA.Name", "DNAType.WET_DNA.Desc"),
	DRY_DNA("DNAType.DRY_DNA.Name", "DNAType.DRY_DNA.Desc");

	private String displayName;
	private String desc;

	DNAType(String displayNameKey, String descKey)
	{
		// Messages are resolved once, when the enum initialises, from Detector's bundle. They keep
		// the locale active at that moment.
		displayName = I18nHelper.getMessage(Detector.class, displayNameKey);
		desc = I18nHelper.getMessage(Detector.class, descKey);
	}

	/**
	 * @return the display name, which may be translated on non-English systems
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @return the description, which may be translated on non-English systems
	 */
	public String getDescription()
	{
		return desc;
	}

}
