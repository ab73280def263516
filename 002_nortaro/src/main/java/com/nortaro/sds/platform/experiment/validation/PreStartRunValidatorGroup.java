package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import java.util.List;

// This object is an aggregator for the other validator objects that get executed before the run starts.
public class PreStartRunValidatorGroup implements IPreStartRunValidator
{
	/**
	 * DI bean name for this class.
	 */
	public static final String BEAN_NAME = "PreStartRunValidator";

	/**
	 * Stays null until setValidates is called, and validate then throws NullPointerException.
	 */
	private List<IPreStartRunValidator> mValidates;

	/**
	 * The default comes from the message bundle; setName replaces it.
	 */
	private String mName = I18nHelper.getMessage(PreStartRunValidatorGroup.class, "PreStartRunValidatorGroup.PRE_RUN_VALIDATION_GROUP");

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
		// Validators run in list order, and the first one that throws stops the rest. The list
		// order therefore decides which dialogs the user sees.
		for (IPreStartRunValidator validator : mValidates)
		{
			validator.validate(domainObjectHolder, instrument);
		}
	}

	@Override
	public String getName()
	{
		return mName;
	}

	/**
	 * @return the validates
	 */
	public List<IPreStartRunValidator> getValidates()
	{
		// Returns the held list itself, so changes to it affect later validation.
		return mValidates;
	}

	/**
	 * @param validates
	 *            the validates to set
	 */
	public void setValidates(List<IPreStartRunValidator> validates)
	{
		this.mValidates = validates;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name)
	{
		this.mName = name;
	}
}
