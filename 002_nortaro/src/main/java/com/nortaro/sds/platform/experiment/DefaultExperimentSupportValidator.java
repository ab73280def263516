/*
 * Checks that an experiment's instrument type is among the types registered with the
 * instrumentManager bean and throws UnsupportedExperimentException with a localized message when
 * it is not; validate performs only this check.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

public class DefaultExperimentSupportValidator implements IExperimentSupportValidator
{
    public static final String INVALID_INSTRUMENT_TYPE = "DefaultExperimentSupportValidator.INVALID_INSTRUMENT_TYPE";
    public static final String INVALID_EXPERIMENT_TYPE = "DefaultExperimentSupportValidator.INVALID_EXPERIMENT_TYPE";

    public void validate(IExperiment experiment) throws UnsupportedExperimentException
    {
        validateInstrumentType(experiment);
    }

    private void validateInstrumentType(IExperiment experiment) throws UnsupportedExperimentException
    {
		IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		InstrumentType[] instrumentTypes = man.getRegisteredInstrumentTypes();
        boolean found = false;
        for (InstrumentType instType : instrumentTypes)
        {
            // The comparison ignores case and skips null entries, so an experiment type ID of QS7
            // matches a registered qs7, while a null experiment type ID matches nothing.
            if (instType != null && instType.getID().equalsIgnoreCase(experiment.getInstrumentTypeId()))
            {
                found = true;
                break;
            }
        }

        if (!found)
        {
            // The localized message is filled in with the experiment's unmatched instrument type
            // ID.
            String[] args = {experiment.getInstrumentTypeId()};
            String message = I18nHelper.getMessage(DefaultExperimentSupportValidator.class, INVALID_INSTRUMENT_TYPE, args);
            throw new UnsupportedExperimentException(message);
        }
    }

}
