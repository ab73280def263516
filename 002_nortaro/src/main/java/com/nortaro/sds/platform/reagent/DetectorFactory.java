package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;

/**
 * Factory class for {@link Detector }class
 * Ensures that all new Detectors are validly created.
 */
public class DetectorFactory extends AbstractLibraryItemFactory<IDetector>
{
	/**
	 * Created eagerly when the class loads; every caller shares this instance.
	 */
	private static final DetectorFactory INSTANCE = new DetectorFactory();

	/**
	 * The detector factory is a singleton class.
	 *
	 * @return the single instance
	 */
	public static DetectorFactory getInstance()
	{
		return INSTANCE;
	}

	@Override
	public IDetector createNewItem(String name, Color colour)
	{
		// The reporter is set before the quencher because Detector's quencher setter checks the
		// reporter.
		IDetector newItem = ModelFactory.newDetector(name);
		setLibraryItemDefaults(newItem, name, colour);
		newItem.setPublic(true);
		// With no chemistry given, the reporter defaults to VIC and the quencher to NFQ-MGB.
		newItem.setReporterDyeName(AlleleFactory.getDefaultReporterDye().getName());
		newItem.setQuencherDyeName(AlleleFactory.getDefaultQuencherDye().getName());
		return newItem;
	}

	/**
	 * Creates a new {@link IDetector Detector} item with the specified Chemistry.
	 */
	public IDetector createNewItem(String name, Color colour, Chemistry chemistry)
	{
		IDetector newItem = ModelFactory.newDetector(name);
		setLibraryItemDefaults(newItem, name, colour);
		newItem.setPublic(true);
		newItem.setReporterDyeName(AlleleFactory.getDefaultReporterDyeByChemistry(chemistry).getName());
		// SYBR Green gives the quencher "None" rather than null, so the reporter check is not
		// triggered.
		newItem.setQuencherDyeName(AlleleFactory.getDefaultQuencherDyeByChemistry(chemistry).getName());
		return newItem;
	}

	@Override
	protected String createNewItemName(int number)
	{
		// The number is formatted for the locale before it goes into the message.
		String[] numberStringArray = new String[]{I18nHelper.formatInteger(number)};
		return I18nHelper.getMessage(I18nHelper.class, "NEW_PROBE_NAME", numberStringArray);
	}

	/**
	 * @return The set of detector colours.
	 */
	@Override
	protected Color[] getAvailableColours()
	{
		return ColorUtilities.DETECTOR_COLOURS;
	}

	/**
	 * @return The next fallback detector colour.
	 */
	@Override
	protected Color getNextFallbackColour()
	{
		return ColorUtilities.getNextDetectorColor(this);
	}
}
