package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.validation.IValidationCapable;

/**
 * Represents the Quantification mode selected by the user.
 */
public interface QuantificationMethod extends IValidationCapable {

    /**
     * Implementations may return null from validate, as the relative method does. The validator
     * checks for null before reading the messages.
     */
    String getName();

    String getDescription();

}
