/*
 * Before a run, this checks that the TC protocol has collection points. In expert mode it also
 * checks that the plate has wells with dyes and that the enabled filters still work for every dyed
 * well. Missing collection points, a missing plate, or no dyed wells each prompt the user, who may
 * continue with Yes; any other answer throws InvalidStateException. The filter check builds each
 * dyed well's pure-spectra matrix from the instrument's pure-dye calibration, keeps only the
 * enabled bins, and tries a pseudo-inverse. If any step fails, it queues an error dialog and
 * throws.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.algorithms.MissingCalibratedDyeException;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.DyeMatrix;
import com.nortaro.sds.platform.algorithms.multicomponent.impl.SMatrix;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.WellUtils;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.util.Arrays;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PreStartRunTcProtocolValidator implements IPreStartRunValidator
{
	/**
	 * DI bean name for this class.
	 */
	public static final String BEAN_NAME = "PreStartRunTcProtocolValidator";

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
		IExperiment experiment = (IExperiment) domainObjectHolder.getDomainObject();

		TCProtocol tcp = experiment.getTCProtocol();

		int collections = tcp.getTotalCollectionPoints();
		// A protocol with zero collection points prompts the user, and only Yes lets the
		// validation continue.
		if( collections == 0 )
		{
			int option = SwingUtil.showConfirmDialog(null, I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
			    "PreStartRunTcProtocolValidator.NO_IMAGE_COLLECTED"), I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
			    "PreStartRunTcProtocolValidator.VALIDATE_PROTOCOL"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if( JOptionPane.YES_OPTION != option )
				throw new InvalidStateException(I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
				    "PreStartRunTcProtocolValidator.NON_SUPPORT_MACHINE"));
		}

		// In expert mode the filters can only be checked once the plate map is defined
		if( tcp.isExpertMode() )
		{
			IPlate plate = experiment.getPlate();
			if( plate == null )
			{
				int option = SwingUtil.showConfirmDialog(null, I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
				    "PreStartRunTcProtocolValidator.NO_PLATE_COLLECTED"), I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
				    "PreStartRunTcProtocolValidator.VALIDATE_PROTOCOL"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if( JOptionPane.YES_OPTION != option )
					throw new InvalidStateException(I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
					    "PreStartRunTcProtocolValidator.NON_SUPPORT_MACHINE"));
				// If the user accepts a missing plate, the filter checks are skipped, because they
				// need the plate's wells.
				return;
			}
			IWell[] wells = plate.getAllWells();
			String[][] dyeList = getDyeList(wells);

			// Either no wells, or no well with at least one dye, leads to the same prompt.
			// getDyeList returns null for null wells, and checkDyeList rejects null.
			if( wells == null || !checkDyeList(dyeList) )
			{
				int option = SwingUtil.showConfirmDialog(null, I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
				    "PreStartRunTcProtocolValidator.NO_WELLS_DEFINED"), I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
				    "PreStartRunTcProtocolValidator.VALIDATE_PROTOCOL"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if( JOptionPane.YES_OPTION != option )
					throw new InvalidStateException(I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
					    "PreStartRunTcProtocolValidator.NON_SUPPORT_MACHINE"));
				// As above, accepting the prompt ends validation here without checking filters.
				return;
			}

			// Do a test of the disabled filters to see if the filters collected throws any selection errors
			if( !checkDisabledFilters(experiment, instrument, dyeList) )
			{
				// The error dialog is queued with invokeLater, so the exception below is thrown at
				// once instead of waiting for the user to dismiss the dialog.
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18nHelper.getMessage(
						    PreStartRunTcProtocolValidator.class, "PreStartRunTcProtocolValidator.WRONG_FILTERS_DISABLED"),
						    I18nHelper.getMessage(PreStartRunTcProtocolValidator.class, "PreStartRunTcProtocolValidator.VALIDATE_PROTOCOL"),
						    JOptionPane.ERROR_MESSAGE);
					}
				});

				throw new InvalidStateException(I18nHelper.getMessage(PreStartRunTcProtocolValidator.class,
				    "PreStartRunTcProtocolValidator.BAD_FILTERS_CHOSEN"));
			}
		}

	}

	/**
	 * Returns one dye array per well at the same index, so later loops can pair dyeList[i] with
	 * wells[i]. A null wells array gives null.
	 */
	private String[][] getDyeList(IWell[] wells)
	{
		if( wells == null )
			return null;
		String[][] dyelist = new String[wells.length][];
		for (int i = 0; i < wells.length; i++)
		{
			dyelist[i] = WellUtils.getDyes(wells[i]);
		}
		return dyelist;
	}

	/**
	 * Returns true as soon as one well has a non-empty dye array. Example: [[], null, ["A"]] gives
	 * true, while null, or a list whose entries are all null or empty, gives false.
	 */
	private boolean checkDyeList(String[][] dyeList)
	{
		if( dyeList == null )
			return false;

		for (String[] dyes : dyeList)
		{
			if( dyes != null && dyes.length > 0 )
				return true;
		}
		return false;
	}

	/**
	 * Returns true only if, for every dyed well, the pure-spectra matrix restricted to the enabled
	 * bins can be passed to the pseudo-inverse without an exception. Any failure along the way
	 * returns false.
	 */
	private boolean checkDisabledFilters(IExperiment experiment, IInstrument instrument, String[][] dyeList)
	{
		TCProtocol tcp = experiment.getTCProtocol();

		int[] onFilters = tcp.getOnFilters();

		// If no filters are chosen, then we assume all filters are on.
		if( onFilters == null )
			return true;
		// A non-null but empty selection means every filter is off, which can never pass.
		if( onFilters.length == 0 )
			return false;

		IPlate plate = experiment.getPlate();
		IWell[] wells = plate.getAllWells();

		// getting the available calibrations from instrument 

		Map<String, ICalibration> calibrations = instrument.getCalibrationManager().getAllCalibrations();
		// The calibration is looked up with the interface's class name as the map key. The cast
		// expects that entry to be a pure-dye calibration.
		IPureDyeCalibration pdCalibration = (IPureDyeCalibration) calibrations.get(IPureDyeCalibration.class.getName());

		//first trying just with one well to get the length of bins
		DyeMatrix matrix = new DyeMatrix(pdCalibration, dyeList);

		// filterCount becomes the column count, that is the number of bins, of the first dyed
		// well's matrix. If generating that matrix fails, including a missing calibrated dye, the
		// filters are rejected.
		int filterCount = 0;
		try
		{
			for (int i = 0; i < wells.length; i++)
			{
				if( dyeList[i] != null && dyeList[i].length > 0 )
				{
					float[][] pureSpectraMatrix = matrix.generateDyeMatrix(i);
					filterCount = pureSpectraMatrix[0].length; // this is the number of bins in our pure spectra
					break;
				}
			}
		}
		catch (MissingCalibratedDyeException exc)
		{
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
		// now make a mask.
		boolean[] binMask = new boolean[filterCount];
		Arrays.fill(binMask, false);

		// Change the mask for filters we enable
		for (int i = 0; i < onFilters.length; i++)
		{
			// Each entry of onFilters is used directly as a bin index. Example: onFilters {0,2}
			// with 4 bins gives the mask [true,false,true,false].
			binMask[onFilters[i]] = true;
		}

		// The same array is handed to pseudoInverse for every well, so it is reused across wells.
		float[] svd = new float[onFilters.length]; // sized to the number of enabled filters

		// for all wells...
		for (int i = 0; i < wells.length; i++)
		{
			if( dyeList[i] != null && dyeList[i].length > 0 )
			{
				float[][] pureSpectraMatrix;
				try
				{
					pureSpectraMatrix = matrix.generateDyeMatrix(i);
				}
				catch (Exception e)
				{
					return false;
				}

				int dyeCount = pureSpectraMatrix.length;
				// Rows are enabled bins and columns are dyes. Example: 3 dyes over 4 bins with 2
				// enabled gives a 3×4 source and a 2×3 result.
				float[][] transposedPureSpectraMatrix = new float[onFilters.length][dyeCount];

				// for all bins, but skipping disabled ones...
				int ub = 0;
				for (int bi = 0; bi < binMask.length; bi++)
				{
					if( !binMask[bi] )
						continue;
					// for all dyes...
					for (int di = 0; di < dyeCount; di++)
					{
						// now fill the bins in their enabled arrangement
						transposedPureSpectraMatrix[ub][di] = pureSpectraMatrix[di][bi];
					}
					// ub counts the enabled bins written so far, so enabled bins fill consecutive
					// rows in ascending bin order.
					ub++;
				}

				try
				{
					// Only whether pseudoInverse throws matters, because its result is not used.
					// An exception rejects the chosen filters for this well.
					SMatrix.pseudoInverse(transposedPureSpectraMatrix, svd);
				}
				catch (Exception e)
				{
					return false;
				}
			}
		}
		// This is reached only when every dyed well passed. Wells without dyes are never checked.
		return true;
	}

	/**
	 * Returns a localized label that names this validator.
	 */
	@Override
	public String getName()
	{
		return I18nHelper.getMessage(PreStartRunTcProtocolValidator.class, "PreStartRunTcProtocolValidator.PROTOCOL_VALIDATOR");
	}
}
