package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum MarkerTaskType {
    /**
     * Task strings reuse the MarkerTask constants, so taskStringToType maps every MarkerTask task
     * string back to a type.
     */
    Unknown ("MarkerTaskType.UNKNOWN", MarkerTask.UNKNOWN),
    NTC ("MarkerTaskType.NTC", MarkerTask.NTC),
    PCAllele1 ("MarkerTaskType.PC_ALLELE_1", MarkerTask.PC_ALLELE_1),
    PCAllele2 ("MarkerTaskType.PC_ALLELE_2", MarkerTask.PC_ALLELE_2),
    PCAlleleBoth ("MarkerTaskType.PC_ALLELE_BOTH", MarkerTask.PC_ALLELE_BOTH);

    public static final MarkerTaskType DEFAULT = Unknown;

    private String displayName;
    private String taskString;

    MarkerTaskType(final String displayNameKey, final String taskString)
    {
        // The localized display name is resolved once, when the enum is first loaded, from the
        // Marker message bundle; later locale changes are not reflected.
        displayName = I18nHelper.getMessage(Marker.class, displayNameKey);
        this.taskString = taskString;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getTaskString()
    {
        return taskString;
    }


    /**
     * This method returns the appropriate marker task based on the task string given. If the string does not match
     * any known task string then null is returned.
     *
     * @param taskString the task string to match
     * @return the matching marker task, or null
     */
    public static final MarkerTaskType taskStringToType(final String taskString)
    {
        if (taskString == null) return null;
        if (taskString.equals(Unknown.getTaskString())) return Unknown;
        if (taskString.equals(NTC.getTaskString())) return NTC;
        if (taskString.equals(PCAllele1.getTaskString())) return PCAllele1;
        if (taskString.equals(PCAllele2.getTaskString())) return PCAllele2;
        if (taskString.equals(PCAlleleBoth.getTaskString())) return PCAlleleBoth;
        return null;
    }
    
    
    /**
     * This method is the reverse of taskStringToType, finding a marker task type based on
     * display name.
     * @param displayName the display name of the marker type
     * @return the found mark task or null if none that matches has been found
     */
    public static final MarkerTaskType displayNameToType(final String displayName)
    {
        if (displayName == null) return null;
        if (displayName.equals(Unknown.getDisplayName())) return Unknown;
        if (displayName.equals(NTC.getDisplayName())) return NTC;
        if (displayName.equals(PCAllele1.getDisplayName())) return PCAllele1;
        if (displayName.equals(PCAllele2.getDisplayName())) return PCAllele2;
        if (displayName.equals(PCAlleleBoth.getDisplayName())) return PCAlleleBoth;
        return null;
    }
}
