package com.nortaro.sds.instrument.aztec.validation;

import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IExperimentStateFilters;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentExperimentInfo;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class PreStartRunPendingCollectionValidator implements ExperimentUsecaseController.IPreStartRunValidator
{

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void validate(DomainObjectHolder holder, IInstrument instrument) throws InvalidStateException {
		// Look for an uncollected experiment on the instrument; if there is
		// none, there is nothing to do.
		if (instrument instanceof AztecInstrument) {
			// Starts empty; a failed lookup stops the start instead of passing with this empty list.
			// Instruments that are not AztecInstrument are never checked.
			List<InstrumentExperimentInfo> list = new ArrayList<InstrumentExperimentInfo>();
			try {
				list = ((AztecInstrument)instrument).getInstrumentExperiments(new IExperimentStateFilters.ExpStateFilterUncollected());
			} catch (Exception e) {
				// A failed lookup is printed and validation fails, since an uncollected
				// experiment may still be pending.
				e.printStackTrace();
				throw new InvalidStateException(e.toString());
			}
			if (list.size() > 0) {
				// Only the first uncollected experiment is examined; any others are ignored.
				InstrumentExperimentInfo ieinfo = list.get(0);
				// The state match ignores case. A run still in CREATED is ended and replaced,
				// while any other state blocks the new run.
				if (!ieinfo.getState().equalsIgnoreCase("CREATED")) {
					String message = I18nHelper.getMessage(PreStartRunPendingCollectionValidator.class, "PreStartRunPendingCollectionValidator.ERROR_MESSAGE", new String[]{ieinfo.getName()});
                    // Only the dialog gets the HTML form; the exception keeps the plain message.
                    String html = SwingUtil.toHtml(message);
			        JOptionPane.showMessageDialog(Application.getRootFrame(), html,
			                I18nHelper.getStandardString("ERROR"), JOptionPane.ERROR_MESSAGE);
			        throw new InvalidStateException(message);
				} else {
					// end the existing run session so the new one can take its place.
					instrument.endRunSession(ieinfo.getName());
				}
			}
		}
	}

}
