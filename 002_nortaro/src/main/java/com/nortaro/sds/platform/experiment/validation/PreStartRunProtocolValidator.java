/*
 * Before a run starts, this runs the experiment's TC protocol checks and turns each kind of
 * failure into a dialog. When the run must not start, it throws InvalidStateException. The
 * melt-curve check for the chemistry type runs first, so a failure there skips validateProtocol.
 * Business-rule violations and any other exception block the run after a warning. A pre/post
 * temperature difference or a TC protocol warning lets the user decide whether to continue.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.PrePostTemperatureDifferenceException;
import com.nortaro.sds.platform.validation.TCProtocolWarningException;

import javax.swing.JOptionPane;

public class PreStartRunProtocolValidator implements IPreStartRunValidator
{

	private static final I18nHelper I18N_HELPER = new I18nHelper(PreStartRunProtocolValidator.class);

	/**
	 * DI bean name for this class.
	 */
	public static final String BEAN_NAME = "PreStartRunProtocolValidator";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator#validate(com.nortaro.sds.platform.domain.DomainObjectHolder
	 * , com.nortaro.sds.platform.instrument2.IInstrument)
	 */
	@Override
	public void validate(DomainObjectHolder domainObjectHolder, IInstrument instrument) throws InvalidStateException
	{
		// The three specific exception types each get their own dialog. The final catch of
		// Exception handles anything else, including runtime exceptions, so no failure leaves this
		// method without a message and an InvalidStateException.
		try
		{
			IExperiment ex = (IExperiment) domainObjectHolder.getDomainObject();
			ex.getTCProtocol().validateMeltCurve(ex.getChemistryType());
			ex.getTCProtocol().validateProtocol();
		}
		catch (BusinessRuleViolationException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(), I18nHelper.getMessage(PreStartRunProtocolValidator.class,
			    "PreStartRunProtocolValidator.WARNING"), JOptionPane.WARNING_MESSAGE);
			// The text shown to the user is reused as the exception message, so the caller
			// receives the same wording.
			throw new InvalidStateException(e.getMessage());
		}
		catch (PrePostTemperatureDifferenceException e)
		{
			// The exception text is followed by a localized question on a new line, and the
			// buttons are Yes and No.
			int result = JOptionPane.showConfirmDialog(null, e.getMessage() + "\n"
			    + I18nHelper.getMessage(PreStartRunProtocolValidator.class, "PreStartRunProtocolValidator.STOP_RUN_WARNING"),
			    I18nHelper.getMessage(PreStartRunProtocolValidator.class, "PreStartRunProtocolValidator.WARNING"), JOptionPane.YES_NO_OPTION,
			    JOptionPane.WARNING_MESSAGE);
			// the question asks whether to stop the run, so only "No" lets it continue
			if( result != JOptionPane.NO_OPTION )
				throw new InvalidStateException(e.getMessage());
		}
		catch (TCProtocolWarningException warning)
		{
			int i = JOptionPane.showConfirmDialog(null, warning.getMessage() + "\n\n"
			    + I18nHelper.getMessage(PreStartRunProtocolValidator.class, "PreStartRunProtocolValidator.CONTINUE"),
			    I18nHelper.getMessage(PreStartRunProtocolValidator.class, "PreStartRunProtocolValidator.WARNING"), JOptionPane.YES_NO_OPTION,
			    JOptionPane.WARNING_MESSAGE);
			// Here Yes means continue, which is the reverse of the temperature prompt above. No,
			// or closing the dialog, blocks the run with the warning text.
			if( i != JOptionPane.YES_OPTION )
				throw new InvalidStateException(warning.getMessage());
		}
		catch (Exception e)
		{
			// This is the fallback for unexpected exceptions. It warns the user and always blocks
			// the run.
			JOptionPane.showMessageDialog(null, e.getMessage(), I18nHelper.getMessage(PreStartRunProtocolValidator.class,
			    "PreStartRunProtocolValidator.WARNING"), JOptionPane.WARNING_MESSAGE);
			throw new InvalidStateException(e.getMessage());
		}
	}

	@Override
	public String getName()
	{
		return I18nHelper.getMessage(PreStartRunProtocolValidator.class, "PreStartRunProtocolValidator.TC_PROTOCOL_VALIDATOR");
	}
}
