/*
 * Mutable holder for seven integer run dimensions, all 0 until set. getParameterMap rebuilds a map
 * from the current values on each call and also stores it in runParams. getRunParams therefore
 * returns whichever map was last built or passed to setRunParams, and null before either happens.
 */
package com.nortaro.algorithms.sds.clientModel;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.spectral.analysis.ISpectralAnalysisKeys;

import java.util.HashMap;
import java.util.Map;

public class ClientRunParams implements IParameterMap<Integer>, ISpectralAnalysisKeys {
	
	Map<String,Integer> runParams;
	int numCycles;
	int numFrames;
	int numFilters;
	int numRows;
	int numCols;
	int numScans;
	int numDyes;

	public Map<String,Integer> getParameterMap() {		
		// This replaces any map given to setRunParams, so changes made directly to that map are
		// lost.
		this.runParams = new HashMap<String,Integer>();
		// The keys are spelled "numberX", not like the fields. The ints are boxed to Integer.
		runParams.put("numberCycles", this.numCycles);
		runParams.put("numberFilters", this.numFilters);
		runParams.put("numberFrames", this.numFrames);
		runParams.put("numberRows", this.numRows);
		runParams.put("numberColumns", this.numCols);
		runParams.put("numberScans", this.numScans);
		runParams.put("numberDyes", this.numDyes);
		return this.runParams;
	}

	public int getNumCols() {
		return numCols;
	}

	public void setNumCols(int numCols) {
		this.numCols = numCols;
	}

	public int getNumCycles() {
		return numCycles;
	}

	public void setNumCycles(int numCycles) {
		this.numCycles = numCycles;
	}

	public int getNumFilters() {
		return numFilters;
	}

	public void setNumFilters(int numFilters) {
		this.numFilters = numFilters;
	}

	public int getNumFrames() {
		return numFrames;
	}

	public void setNumFrames(int numFrames) {
		this.numFrames = numFrames;
	}

	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public int getNumScans() {
		return numScans;
	}

	public void setNumScans(int numScans) {
		this.numScans = numScans;
	}

	public Map<String, Integer> getRunParams() {
		return runParams;
	}

	public void setRunParams(Map<String, Integer> runParams) {
		this.runParams = runParams;
	}

	public int getNumDyes() {
		return numDyes;
	}

	public void setNumDyes(int numDyes) {
		this.numDyes = numDyes;
	}

}
