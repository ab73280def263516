/*
 * Copies detector settings between objects and merges a list of them into one object in two ways.
 * createAverageDetectorSettings returns a live view over the caller's list: each getter recomputes
 * from the list on every call until its setter stores an override. createSummaryDetectorSettings
 * instead takes a snapshot. It compares each field with the first element, uses the supplied
 * defaults where detectors differ, and builds a plain value holder through createDetectorSettings.
 * Both merged objects report a null name and isCreatedByUser false, and throw
 * UnsupportedOperationException from those two setters.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helper methods for copying and combining the settings of several detectors.
 */
public class DetectorSettingsUtil {

	private DetectorSettingsUtil() {
		super();
	}

	/**
	 * The six analysis values are written before the object name and user flag. A dst built by
	 * this class throws UnsupportedOperationException at setCreatedByUser, after those six values
	 * have already been copied.
	 */
	public static void copySettings(IDetectorSettings src, IDetectorSettings dst) {
		dst.setAutoBaseline(src.isAutoBaseline());
		dst.setAutoCt(src.isAutoCt());
        dst.setThreshold(src.getThreshold());
        dst.setBaselineStart(src.getBaselineStart());
        dst.setBaselineStop(src.getBaselineStop());

        dst.setConfidenceLevel(src.getConfidenceLevel());
        dst.setCreatedByUser(src.isCreatedByUser());
        dst.setObjectName(src.getObjectName());
	}

	/**
	 * Returns an IDetectorSettings object whose getters report the average over the given list
	 * (the majority for boolean properties), unless a value has been set explicitly on it.
	 *
	 * @param detectorSettingsList The list of (IDetectorSettings) associated with each detector
	 *
	 * @return IDetectorSettings An instance representing the average of the given settings.
	 *
	 * @throws IllegalArgumentException if the list is null or empty
	 */
	public static IDetectorSettings createAverageDetectorSettings (final List<IDetectorSettings> detectorSettingsList) {

		// Rejecting an empty list keeps the averaging getters from dividing by zero.
		if (null == detectorSettingsList || detectorSettingsList.size() == 0) {
			throw new IllegalArgumentException("there must be at least one IDetectorSettings object");
		}

		// Each boxed field stays null until its setter runs, and null means compute from the list.
		// The list is captured by reference, so later changes to it show up in the next getter
		// call.
		IDetectorSettings averageDetectorSettings = new IDetectorSettings() {
			private Boolean mIsAutoBaseline;
			private Boolean mIsAutoCt;
			private Double mThreshold;
			private Integer mBaselineStart;
			private Integer mBaselineStop;
			private Double mConfidenceLevel;

			public void setAutoBaseline(boolean isAutoBaseline) {
				mIsAutoBaseline = isAutoBaseline;
			}

			public boolean isAutoBaseline() {
				if (null != mIsAutoBaseline) {
					return mIsAutoBaseline.booleanValue();
				}

				// A strict majority is required: 3 true and 1 false gives true, while a 2–2 tie
				// gives false.
				int trueTally = 0;
				int falseTally = 0;
				IDetectorSettings detectorSettings;
				for (Iterator<IDetectorSettings> it = detectorSettingsList.iterator(); it.hasNext();) {
					detectorSettings = it.next();
					if (detectorSettings.isAutoBaseline()) {
						trueTally++;
					}
					else {
						falseTally++;
					}
				}

				if (trueTally > falseTally) {
					return true;
				}
				else {
					return false;
				}
			}

			public void setBaselineStart(int baselineStart) {
				mBaselineStart = baselineStart;
			}

			public int getBaselineStart() {
				if (null != mBaselineStart) {
					return mBaselineStart.intValue();
				}

				// Integer division truncates: starts of 3, 4 and 4 sum to 11 and average to 3.
				int total = 0;
				for (Iterator<IDetectorSettings> it = detectorSettingsList.iterator(); it.hasNext();) {
					IDetectorSettings detectorSettings = it.next();
					total += detectorSettings.getBaselineStart();
				}

				return total / detectorSettingsList.size();
			}

			public void setBaselineStop(int baselineStop) {
				mBaselineStop = baselineStop;
			}

			public int getBaselineStop() {
				if (null != mBaselineStop) {
					return mBaselineStop.intValue();
				}

				// Same truncating integer average as the baseline start, e.g. stops 40, 40 and 41
				// give 40.
				int total = 0;
				for (Iterator<IDetectorSettings> it = detectorSettingsList.iterator(); it.hasNext();) {
					IDetectorSettings detectorSettings = it.next();
					total += detectorSettings.getBaselineStop();
				}

				return total / detectorSettingsList.size();
			}

			public double getConfidenceLevel() {
				if (null != mConfidenceLevel) {
					return mConfidenceLevel.doubleValue();
				}

				// Averaged in double, so no truncation, e.g. 0.95 and 0.99 give about 0.97.
				double total = 0;
				for (Iterator<IDetectorSettings> it = detectorSettingsList.iterator(); it.hasNext();) {
					IDetectorSettings detectorSettings = it.next();
					total += detectorSettings.getConfidenceLevel();
				}

				return total / detectorSettingsList.size();
			}

			public void setConfidenceLevel(double confidenceLevel) {
				mConfidenceLevel = confidenceLevel;
			}

			public void setAutoCt(boolean isAutoCt) {
				mIsAutoCt = isAutoCt;
			}

			public boolean isAutoCt() {
				if (null != mIsAutoCt) {
					return mIsAutoCt.booleanValue();
				}

				// Same strict-majority vote as isAutoBaseline, with ties giving false.
				int trueTally = 0;
				int falseTally = 0;
				IDetectorSettings detectorSettings;
				for (Iterator<IDetectorSettings> it = detectorSettingsList.iterator(); it.hasNext();) {
					detectorSettings = it.next();
					if (detectorSettings.isAutoCt()) {
						trueTally++;
					}
					else {
						falseTally++;
					}
				}

				if (trueTally > falseTally) {
					return true;
				}
				else {
					return false;
				}
			}

			public void setThreshold(double threshold) {
				mThreshold = threshold;
			}

			public double getThreshold() {
				if (null != mThreshold) {
					return mThreshold.doubleValue();
				}

				// Thresholds of 0.5 and 1.0 average to 0.75.
				double total = 0;
				for (Iterator<IDetectorSettings> it = detectorSettingsList.iterator(); it.hasNext();) {
					IDetectorSettings detectorSettings = it.next();
					total += detectorSettings.getThreshold();
				}

				return total / (double) detectorSettingsList.size();
			}

			// The merged view has no name of its own, so renaming is refused.
			public void setObjectName(String objectName) {
				throw new UnsupportedOperationException();
			}

			public String getObjectName() {
				return null;
			}

			public boolean isCreatedByUser() {
				return false;
			}

			public void setCreatedByUser(boolean isInput) {
				throw new UnsupportedOperationException();
			}
		};

		return averageDetectorSettings;
	}

	/**
	 * Builds one IDetectorSettings from the given list. Each field that is the same for all
	 * detectors takes that value; a field that differs takes the value from
	 * defaultDetectorSettings and its property key is added to mixedFields.
	 *
	 * @param detectorSettingsList The list of (IDetectorSettings) associated with each detector
	 * @param defaultDetectorSettings Supplies the values for fields that differ between detectors
	 * @param mixedFields Receives the property keys of the fields that differ between detectors
	 *
	 * @return An IDetectorSettings instance
	 *
	 * @throws IllegalArgumentException if the list is null or empty
	 */
	public static IDetectorSettings createSummaryDetectorSettings(
				List<IDetectorSettings> detectorSettingsList,
				IDetectorSettings defaultDetectorSettings,
				Set<String> mixedFields) {

		// Every field below reads the first element, so an empty list is rejected first.
		if (null == detectorSettingsList || detectorSettingsList.size() == 0) {
			throw new IllegalArgumentException(I18nHelper.getMessage(DetectorSettingsUtil.class, "DetectorSettingsUtil.DETECTOR_SETTINGS_ERROR"));
		}

		boolean isAutoBaseline;
		int baselineStart;
		int baselineStop;
		double confidenceLevel;
		boolean isAutoCt;
		double threshold;

		String PROPERTY_KEY;

		// Each field starts from the first detector's value. At the first mismatch its key goes
		// into mixedFields, the default's value is taken and the scan stops. For example,
		// thresholds 0.2, 0.2, 0.3 add the threshold key and use the default threshold.
		isAutoBaseline = detectorSettingsList.get(0).isAutoBaseline();

		for (IDetectorSettings detectorSettings : detectorSettingsList) {
			if (detectorSettings.isAutoBaseline() != isAutoBaseline) {

				PROPERTY_KEY = "IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY";
				mixedFields.add(PROPERTY_KEY);
				isAutoBaseline = defaultDetectorSettings.isAutoBaseline();
				break;
			}
		}

		baselineStart = detectorSettingsList.get(0).getBaselineStart();
		for (IDetectorSettings detectorSettings : detectorSettingsList) {
			if (detectorSettings.getBaselineStart() != baselineStart) {
				PROPERTY_KEY = "IDetectorSettings.BASELINE_START_PROPERTY_KEY";
				mixedFields.add(PROPERTY_KEY);
				baselineStart = defaultDetectorSettings.getBaselineStart();
				break;
			}
		}

		baselineStop = detectorSettingsList.get(0).getBaselineStop();
		for (IDetectorSettings detectorSettings : detectorSettingsList) {
			if (detectorSettings.getBaselineStop() != baselineStop) {
				PROPERTY_KEY = "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY";
				mixedFields.add(PROPERTY_KEY);
				baselineStop = defaultDetectorSettings.getBaselineStop();
				break;
			}
		}

		confidenceLevel = detectorSettingsList.get(0).getConfidenceLevel();
		for (IDetectorSettings detectorSettings : detectorSettingsList) {
			// Doubles are compared exactly, so values that differ only by rounding count as mixed.
			if (detectorSettings.getConfidenceLevel() != confidenceLevel) {
				PROPERTY_KEY = "IDetectorSettings.CONFIDENCE_LEVEL_PROPERTY_KEY";
				mixedFields.add(PROPERTY_KEY);
				confidenceLevel = defaultDetectorSettings.getConfidenceLevel();
				break;
			}
		}

		isAutoCt = detectorSettingsList.get(0).isAutoCt();
		for (IDetectorSettings detectorSettings : detectorSettingsList) {
			if (detectorSettings.isAutoCt() != isAutoCt) {
				PROPERTY_KEY = "IDetectorSettings.AUTO_Ct_PROPERTY_KEY";
				mixedFields.add(PROPERTY_KEY);
				isAutoCt = defaultDetectorSettings.isAutoCt();
				break;
			}
		}

		threshold = detectorSettingsList.get(0).getThreshold();
		for (IDetectorSettings detectorSettings : detectorSettingsList) {
			if (detectorSettings.getThreshold() != threshold) {
				PROPERTY_KEY = "IDetectorSettings.THRESHOLD_PROPERTY_KEY";
				mixedFields.add(PROPERTY_KEY);
				threshold = defaultDetectorSettings.getThreshold();
				break;
			}
		}

		// Only the six analysis values are carried over; the name and user flag come from the
		// holder's fixed answers.
		return createDetectorSettings(isAutoBaseline, baselineStart, baselineStop, confidenceLevel, isAutoCt, threshold);
	}

	/**
	 * Builds a mutable holder initialised from the final parameters; its setters overwrite those
	 * copies and never touch the source list.
	 */
	protected static IDetectorSettings createDetectorSettings(
			final boolean isAutoBaseline,
			final int baselineStart,
			final int baselineStop,
			final double confidenceLevel,
			final boolean isAutoCt,
			final double threshold) {


		IDetectorSettings detectorSettings = new IDetectorSettings() {
			private boolean mIsAutoBaseline = isAutoBaseline;
			private int mBaselineStart = baselineStart;
			private int mBaselineStop = baselineStop;
			private double mConfidenceLevel = confidenceLevel;
			private boolean mIsAutoCt = isAutoCt;
			private double mThreshold = threshold;

			public void setAutoBaseline(boolean isAutoBaseline) {
				mIsAutoBaseline = isAutoBaseline;
			}

			public boolean isAutoBaseline() {
				return mIsAutoBaseline;
			}

			public void setBaselineStart(int baselineStart) {
				mBaselineStart = baselineStart;
			}

			public int getBaselineStart() {
				return mBaselineStart;
			}

			public void setBaselineStop(int baselineStop) {
				mBaselineStop = baselineStop;
			}

			public int getBaselineStop() {
				return mBaselineStop;
			}

			public double getConfidenceLevel() {
				return mConfidenceLevel;
			}

			public void setConfidenceLevel(double confidenceLevel) {
				mConfidenceLevel = confidenceLevel;
			}

			public void setAutoCt(boolean isAutoCt) {
				mIsAutoCt = isAutoCt;
			}

			public boolean isAutoCt() {
				return mIsAutoCt;
			}

			public void setThreshold(double threshold) {
				mThreshold = threshold;
			}

			public double getThreshold() {
				return mThreshold;
			}

			public void setObjectName(String objectName) {
				throw new UnsupportedOperationException();
			}

			public String getObjectName() {
				return null;
			}

			public boolean isCreatedByUser() {
				return false;
			}

			public void setCreatedByUser(boolean isInput) {
				throw new UnsupportedOperationException();
			}
		};

		return detectorSettings;
	}
}
