package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Provides operations that are specific to baseline settings.
 * 
 * @see IAnalysisProtocol
 * @see IDetectorSettings
 */
public final class BaselineHelper {

	// Error message keys
	private static final String BASELINE_START_OUT_OF_RANGE_ERROR_KEY = "BaselineHelper.BASELINE_START_OUT_OF_RANGE_ERROR";
	private static final String BASELINE_STOP_OUT_OF_RANGE_ERROR_KEY = "BaselineHelper.BASELINE_STOP_OUT_OF_RANGE_ERROR";

	// Baseline spinner values
	/** The baseline step size for increment / decrement operations */
	public static final int BASELINE_STEP_SIZE = 1;

	/**
	 * Initialises a baseline start spinner. The following spinner number model properties are set as follows:
	 * <ul>
	 * <li>minimum - The smaller of the \a maximumBaseline value and 1.
	 * <li>maximum - The smaller of the \a maximumBaseline value and 15.
	 * <li>value - The smaller of the \a maximumBaseline value and 3 if the current value is 0.
	 * <li>step size - 1
	 * </ul>
	 * 
	 * @param spinner the spinner to initialise; cannot be null, must have a spinner number model.
	 * @param maximumBaseline the maximum baseline value for any stage in the analysis protocol.
	 * @throws NullPointerException if the specified spinner is null.
	 * @throws IllegalArgumentException if the specified spinner does not have a spinner number model.
	 * @see #BASELINE_STEP_SIZE
	 */
	public static void initialiseStartSpinner(JSpinner spinner, int maximumBaseline) {
		if (spinner == null) {
			throw new NullPointerException("spinner is null");
		}
		if (!(spinner.getModel() instanceof SpinnerNumberModel)) {
			throw new IllegalArgumentException("The spinner must have a spinner number model");
		}
		SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
		// If maximumBaseline is 10, the result is minimum 1, maximum 10 and value 3. If
		// maximumBaseline is 0, all three are 0.
		model.setMinimum(Math.min(maximumBaseline, 1));
		model.setMaximum(Math.min(maximumBaseline, 15));
		// The model value must be an Integer, otherwise this cast throws ClassCastException.
		int value = ((Integer)model.getValue()).intValue();
		// A value of 0 is treated as unset. Any other current value is kept, even if it lies
		// outside the new limits.
		if (value == 0) {
			model.setValue(Math.min(maximumBaseline, 3)); 
		}
		model.setStepSize(BASELINE_STEP_SIZE);
	}

	/**
	 * Initialises a baseline stop spinner. The following spinner number model properties are set as follows:
	 * <ul>
	 * <li>minimum - The smaller of the \a maximumBaseline value and 3.
	 * <li>maximum - The \a maximumBaseline value.
	 * <li>value - The smaller of the \a maximumBaseline value and 15 if the current value is 0.
	 * <li>step size - 1
	 * </ul>
	 * 
	 * @param spinner the spinner to initialise; cannot be null, must have a spinner number model.
	 * @param maximumBaseline the maximum baseline value for any stage in the analysis protocol.
	 * @throws NullPointerException if the specified spinner is null.
	 * @throws IllegalArgumentException if the specified spinner does not have a spinner number model.
	 * @see #BASELINE_STEP_SIZE
	 */
	public static void initialiseStopSpinner(JSpinner spinner, int maximumBaseline) {
		if (spinner == null) {
			throw new NullPointerException("spinner is null");
		}
		if (!(spinner.getModel() instanceof SpinnerNumberModel)) {
			throw new IllegalArgumentException("The spinner must have a spinner number model");
		}
		SpinnerNumberModel model = (SpinnerNumberModel)spinner.getModel();
		// If maximumBaseline is 20, the result is minimum 3, maximum 20 and value 15. A smaller
		// maximumBaseline caps all three.
		model.setMinimum(Math.min(maximumBaseline, 3));
		model.setMaximum(maximumBaseline);
		int value = ((Integer)model.getValue()).intValue();
		if (value == 0) {
			model.setValue(Math.min(maximumBaseline, 15)); 
		}
		model.setStepSize(BASELINE_STEP_SIZE);
	}

	/**
	 * Adjusts the minimum and maximum values for a pair of baseline spinners to ensure that the following inequality is
	 * true:
	 * <p>
	 * <strong>baseline start <= baseline stop</strong>
	 * <p>
	 * If \a startSpinner has a value that is greater than the current value for \a stopSpinner, then the value of
	 * \a stopSpinner is changed to match that of \a startSpinner. The minimum value for \a stopSpinner is set to be
	 * equal to the current value of \a startSpinner (after any change has been made), and the maximum value for
	 * \a startSpinner is set to be the current value of \a stopSpinner (after any change has been made).
	 * 
	 * @param startSpinner the baseline start spinner; cannot be null, must have a spinner number model.
	 * @param stopSpinner the baseline stop spinner; cannot be null, must have a spinner number model.
	 * @throws NullPointerException if either the startSpinner or stopSpinner parameters are null.
	 * @throws ClassCastException if the startSpinner or stopSpinner do not have a spinner number models.
	 * @see #BASELINE_STEP_SIZE
	 */
	public static void adjustSpinnerLimits(JSpinner startSpinner, JSpinner stopSpinner) {
		// Values are read as Number, but the limits set below are autoboxed Integers.
		int baselineStart = ((Number)startSpinner.getValue()).intValue();
		int baselineStop = ((Number)stopSpinner.getValue()).intValue();

		// For example, start 8 and stop 5 move stop to 8. Stop's minimum then becomes 8 and
		// start's maximum becomes 8.
		if (baselineStart > baselineStop) {
			// Move the end of the range to equal the start
			baselineStop = baselineStart;
			// The value is raised before stop's minimum, so the value never falls below its new
			// minimum.
			stopSpinner.getModel().setValue(baselineStop);
		}
		
		((SpinnerNumberModel)stopSpinner.getModel()).setMinimum(baselineStart);
		((SpinnerNumberModel)startSpinner.getModel()).setMaximum(baselineStop);
	}

	/**
	 * Generates a message indicating the spinner value was out of range for a baseline start value. The message
	 * indicates the range of valid values, which are represented by the minimum and maximum values for the spinner's
	 * model.
	 * 
	 * @param startSpinner the baseline spinner to use in generating the message; cannot be null, must have a
	 *            SpinnerNumberModel.
	 * @return a non-null, non-empty message.
	 * @throws NullPointerException if the specified spinner is null.
	 * @throws ClassCastException if the spinner does not have a spinner number model.
	 */
	public static String getBaselineStartOutOfRangeErrorMessage(JSpinner startSpinner) {
		return getSpinnerOutOfRangeErrorMessage(startSpinner, BASELINE_START_OUT_OF_RANGE_ERROR_KEY);
	}

	/**
	 * Generates a message indicating the spinner value was out of range for a baseline stop value. The message
	 * indicates the range of valid values, which are represented by the minimum and maximum values for the spinner's
	 * model.
	 * 
	 * @param stopSpinner the baseline spinner to use in generating the message; cannot be null, must have a
	 *            SpinnerNumberModel.
	 * @return a non-null, non-empty message.
	 * @throws NullPointerException if the specified spinner is null.
	 * @throws ClassCastException if the spinner does not have a spinner number model.
	 */
	public static String getBaselineStopOutOfRangeErrorMessage(JSpinner stopSpinner) {
		return getSpinnerOutOfRangeErrorMessage(stopSpinner, BASELINE_STOP_OUT_OF_RANGE_ERROR_KEY);
	}

	/**
	 * The message reports the model's current limits, so call it after adjustSpinnerLimits to show
	 * the effective range. Both limits must be Integer instances.
	 */
	private static String getSpinnerOutOfRangeErrorMessage(JSpinner spinner, String messageKey) {
		SpinnerNumberModel spinnerNumberModel = (SpinnerNumberModel)spinner.getModel();
		String[] arguments = new String[] {
				I18nHelper.formatInteger(((Integer)spinnerNumberModel.getMinimum()).intValue()),
				I18nHelper.formatInteger(((Integer)spinnerNumberModel.getMaximum()).intValue()) };
		return I18nHelper.getMessage(BaselineHelper.class, messageKey, arguments);		
	}

	private BaselineHelper() {
		// Suppress instantiation of helper class
	}
}
