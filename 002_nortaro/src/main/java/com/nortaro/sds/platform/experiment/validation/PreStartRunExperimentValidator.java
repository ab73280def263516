/*
 * Makes sure the experiment has been saved before a run starts. If it has not, a save action is
 * run on it directly, and the run is refused with InvalidStateException when the action reports
 * the save did not happen. An experiment that is already saved passes without any action.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.actions.SaveAction;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

public class PreStartRunExperimentValidator implements IPreStartRunValidator {

    public void validate(DomainObjectHolder domainObjectHolder,IInstrument instrumentt) throws InvalidStateException {
        
        IExperiment experiment = (IExperiment)domainObjectHolder.getDomainObject();
        if (!experiment.isSavePerformed()) {
            SaveAction action = new SaveAction();
            action.setExperiment(experiment);
            // Fires the save with a null event, then reads whether it succeeded back from the
            // action's isSaved.
            action.actionPerformed(null);
            if (!action.isSaved()) {
                throw new InvalidStateException(I18nHelper.getMessage(PreStartRunExperimentValidator.class,
                                                                      "PreStartRunExperimentValidator.EXPERIMENT_NOT_SAVED"));
            }
        }

    }

    public String getName() {
        return I18nHelper.getMessage(PreStartRunExperimentValidator.class,
                                     "PreStartRunExperimentValidator.EXPERIMENT_VALIDATOR");
    }
}
