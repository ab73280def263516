package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.i18n.I18nHelper;

public enum DetectorType {
	
    ABProbe("DetectorType.AB_PROBE_NAME"),
    CustomProbe("DetectorType.CUSTOM_PROBE_NAME");
	
    public static final DetectorType DEFAULT = ABProbe;
    private String displayName;
    
    private DetectorType(String key) {
            // The name is resolved once, when the enum loads, using Detector's message bundle.
            displayName = I18nHelper.getMessage(Detector.class, key);
    }
    
    public String getDisplayName() {
            return displayName;
    }

    // This method converts a display name to a detector type enum.
    public final static DetectorType displayNameToType(String displayName) {
        // Switch on the subject display name.
        if (displayName.equals(ABProbe.getDisplayName())) {
            return ABProbe;
        }
        else if (displayName.equals(CustomProbe.getDisplayName())) {
            return CustomProbe;
        } 
        // No match gives null. A null argument throws NullPointerException at the first equals
        // call.
        return null;
    }

}
