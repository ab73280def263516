package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * There is no ENDOGENOUS entry, so that task string has no type.
 */
public enum DetectorTaskType {
	
	Unknown("UNKNOWN", DetectorTask.UNKNOWN),
	NTC("NEGATIVE_CONTROL", DetectorTask.NTC),
	Standard("STANDARD", DetectorTask.STANDARD),
	IPC("IPC", DetectorTask.IPC),
	BLOCKED_IPC("BLOCKED_IPC", DetectorTask.BLOCKED_IPC);
	
	private String displayName;
	private String taskString;
	public static final DetectorTaskType DEFAULT = Unknown;
	
	private DetectorTaskType(String displayNameKey, String taskString) {
		// Display names are resolved once, when the enum is first loaded. Later locale changes do
		// not update them.
		this.displayName = I18nHelper.getMessage(I18nHelper.class, displayNameKey);
		this.taskString = taskString;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getTaskString() {
		return taskString;
	}
	
	// This method converts a task string to a task type enum.
	public final static DetectorTaskType taskStringToType(String taskString) {
		
		// If this is a null reference, then return a null reference.
		if (taskString == null) {
			// A null argument gives null. Matches are exact and case-sensitive.
			return null;
		}

		// Switch on the subject task string.
		if (taskString.equals(Unknown.getTaskString())) {
			return Unknown;
		} else if (taskString.equals(NTC.getTaskString())) {
			return NTC;
		} else if (taskString.equals(Standard.getTaskString())) {
			return Standard;
		} else if (taskString.equals(IPC.getTaskString())) {
			return IPC;
		} else if (taskString.equals(BLOCKED_IPC.getTaskString())) {
			return BLOCKED_IPC;	
		} else {
			// Any other string, including ENDOGENOUS, gives null.
			return null;
		}
		
	}
	
	// This method converts a display name to a task type enum.
	public final static DetectorTaskType displayNameToType(String displayName) {
		
		// If this is a null reference, then return a null reference.
		if (displayName == null) {
			// A null argument gives null. Otherwise the argument is matched against the localized
			// names resolved when the enum loaded.
			return null;
		}

		// Switch on the subject display name.
		if (displayName.equals(Unknown.getDisplayName())) {
			return Unknown;
		} else if (displayName.equals(NTC.getDisplayName())) {
			return NTC;
		} else if (displayName.equals(Standard.getDisplayName())) {
			return Standard;
		} else if (displayName.equals(IPC.getDisplayName())) {
			return IPC;
		} else if (displayName.equals(BLOCKED_IPC.getDisplayName())) {
			return BLOCKED_IPC;	
		} else {
			return null;
		}
		
	}
	
	
}
