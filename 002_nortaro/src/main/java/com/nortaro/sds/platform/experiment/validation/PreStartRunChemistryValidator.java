/*
 * Blocks a run when some well on the plate uses more distinct dyes than the instrument has spectra
 * bins. isValid finds the largest per-well count of distinct dye names, not counting "NFQ", and
 * compares it with the bin count. On failure validate shows a message quoting the bin count, waits
 * for it to be dismissed, and throws InvalidStateException.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

public class PreStartRunChemistryValidator implements IPreStartRunValidator {

    public static final String BEAN_NAME = "PreStartRunChemistryValidator";
    
    public void validate(DomainObjectHolder domainObjectHolder, IInstrument instrument) throws InvalidStateException {
        boolean ok = isValid((IExperiment) domainObjectHolder.getDomainObject(), instrument);
        if (!ok) {
            String[] length = {I18nHelper.formatInteger(instrument.getSpectraBins().length)};
            String msg = I18nHelper.getMessage(PreStartRunChemistryValidator.class,
                                               "PreStartRunChemistryValidator.INSTRUCTIONS",
                                               length);
            JOptionPane.showMessageDialog(null,
                                          msg);
            throw new InvalidStateException(I18nHelper.getMessage(PreStartRunChemistryValidator.class,
                                                                  "PreStartRunChemistryValidator.EXTRA_DYES_EXCEPTION"));
        }
    }

    private boolean isValid(IExperiment experiment, IInstrument instrument) {
        String[] spectraBins = instrument.getSpectraBins();
        String[][] dyeList = experiment.getPlate().getDyeList();
        int maxDye = 0;
        int wn = dyeList.length;
        for(int w=0; w < wn; w++) {
            // Null wells are skipped. A well whose array is not longer than the current maximum is
            // skipped too, since its distinct count can be at most its length.
            if (dyeList[w] != null && dyeList[w].length > maxDye) {
                maxDye = Math.max(maxDye, countNumberOfDyes(dyeList[w]));
            }
        }
        // For example, a well holding FAM, VIC and NFQ counts 2, so an instrument with four bins
        // passes; a plate with no wells gives 0 and passes.
        return spectraBins.length >= maxDye;
    }

    private int countNumberOfDyes(String[] dyes) {
        
        // A name repeated within one well is counted once.
        Set<String> set = new HashSet<String>();
        
        for (String dyeName: dyes) {
            if (!"NFQ".equals(dyeName)) {
                set.add(dyeName);
            }
        }

        return set.size();
    }

    public String getName() {
        return "Chemistry/Dye validator";
    }

}
