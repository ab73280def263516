/*
 * Keeps a run from starting while the Aztec instrument reports its drawer open. validate checks
 * the drawer state and, when it is open, shows a modal error dialog and then throws
 * InvalidStateException with the same localized message. A closed drawer returns without effect.
 * getName gives a localized label for the validator.
 */
package com.nortaro.sds.instrument.aztec.validation;

import com.nortaro.sds.instrument.aztec.IAztecInstrument;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import javax.swing.JOptionPane;

/**
 * Validates that the instrument drawer is closed.
 */
public class PreStartRunInstrumentDrawerValidator implements ExperimentUsecaseController.IPreStartRunValidator
{
	public static final String BEAN_NAME = "PreStartRunInstrumentStateValidator";

	@Override
	public void validate(DomainObjectHolder holder, IInstrument instrument) throws InvalidStateException
	{
		// The caller must pass an IAztecInstrument, since any other IInstrument makes this cast
		// throw ClassCastException before the drawer is checked.
		IAztecInstrument aztecInstrument = (IAztecInstrument)instrument;

		boolean isDrawerOpen = aztecInstrument.isDrawerOpen();

		if (isDrawerOpen)
		{
			// Show an error message when we can't proceed with collection due to a drawer being open
			JOptionPane.showMessageDialog
			(
					Application.getRootFrame(),
					I18nHelper.getMessage(PreStartRunInstrumentDrawerValidator.class, "PreStartRunInstrumentDrawerValidator.DRAWER_OPEN_ERROR"),
					I18nHelper.getMessage(PreStartRunInstrumentDrawerValidator.class, "PreStartRunInstrumentDrawerValidator.VALIDATE_INSTRUMENT_DRAWER"),
					JOptionPane.ERROR_MESSAGE
			);

			// This is reached only after the user dismisses the modal dialog, and it is what
			// actually stops the run start.
			throw new InvalidStateException(I18nHelper.getMessage(PreStartRunInstrumentDrawerValidator.class, "PreStartRunInstrumentDrawerValidator.DRAWER_OPEN_ERROR"));
		}
	}

	@Override
	public String getName()
	{
		return I18nHelper.getMessage(PreStartRunInstrumentDrawerValidator.class, "PreStartRunInstrumentStateValidator.INSTRUMENT_DRAWER_VALIDATOR");
	}

}
