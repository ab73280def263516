/*
 * Lays out the wells of a quantification plate from an experiment's settings: NTC wells, unknowns
 * and standards, each with a type code, sample, probe, replicate labels, display colors and a
 * standard quantity. The constructor reads the plate size and fills a flat array once, in
 * placement order. The getters then turn a zero-based row and column into a slot of that array
 * according to the experiment's orientation. Filling stops when the plate is full, so later wells
 * are dropped. Slots left unused stay null, and the getters return null or Double.MIN_VALUE for
 * them.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Curve;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneQuantificationPlateConfig {

	// TODO this class assumes we never change the wells from what the experiment defined! 
	// would need to update this whenever the user changes their well assignment.
	
	private WellConfig [] wells;
	/**
	 * Plate dimensions; the wells array holds rows*columns slots, and every index mapping below
	 * multiplies or divides by these.
	 */
	int rows;
	int columns;
	/**
	 * True when consecutive slots run along a row (row-major); false when they run down a column.
	 */
	private boolean rowsFirst;
	
	
	public GeneQuantificationPlateConfig(QuantificationExperiment experiment) {
		this.rows=experiment.getPlateType().getRowCount();
		this.columns = experiment.getPlateType().getColumnCount();
		
		// fillWells only writes slots in order and never reads rowsFirst, so setting the
		// orientation afterwards is harmless; orientation matters only when a getter maps a row
		// and column to a slot.
		this.fillWells(experiment);
		this.rowsFirst = experiment.getOrientation()==QuantificationExperiment.ROWS_FIRST;
	}
	
	public Color [] getColors(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return null;
		return w.colors;
	}
	
	/**
	 * Column of a zero-based slot index; with 8 rows and 12 columns, index 13 is column 1 either
	 * way (13%12 row-major, 13/8 column-major).
	 */
	public int getColumnForIndex(int index) {
		if (rowsFirst)
			return index%this.columns;
		else
			return index/this.rows;
	}

	public Probe getProbe(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return null;
		return w.probe;
	}

	public String getReplicateGroup(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return null;
		return w.replicateGroup;
	}

	public String getReplicateIndex(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return null;
		return w.replicateIndex;
	}

	/**
	 * Row of a zero-based slot index; with 8 rows and 12 columns, index 13 is row 1 row-major
	 * (13/12) but row 5 column-major (13%8).
	 */
	public int getRowForIndex(int index) {
		if (rowsFirst)
			return index/this.columns;
		else
			return index%this.rows;
	}

	public Sample getSample(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return null;
		return w.sample;
	}

	/**
	 * An empty or out-of-range slot yields Double.MIN_VALUE, the smallest positive double, which
	 * is also the value stored for upper-left NTC wells and for unknowns.
	 */
	public double getStandardQuantity(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return Double.MIN_VALUE;
		return w.standardQuantity;
	}

	public String getType(int row, int column) {
		WellConfig w = this.getWell(row, column);
		if (w == null) return null;
		return w.type;
	}
	
	private WellConfig getWell(int row, int column) {
		int index=-1;
		if (rowsFirst){
			// Builds a one-based position from a zero-based row and column; row-major with 12
			// columns, row 1 column 2 gives 3 + 12 = 15, which is read from wells[14].
			index = (column+1) + (row * columns);
		}
		else {
			index = (row+1) + (column*rows);
		}
		if (index>wells.length||index<=0) return null; // out of range
		// Slots that fillWells never wrote are null, so an in-range unused well also yields null.
		return wells[index-1];
	}

	private WellConfig [] fillWells(QuantificationExperiment e) {
		
		//  this routine fills the list of well configs. 
		//  1. if a well isn't used, we just don't create it (it stays null). 
		//  2. if the plate holds more wells than needed, the remaining wells are left empty.
		this.wells = new WellConfig[rows * columns];
		// index is the next slot to write and maxIndex the last slot that unknowns and standards
		// may use; every fill helper returns index, and a value above maxIndex means the space is
		// used up.
		int index=0;
		int maxIndex = wells.length-1;
		String quantificationMethod = e.getQuantificationMethod().getName();
		
		// Upper-left placement writes the NTC wells first: for each probe in order, one slot per
		// NTC replicate, labelled group "N n" for the n-th probe. Unknowns and standards then
		// continue from the slot after the last NTC.
		if (e.getNtcPlacement()==QuantificationExperiment.UPPER_LEFT) {
			for (int i = 0; i < e.getProbeCount(); i++) {
				Color probeColor = e.getProbes().get(i).getColor();
				for (int j = 0; j < e.getNtcReplicateCount(); j++) {
					Color [] colors = new Color[] {ColorUtilities.LIGHT_NTC_COLOR, probeColor};
					WellConfig configuration = new WellConfig("" + "N", null, e.getProbes().get(i),
							"" + "N " + (i + 1),  "" + (j + 1), colors,  Double.MIN_VALUE);
					this.wells[index++]=configuration;
					if (index>maxIndex) return this.wells; // bailing early, because we cut off the samples / controls / standards
				}
			}
		}
		else {
			// The NTC wells go at the end. With 96 slots, 2 probes and 3 NTC replicates, they take
			// slots 90 to 95 and leave slots 0 to 89 for unknowns and standards. When the NTC
			// wells need more slots than exist, the start is clamped to 0 and they take the whole
			// plate.
			index = this.wells.length - (e.getProbeCount() * e.getNtcReplicateCount());
			if (index<0) index=0;
			maxIndex = index - 1; // unknowns and standards stop before the first NTC well
			for (int i = 0; i < e.getProbeCount(); i++) {
				Color probeColor = e.getProbes().get(i).getColor();
				for (int j = 0; j < e.getNtcReplicateCount(); j++) {
					Color [] colors = new Color[] {ColorUtilities.LIGHT_NTC_COLOR, probeColor};
					WellConfig configuration = new WellConfig("" + "N", null, e.getProbes().get(i),
							"" + "N " + (i + 1),  "" + (j + 1), colors,  0);
					this.wells[index++]=configuration;
					if (index>=this.wells.length) return this.wells; // NTCs fill the rest of the plate
				}
			}
			// Unknowns and standards restart at the first slot, below the NTC wells.
			index=0;
		}
		
		// maxIndex is also -1 when NTC wells at the end claim every slot, leaving no room for
		// anything else.
		if (maxIndex<0) return this.wells;  // plate has no wells
		
		List <Probe> probes = e.getProbes();
		
		List <Curve> standardCurves = null;
		int standardCurveCount = 0;
		// Standards are placed only when the method is a StandardCurveMethod; otherwise
		// standardCurveCount stays 0 and both grouping branches place unknowns alone.
		if (e.getQuantificationMethod() instanceof StandardCurveMethod) {
			StandardCurveMethod scm = (StandardCurveMethod)e.getQuantificationMethod();
			standardCurves = scm.getStandardCurves();
			standardCurveCount = standardCurves.size();
			
		}
		
		// Probe grouping interleaves the wells: for each probe, its unknowns across all samples,
		// then the standard curve at the same list position.
		if (e.getGrouping().equals(QuantificationExperiment.PROBE)) {
			// add unknowns patterned on experiment probe / sample / replicate interface.
			for(int i=0; i <probes.size(); i++) {
				index = this.fillUnknownsByProbe(e, index, maxIndex, i);
				if (index>maxIndex) return this.wells;
				
				if (i<standardCurveCount) {
					Curve thisCurve = standardCurves.get(i);
					index=this.fillStandardsByCurve(quantificationMethod, e, index, maxIndex, thisCurve, i);
					if (index>maxIndex) return this.wells;
				}
			}
		}
		else if (e.getGrouping().equals(QuantificationExperiment.TASK)) {
			// fill all unknowns by sample
			index = this.fillUnknowns(e, index, maxIndex);
			if (index>maxIndex) return this.wells;

			// Task grouping places every unknown first and then all standard curves in list order;
			// a grouping matching neither constant leaves only the NTC wells.
			for(int i=0; i <standardCurveCount; i++) {
				Curve thisCurve = standardCurves.get(i);
				index=this.fillStandardsByCurve(quantificationMethod, e, index, maxIndex, thisCurve, i);
				if (index>maxIndex) return this.wells;
			}
		}
		
		return this.wells;
	}

	/**
	 * Samples form the outer loop and probes the inner one, so each sample's replicates for all
	 * its probes sit together before the next sample.
	 */
	private int fillUnknowns(QuantificationExperiment e,  int index, int maxIndex) {
		List <Probe> probes = e.getProbes();
		for (int i = 0; i < e.getSampleCount(); i++) {
			
			for (int j = 0; j < e.getProbeCount(); j++) {
				index=this.createSampleProbeReplicates(e, index, maxIndex, i, j);
				if (index > maxIndex) return index;
			}
		}
		return index;
	}

	/**
	 * Places the unknowns for probe i only, sample by sample, continuing from index.
	 */
	private int fillUnknownsByProbe(QuantificationExperiment e,  int index, int maxIndex, int i) {
		List <Probe> probes= e.getProbes();
		Probe probe = probes.get(i);
		for (int k = 0; k < e.getSampleCount(); k++) {
			index=this.createSampleProbeReplicates(e, index, maxIndex, k, i);
			if (index > maxIndex) return index;
		}
		return index;
	}
	
	private int createSampleProbeReplicates(QuantificationExperiment e, int index, int maxIndex, 
			int sampleIndex, int probeIndex) {
		// The sample and probe indexes select from the experiment's lists and from the
		// sample-probe matrix, which is read as one row per sample and one column per probe.
		Sample sample = (Sample) e.getSamples().get(sampleIndex);
		Probe probe = e.getProbes().get(probeIndex);
		List<List<Boolean>> sampleProbes = e.getSampleProbes();
		Color probeColor = probe.getColor();
		Color sampleColor = sample.getColor();
		Color [] colors = new Color [] {sampleColor, probeColor};
		List<Boolean> sampleRow = sampleProbes.get(sampleIndex);
		Boolean usesProbe = sampleRow.get(probeIndex);
		// A false or null entry places no wells for this sample/probe pair.
		if (Boolean.TRUE.equals(usesProbe)) {
			// Each used pair gets getSampleProbeReplicates() slots in group "U n" for the n-th
			// sample, numbered from 1, with the sample color first and the probe color second.
			for (int k = 0; k < e.getSampleProbeReplicates(); k++) {
				WellConfig configuration = new WellConfig("" + "U", sample, probe,
						"" + "U " + (sampleIndex + 1),  "" + (k + 1), colors,  Double.MIN_VALUE);
				this.wells[index++]=configuration;
				if (index>maxIndex) return index;
			}
		}
		return index;
	}

	private int fillStandardsByCurve(String quantificationMethod, QuantificationExperiment e,  int index, int maxIndex, Curve thisCurve, int curveIndex) {

		// Wells are placed only when the method name is one of the two standard-curve names; for
		// any other name the curve adds nothing and index comes back unchanged.
		if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationMethod) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationMethod)){
			int dilutions = thisCurve.getDilutionPoints();
			int replicates = thisCurve.getReplicates();
			double copies = thisCurve.getCopiesToRunFromLowest(); // quantity of the lowest point; each further point grows by the fold dilution

			ArrayList<Double> series  = new ArrayList<Double>();
			
			// Point 0 keeps the lowest quantity, and each later point multiplies the previous one
			// by the fold dilution; 10 copies, fold 10 and 3 points give 10, 100, 1000.
			double tempStarting = copies;
			for (int dp=0; dp < dilutions; dp++){
				Double thisValue = new Double(tempStarting *= (double)(dp==0 ? 1:thisCurve.getFoldDilutions()));
				series.add(thisValue);
			}
			// Sorting before reversing gives descending order even if a fold below 1 makes the
			// series shrink, so the example is laid out as 1000, 100, 10.
			Collections.sort(series);
			Collections.reverse(series); // so now at position 0 is the highest concentration
			// Each dilution point fills its replicate slots consecutively, all in group "S n" for
			// the n-th curve, with that point's quantity and a one-color array of the curve's
			// color.
			for (int j = 0; j < dilutions; j++) {

				for (int k = 0; k < replicates; k++) {
	
					WellConfig configuration = new WellConfig("" + "S", thisCurve.getSample(), thisCurve.getProbe(),
							"" + "S " + (curveIndex + 1),  "" + (k + 1), new Color[] {thisCurve.getColor()},  
							series.get(j).doubleValue());
					this.wells[index++]=configuration;
					if (index > maxIndex) return index;
				}
			}
		}
		return index;
	}

	/**
	 * Settings of one slot: type "N", "U" or "S" as written by the NTC, unknown and standard
	 * fills, with two colors for NTC wells and unknowns and one for standards.
	 */
	static class WellConfig {
		String type; 
		Sample sample;
		Probe probe;
		String replicateGroup;
		String replicateIndex;
		Color [] colors;
		/**
		 * The dilution quantity for standards; NTC wells and unknowns hold Double.MIN_VALUE,
		 * except NTC wells placed at the end, which hold 0.
		 */
		double standardQuantity;		
		
		public WellConfig(String type, Sample sample, Probe probe, String replicateGroup, String replicateIndex, Color [] colors, double standardQuantity) {
			this.type=type;
			this.sample=sample;
			this.probe=probe;
			this.replicateGroup=replicateGroup;
			this.replicateIndex=replicateIndex;
			this.colors=colors;
			this.standardQuantity=standardQuantity;
		}
	}
	
	
}
