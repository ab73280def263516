/*
 * Before a run starts, this checks that the experiment's plate type matches the plate type of at
 * least one block type the attached instrument supports. If none matches, it shows a yes/no error
 * dialog. Any answer other than Yes, including closing the dialog, throws InvalidStateException
 * and stops the start. getName returns a localized label for the validator.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.PlateType;

import javax.swing.JOptionPane;

public class PreStartRunPlateValidator implements IPreStartRunValidator
{
	/**
	 * DI bean name for this class.
	 */
	public static final String BEAN_NAME = "PreStartRunPlateValidator";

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
		IExperiment ex = (IExperiment) domainObjectHolder.getDomainObject();
		PlateType expPlate = ex.getPlate().getPlateType(); // This is the plate data in the experiment obj

		BlockType[] blocktypes = instrument.getSupportedBlockTypes(); // get all block type supported by attach instrument

		// Stays false unless a supported block's plate type equals the experiment's plate type. An
		// empty block-type array therefore always leads to the dialog.
		boolean matches = false;
		for ( BlockType bt : blocktypes )
		{
			if( bt.getPlateType().equals(expPlate))
			{
				matches = true;
				break;
			}
		}

		if( !matches )
		{
			int option = JOptionPane.showConfirmDialog(null, I18nHelper.getMessage(PreStartRunPlateValidator.class,
			    "PreStartRunPlateValidator.INSTRUMENT_NOT_SUPPORTED"), I18nHelper.getMessage(PreStartRunPlateValidator.class,
			    "PreStartRunPlateValidator.VALIDATE_PLATE"), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			// When the dialog is closed, showConfirmDialog returns CLOSED_OPTION, which also
			// differs from YES_OPTION. Closing the dialog therefore blocks the run just as No
			// does.
			if( JOptionPane.YES_OPTION != option )
				throw new InvalidStateException(I18nHelper.getMessage(PreStartRunPlateValidator.class,
				    "PreStartRunPlateValidator.TARGET_MACHINE_NOT_SUPPORTED"));
		}
	}

	@Override
	public String getName()
	{
		return I18nHelper.getMessage(PreStartRunPlateValidator.class, "PreStartRunPlateValidator.PLATE_VALIDATOR");
	}
}
