package com.nortaro.algorithms.sds.spectral.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

/*
 * SpectralAlgParams
 * 
 * This class provides a container for the spectral algorithmic parameters 
 * 
 * 
 *
 */
public class SpectralAlgParams implements IParameterMap<Object>, ISpectralAnalysisKeys
{
	/* The algorithm parameters shall define various thresholds and parameters used to control 
	 * some of the analysis procedures.
	 *   
	 */
	
	// --- algorithm specific parameters 
	private int percentPeakDistQuant = 80;		
	/**
	 * Defaults stay in effect when a key is absent or its value has a different type.
	 */
	private double minimumValuePassiveRef = 10;	
	private String filterType = FILTER_NONE;
	private int offScaleValue = 64000;
	
	/**
	 * Constructor
	 * 
	 * @param algParams - a container or instance holding the actually require algorithm parts --> parameters 
	 */
	protected SpectralAlgParams(IParameterMap<Object> algParams) {
		setParams(algParams.getParameterMap());
	}
	
	/**
	 * Constructor
	 */
	protected SpectralAlgParams() {
		
	}
	
	@Override
	/**
	 * @return the algorithmic parameter as a single map 
	 */
	public Map<String, Object> getParameterMap() {
		// A new map is built on each call, so changing it does not change these fields.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put( PERCENT_PEAK_DIST_QUANT, this.percentPeakDistQuant );
		p.put(MINIMUM_VALUE_PASSIVE_REF, this.minimumValuePassiveRef);
		p.put(FILTER_TYPE, this.filterType);
		p.put(OFF_SCALE_VALUE, this.offScaleValue);
		return p;
	}
	
	/**
	 * @param p algorithm parameter map
	 */
	protected void setParams(Map<String, Object> p) {
		Object value;
		
		// A null or wrongly typed value fails instanceof and is ignored. For example, a Long
		// percentage or an Integer passive reference minimum keeps the default.
		if ( (value = p.get(PERCENT_PEAK_DIST_QUANT)) instanceof Integer )
			this.percentPeakDistQuant = (Integer) value;
		
		if ( (value = p.get(MINIMUM_VALUE_PASSIVE_REF)) instanceof Double )
			this.minimumValuePassiveRef = (Double) value;
		
		if ( (value = p.get(FILTER_TYPE)) instanceof String )
			this.filterType = (String) value;
		
		if ( (value = p.get(OFF_SCALE_VALUE)) instanceof Integer )
			this.offScaleValue = (Integer) value;
	}
	
	//--- get and set of the actual parameters... ---
	/**
	 * @return the percentPeakDistQuant
	 */
	protected int getPercentPeakDistQuant() {
		return percentPeakDistQuant;
	}

	/**
	 * @param percentPeakDistQuant the percentPeakDistQuant to set
	 */
	protected void setPercentPeakDistQuant(int percentPeakDistQuant) {
		this.percentPeakDistQuant = percentPeakDistQuant;
	}
	
	/**
	 * @return the minimumValuePassiveRef
	 */
	protected double getMinimumValuePassiveRef() {
		return minimumValuePassiveRef;
	}

	/**
	 * @param minimumValuePassiveRef the minimumValuePassiveRef to set
	 */
	protected void setMinimumValuePassiveRef(double minimumValuePassiveRef) {
		this.minimumValuePassiveRef = minimumValuePassiveRef;
	}
	
	/**
	 * @return the filterType
	 */
	protected String getFilterType() {
		return filterType;
	}

	/**
	 * @param filterType the filterType to set
	 */
	protected void setFilterType(String filterType) {
		this.filterType = filterType;
	}
	
	/**
	 * @return the offScaleValue
	 */
	protected int getOffScaleValue() {
		return offScaleValue;
	}

	/**
	 * @param offScaleValue the offScaleValue to set
	 */
	protected void setOffScaleValue(int offScaleValue) {
		this.offScaleValue = offScaleValue;
	}
}
