package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;

/**
 * The setup import validators' name for the validation failure of
 * {@link ExperimentUsecaseController.IPreStartRunValidator.InvalidStateException}; it is that
 * exception, so a handler of either catches it.
 */
public class InvalidStateException extends ExperimentUsecaseController.IPreStartRunValidator.InvalidStateException {

    public InvalidStateException(String message) {
        super(message);
    }
}
