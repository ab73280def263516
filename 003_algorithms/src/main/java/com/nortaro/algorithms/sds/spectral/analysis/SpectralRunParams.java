package com.nortaro.algorithms.sds.spectral.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

/*
 * SpectralRunParams
 * 
 * This class provides a container for the spectral run parameters
 * 
 * 
 *
 */
public class SpectralRunParams implements IParameterMap<Integer>, ISpectralAnalysisKeys
{
	/* The run parameters shall provide information about the number of cycles, filters, and rows 
	 *  of the amplification data (will be used to specify array dependencies) 
	 * 
	 */
	
	// --- run parameters 
	int numberCycles;
	/**
	 * A count whose key is missing stays 0, so arrays sized from it are empty.
	 */
	int numberRows;
	int numberColumns;
	int numberDyes;
	int numberFilters;
	
	/**
	 * Constructor
	 * 
	 * Takes run parameters map
	 * 
	 * @param runParams -  the algorithm or instance holding the actually require algorithm 
	 * 					   parts --> parameters 
	 */
	protected SpectralRunParams(IParameterMap<Integer> runParams) {
		// Only cycles, rows, columns, dyes and filters are read here. FilterQuantAztec takes the
		// frame and filter counts from the image data instead.
		setParams(runParams.getParameterMap());
	}
	
	/**
	 * @return the run parameters as a single map 
	 */
	public Map<String, Integer> getParameterMap() {
		// A new map is built on each call, so changing it does not change these fields.
		Map<String, Integer> p = new HashMap<String, Integer>();
		p.put( NUMBER_CYCLES, this.numberCycles );
		p.put( NUMBER_ROWS, this.numberRows );
		p.put( NUMBER_COLUMNS, this.numberColumns );
		p.put( NUMBER_DYES, this.numberDyes );
		p.put( NUMBER_FILTERS, this.numberFilters);
		return p;
	}
	
	
	/**
	 * @param p run parameter map
	 */
	protected void setParams(Map<String, Integer> p) {
		Integer value;
		
		// Missing keys and null values leave the current count, which is 0 unless a setter changed
		// it.
		if ( (value = p.get(NUMBER_CYCLES)) != null )
			this.numberCycles = value;
		if ( (value = p.get(NUMBER_ROWS)) != null )
			this.numberRows = value;
		if ( (value = p.get(NUMBER_FILTERS)) != null )
			this.numberFilters = value;
		if ( (value = p.get(NUMBER_DYES)) != null )
			this.numberDyes = value;
		if ( (value = p.get(NUMBER_COLUMNS)) != null )
		this.numberColumns = value;
	}
	
	//--- get and set of the parameters... ---
	protected int getNumberColumns() {
		return numberColumns;
	}
	protected void setNumberColumns(int numberColumns) {
		this.numberColumns = numberColumns;
	}
	protected int getNumberCycles() {
		return numberCycles;
	}
	protected void setNumberCycles(int numberCycles) {
		this.numberCycles = numberCycles;
	}
	protected int getNumberRows() {
		return numberRows;
	}
	protected void setNumberRows(int numberRows) {
		this.numberRows = numberRows;
	}
	protected int getNumberDyes() {
		return numberDyes;
	}
	protected void setNumberDyes(int numberDyes) {
		this.numberDyes = numberDyes;
	}
	protected int getNumberFilters() {
		return numberFilters;
	}
	protected void setNumberFilters(int numberFilters) {
		this.numberFilters = numberFilters;
	}
}
