package com.nortaro.sds.platform.analysis;

import com.nortaro.algorithms.sds.expression.SASettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Defines the DDCt analysis settings.
 */
public interface IDDCtAnalysisSettings extends IAnalysisSettings {
	/**
	 * Efficiency values range and default.
	 */
	Double MINIMUM_EFFICIENCY = 0.01;
	Double MAXIMUM_EFFICIENCY = 1.5;
	Double DEFAULT_EFFICIENCY = 1.0;

	/**
	 * Confidence levels.
	 */
	public static final Double CONFIDENCE_95 = 95.0;
	public static final Double CONFIDENCE_97 = 97.0;
	public static final Double CONFIDENCE_99 = 99.0;
	public static final Double CONFIDENCE_99_5 = 99.5;
	public static final Double CONFIDENCE_99_7 = 99.7;
	public static final Double CONFIDENCE_99_9 = 99.9;
	public static final double DEFAULT_R_Q_CONFIDENCE = CONFIDENCE_95;
	public static final int DEFAULT_R_Q_STDEV_MULTIPLIER = 1;
	public static final boolean DEFAULT_MULTIPLEX = false;
	public static final boolean DEFAULT_ADVANCED = true;
	public static final boolean DEFAULT_OUTLIER_OMISSION = false;
	public static final boolean DEFAULT_OUTLIER_THRESHOLD_ENABLED = false;
	public static final double DEFAULT_OUTLIER_THRESHOLD = 1.0;

	public static final double MINIMUM_DELTA_CT_THRESHOLD_VALUE = -999.9;
	public static final double MAXIMUM_DELTA_CT_THRESHOLD_VALUE = 999.9;

	/**
	 * Property name for exposure of existing detector efficiencies.
	 */
	public static final String EFFICIENCY_MAP = "EfficiencyMap";

	/**
	 * Value representing multiple endogenous controls, (used when getter
	 * returns a string or when setter is provided one.
	 */
	public static final String MULTI_ENDOGENOUS_CONTROLS_PROPERTY = "MultiEndogenousControls";
	public static final String MULTI_ENDOGENOUS_CONTROLS = "IDDCtAnalysisSettings.MULTIPLE_CONTROLS";
	public static final String OBJECT_NAME_PROPERTY = "IDDCtAnalysisSettings.OBJECT_NAME_PROPERTY";
	public static final String MULTIPLEX_PROPERTY = "IDDCtAnalysisSettings.MULTIPLEX_PROPERTY";
	public static final String ADVANCED_PROPERTY = "IDDCtAnalysisSettings.ADVANCED_PROPERTY";
	public static final String CALIBRATOR_PROPERTY = "IDDCtAnalysisSettings.CALIBRATOR_PROPERTY";
	public static final String CALIBRATOR_BIOGROUP_PROPERTY = "IDDCtAnalysisSettings.CALIBRATOR_BIOGROUP_PROPERTY";
	public static final String ENDOGENOUS_CONTROL_PROPERTY = "IDDCtAnalysisSettings.ENDOGENOUS_CONTROL_PROPERTY";
	public static final String R_Q_CONFIDENCE_PROPERTY = "IDDCtAnalysisSettings.RQ_CONFIDENCE_PROPERTY";
	public static final String R_Q_STDEV_MULTIPLIER_PROPERTY = "IDDCtAnalysisSettings.RQ_STDEV_MULTIPLIER_PROPERTY";
	public static final String THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY = "IDDCtAnalysisSettings.THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY";
	public static final String DELTA_CT_THRESHOLD_PROPERTY = "IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY";

	/**
	 * Possible confidence values
	 */
	public static final Double[] RQ_CONFIDENCE = {
			CONFIDENCE_95,
			CONFIDENCE_97,
			CONFIDENCE_99,
			CONFIDENCE_99_5,
			CONFIDENCE_99_7,
			CONFIDENCE_99_9,
	};

	// RQ standard deviation multiplier range.
	public static final int STDEV_MULTIPLIER_MIN = 1;
	public static final int STDEV_MULTIPLIER_MAX = 3;

	/**
	 * Returns the calibrator.
	 *
	 * @return the calibrator.
	 */
	String getCalibrator();

	/**
	 * Sets the calibrator.
	 *
	 * @param calibrator the calibrator.
	 */
	void setCalibrator(String calibrator);

	/**
	 * Returns the bio-group calibrator.
	 *
	 * @return the calibrator.
	 */
	String getBiogroupCalibrator();

	/**
	 * Sets the bio-group calibrator.
	 *
	 * @param biogroupCalibrator the calibrator.
	 */
	public void setBiogroupCalibrator(String biogroupCalibrator);

	/**
	 * Returns the endogenous control.
	 *
	 * @return the endogenous control.
	 */
	String getEndogenousControl();

	/**
	 * Sets the endogenous control.
	 *
	 * @param endogenousControl the endogenous control.
	 */
	void setEndogenousControl(String endogenousControl);

	/**
	 * Returns the multiple endogenous controls.
	 * @return multiple endogenous controls
	 */
	public String[] getMultiEndogenousControls();

	/**
	 * Sets the multiple endogenous controls.
	 * @param multiEndogenousControls array of controls
	 */
	public void setMultiEndogenousControls(String[] multiEndogenousControls);

	/**
	 * Returns the R and Q confidence value.
	 *
	 * @return the R and Q confidence value.
	 */
	double getRQConfidence();

	/**
	 * Sets the R and Q confidence value.
	 *
	 * @param confidence the R and Q confidence value.
	 */
	void setRQConfidence(double confidence);

	/**
	 * Returns the R and Q confidence standard deviation multiplier value.
	 *
	 * @return the R and Q confidence standard deviation multiplier value.
	 */
	int getRQStdevMultiplier();

	/**
	 * Sets the R and Q confidence standard deviation multiplier value.
	 *
	 * @param multiplier the R and Q confidence standard deviation multiplier value.
	 */
	void setRQStdevMultiplier(int multiplier);

	/**
	 * Set whether omission of possible suspect replicates should be performed from
	 * compute statistics to determine the suspect replicates and automatically make use of them.
	 */
	void setAutomaticOutlierOmissionEnabled(boolean outlierRemovalEnabled);

	/**
	 * Returns whether to automatically omit outlier replicates.
	 */
	boolean isAutomaticOutlierOmissionEnabled();

	
	/**
	 * Set whether the omission of possible suspect replicates based on a
	 * threshold should be rendered effective.
	 */
	void setThresholdOutlierOmissionEnabled(boolean threshold);

	/**
	 * Returns whether to use deltaCtThreshold dropouts.
	 */
	boolean isThresholdOutlierOmissionEnabled();

	/**
	 * Set the DCT threshold to use for omissions
	 */
	void setDeltaCtThreshold(double tds);

	/**
	 * Returns DCT threshold to use
	 */
	double getDeltaCtThreshold();

	/**
	 * Sets whether multiplexing is enabled.
	 *
	 * @param multiplex the multiplexing flag.
	 */
	void setMultiplex(boolean multiplex);

	/**
	 * Returns if multiplexing is enabled or not.
	 *
	 * @return <code>true</code> if multiplexing is enabled and <code>false</code> otherwise.
	 */
	boolean isMultiplex();

	/**
	 * Sets the advanced flag.
	 *
	 * @param advanced the advanced flag.
	 */
	void setAdvanced(boolean advanced);

	/**
	 * Returns the advanced flag.
	 *
	 * @return <code>true</code> enables advanced statistics mode and <code>false</code> otherwise.
	 */
	boolean isAdvanced();

	/**
	 * Returns the efficiency map.
	 *
	 * @return the efficiency map.
	 */
	Map<String, String> getEfficiencyMap();

	/**
	 * Sets the efficiency map.
	 *
	 * @param efficiencyMap the efficiency map.
	 */
	void setEfficiencyMap(Map<String, String> efficiencyMap);

	class Helper
	{
		private static Map<String,String> getEfficiencyMap(IDDCtAnalysisSettings settings, boolean createIfMissing )
		{
			Map<String, String> em = settings.getEfficiencyMap();

			// create and attach an empty map if none is set
			if ( em == null )
			{
				em = new HashMap<String, String>();
				settings.setEfficiencyMap( em );
			}

			return em;
		}

		
		public static void setEfficiency( IDDCtAnalysisSettings settings, String detectorName, double efficiency )
		{
			Map<String,String> em = getEfficiencyMap( settings, true );	
			em.put( detectorName, Double.toString( efficiency ) );			
		}
		

		public static double getEfficiency( IDDCtAnalysisSettings settings, String detectorName )
		{
			double eff = DEFAULT_EFFICIENCY;
			
			Map<String,String> em = getEfficiencyMap( settings, false );

			if ( em != null )
			{
				String effStr = em.get( detectorName );
				try
				{
					eff = Double.parseDouble( effStr );
				}
				catch (Exception e)
				{
					// parsing error -- ignore here (just default)
				}
			}
			
			return eff;
		}
				
		public static Set<String> getDetectorsWithKnownEfficiency( IDDCtAnalysisSettings settings )
		{
			Map<String, String> em = getEfficiencyMap( settings, true );
			
			return em.keySet();	
		}
		
		public static void clearEfficiencyMap( IDDCtAnalysisSettings settings )
		{
			Map<String, String> em = getEfficiencyMap( settings, true );
		
			em.clear();
		}
		
		
		public static void copy( IDDCtAnalysisSettings src, IDDCtAnalysisSettings dst )
		{
			dst.setAutomaticOutlierOmissionEnabled( src.isAutomaticOutlierOmissionEnabled() );
			dst.setCalibrator( src.getCalibrator() );
			dst.setBiogroupCalibrator( src.getBiogroupCalibrator() );

			dst.setDeltaCtThreshold( src.getDeltaCtThreshold() );
			
			dst.setEndogenousControl( src.getEndogenousControl() );
			dst.setMultiEndogenousControls(src.getMultiEndogenousControls());
			
			dst.setObjectName( src.getObjectName() );	// from IAnalysisSettings
			
			dst.setRQConfidence( src.getRQConfidence() );
			dst.setRQStdevMultiplier(src.getRQStdevMultiplier());
			dst.setThresholdOutlierOmissionEnabled( src.isThresholdOutlierOmissionEnabled() );
			dst.setMultiplex( src.isMultiplex() );
			dst.setAdvanced( src.isAdvanced() );
			
			// need to copy the whole efficiency map ...
			
			Set<String> knownDetSet = getDetectorsWithKnownEfficiency( src );
			
			if ( knownDetSet != null )
			{
				for (String detector : knownDetSet)
				{
					double efficiency = getEfficiency( src, detector );
				
					setEfficiency( dst, detector, efficiency );
				}
			}
		}

		public static Map createSASettingsFrom( IDDCtAnalysisSettings src)
		{
			Map settings = SASettings.createRQSettings( false ); // don't populate here -- populated below

			String ctrl = src.getEndogenousControl();
			
			boolean isMultiCtrl = IDDCtAnalysisSettings.MULTI_ENDOGENOUS_CONTROLS.equals(ctrl);

			settings.put(SASettings.CONTROL_DETECTOR, isMultiCtrl ? src.getMultiEndogenousControls() : ctrl);
			settings.put(SASettings.CALIBRATOR_SAMPLE, src.getCalibrator() );
			settings.put(SASettings.RQ_CONFIDENCE, src.getRQConfidence() );
			settings.put(SASettings.ADVANCED, src.isAdvanced());
			settings.put(SASettings.RQ_STDEV_MULTIPLIER, src.getRQStdevMultiplier());
			settings.put(SASettings.DCT_DROPOUT, src.isThresholdOutlierOmissionEnabled() );
			settings.put(SASettings.DCT_DROPOUT_THRESHOLD, src.getDeltaCtThreshold() );
			settings.put(SASettings.AUTO_OUTLIER_REMOVAL, src.isAutomaticOutlierOmissionEnabled() );

			HashMap<String, String> effMap = new HashMap<String,String>();

			settings.put(SASettings.DETECTOR_EFFICIENCY_MAP, effMap );
			
			Set<String> knownDetSet = getDetectorsWithKnownEfficiency( src );
			
			if ( knownDetSet != null )
			{
				for (String detector : knownDetSet)
				{
					double efficiency = getEfficiency( src, detector );
				
					effMap.put( detector, Double.toString(efficiency) );
				}
				
			}
			return settings;
		}

	}
}
