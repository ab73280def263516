package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Defines a classification for the various supported experiment types.
 */
public enum ExperimentTypeClassification {
    /**
     * Each constant holds resource keys, not text. The keys are used verbatim, so renaming a
     * constant does not change its keys.
     */
    GENE_QUANTITATION("ExperimentTypeClassification.GENE_QUANTIFICATION",
            "ExperimentTypeClassification.GENE_QUANTIFICATION_DESC"),
    GENOTYPING("ExperimentTypeClassification.GENOTYPING", "ExperimentTypeClassification.GENOTYPING_DESC"),
    PLUS_MINUS("ExperimentTypeClassification.PLUS_MINUS", "ExperimentTypeClassification.PLUSMINUS_DESC");

    /** The default experiment classification. */
    public static final ExperimentTypeClassification DEFAULT = GENE_QUANTITATION;

    /** The display name key. */
    private String displayNameKey;

    /** The desc key. */
    private String descKey;

    /**
     * Instantiates a new ExperimentTypeClassification.
     */
    private ExperimentTypeClassification(String displayName, String desc) {
        displayNameKey = displayName;
        descKey = desc;

    }

    /**
     * Gets the display name.
     * 
     * @return the display name
     */
    public String getDisplayName() {
        // The text is looked up on every call from this enum's bundle, not cached in the constant.
        return I18nHelper.getMessage(ExperimentTypeClassification.class, displayNameKey);
    }

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return I18nHelper.getMessage(ExperimentTypeClassification.class, descKey);
    }
}
