package com.nortaro.sds.platform.analysis;

public interface IConfidenceSettings extends IAnalysisSettings
{
	/**
	 * Possible values for confidence settings.
	 */
	public static final double[] CONFIDENCE_VALUES = {0.95, 0.97, 0.99, 0.995, 0.997, 0.999};
	public static final double DEFAULT_CONFIDENCE_VALUE = 0.99;
	public static final String CONFIDENCE_VALUE = "IConfidenceSettings.CONFIDENCE_VALUE";

	/**
	 * Returns the confidence value.
	 *
	 * @return the confidence value.
	 */
	double getConfidenceValue();

	/**
	 * Sets the confidence value.
	 *
	 * @param confidenceValue the confidence value.
	 */
	void setConfidenceValue(double confidenceValue);

	/**
	 * Returns if settings was created by the user or is mirror of global settings.
	 *
	 * @return <code>true</code> if the user created the settings and <code>false</code> otherwise.
	 */
	boolean isCreatedByUser();

	/**
	 * Sets this confidence settings is user-defined.
	 *
	 * @param createdByUser whether the user created the settings
	 */
	void setCreatedByUser(boolean createdByUser);
}
