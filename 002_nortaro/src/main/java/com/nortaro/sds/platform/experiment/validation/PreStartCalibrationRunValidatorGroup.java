/*
 * Runs a configured list of pre-start validators as one validator. Each one is called in list
 * order with the same holder and instrument, so the first that throws InvalidStateException stops
 * the rest and the exception propagates out. The list and the display name are injected through
 * setters, and the name starts as a localized message.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import java.util.List;

public class PreStartCalibrationRunValidatorGroup  implements IPreStartRunValidator {
    public static final String BEAN_NAME = "PreStartCalibrationRunValidator";
    private String mName = I18nHelper.getMessage(PreStartCalibrationRunValidatorGroup.class,
                                                 "PreStartCalibrationRunValidatorGroup.PRE_RUN_VALIDATION_GROUP");
    /**
     * Must be set through setValidates before validate is called, because a null list makes the
     * loop throw NullPointerException.
     */
    private List<IPreStartRunValidator> mValidates;
    
    public void validate(DomainObjectHolder domainObjectHolder, IInstrument instrument)
            throws InvalidStateException {
        for (IPreStartRunValidator validator : mValidates) {
            validator.validate(domainObjectHolder, instrument);
        }
    }

    public String getName() {
        return mName;
    }
    
    public List<IPreStartRunValidator> getValidates() {
        return mValidates;
    }

    public void setValidates(List<IPreStartRunValidator> aValidates) {
        mValidates = aValidates;
    }

    public void setName(String aName) {
        mName = aName;
    }
}
