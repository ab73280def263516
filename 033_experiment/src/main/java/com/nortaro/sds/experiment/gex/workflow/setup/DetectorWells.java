/*
 * Holds one detector together with its unknown and NTC well counts, its list of standard
 * quantities (one entry per standard well) and the units string for those quantities.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * A pojo to manage a well target and the wells (and quantities) where the well target
 * is located.
 *
 */
public class DetectorWells {
	IDetector detector;
	int ntcWellCount;
	int unknownWellCount;
	ArrayList<Double> quantities;
	String quanatityUnitsPerMicroLiter;

	public DetectorWells(IDetector detector, int unknownWellCount, ArrayList<Double> quantities, String quantityUnitsPerMicroLiter, int ntcWellCount) {
		this.detector = detector;
		this.unknownWellCount = unknownWellCount;
		this.quantities = quantities;
		this.quanatityUnitsPerMicroLiter = quantityUnitsPerMicroLiter;
		this.ntcWellCount = ntcWellCount;
	}

	/**
	 * Each quantity entry counts as one well, so 5 unknowns, quantities [10, 10, 1] and 2 NTC
	 * wells give 10.
	 */
	public int getTotalWells() {
		return unknownWellCount + quantities.size() + ntcWellCount;
	}
	
	
	/**
	 * Returns the stored list itself. DilutionSeriesPanel.probeSelectionChanged also reads the
	 * field directly and reorders it in place.
	 */
	public List<Double> getQuantities() {
		return quantities;
	}
	
	public int getUnknownWellCount() {
		return unknownWellCount;
	}
	
	public int getNTCWellCount() {
		return ntcWellCount;
	}
}
