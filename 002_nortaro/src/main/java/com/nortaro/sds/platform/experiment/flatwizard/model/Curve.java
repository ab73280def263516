/*
 * Holds the settings of one standard curve for a dilution series: stock concentration and unit,
 * gene copies, copies to run, dilution points, fold factor per step, replicates, and its probe and
 * sample. Callers set plain fields, and only getColor and getCopiesToRunFromLowest compute
 * anything from them.
 */
package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.sample.Sample;

import java.awt.Color;

public class Curve {
	public static final int FOLD_DILUTIONS_MIN_FACTOR = 2;
	public static final int FOLD_DILUTIONS_MAX_FACTOR = 10;
	private Probe probe;
	private String name;
	private double stockConcentration = 10;	
	private int copiesOfGene = 303;
	private double copiesToRun = 100;
	private int dilutionPoints;
	private int foldDilutions = 5;
	private boolean isStartingQuantityHighest = true;
	private int replicates;
	private Sample sample; //one sample for each curve
	/**
	 * Defaults to the first unit listed by Stock.
	 */
	private String dnaUnit = Stock.STOCK_UNITS_PER_MICRO_LITER[0];
	private boolean showCopiesInScientificNotation = false;
	
	/**
	 * A probe must be set first, or this call throws NullPointerException.
	 */
	public Color getColor() {
		return probe.getColor();
	}
	public void setCopiesOfGene(int copiesOfGene) {
		this.copiesOfGene = copiesOfGene;
	}
	public int getCopiesOfGene() {
		return copiesOfGene;
	}
	
	public void setCopiesToRun(double copiesToRun) {
		this.copiesToRun = copiesToRun;
	}
	
	/**
	 * When the starting quantity is the highest point, divides it by the fold factor once for each
	 * step down to the last point. Example: 100 copies, 5-fold, 3 points gives 100 / 5^2 = 4.
	 * dilutionPoints is 0 until set, which makes the exponent -1 and gives 500.
	 */
	public double getCopiesToRunFromLowest() {
		double startingCopies = copiesToRun;
		if (isStartingQuantityHighest) {
			int count = getDilutionPoints();
			startingCopies = startingCopies/Math.pow(getFoldDilutions(), count-1);
		}
		return startingCopies;
	}
	
	public double getCopiesToRun() {
		return copiesToRun;
	}
	
	public void setDilutionPoints(int dilutionPoints) {
		this.dilutionPoints = dilutionPoints;
	}
	public int getDilutionPoints() {
		return dilutionPoints;
	}
	public void setFoldDilutions(int foldDilutions) {
		this.foldDilutions = foldDilutions;
	}
	public int getFoldDilutions() {
		return foldDilutions;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setProbe(Probe probe){
		this.probe = probe;		
	}
	public Probe getProbe() {
		return probe;
	}
	public void setReplicates(int replicates) {
		this.replicates = replicates;
	}
	public int getReplicates() {
		return replicates;
	}
	
	public void setStockConcentration(double stockConcentration) {
		this.stockConcentration = stockConcentration;
	}
	public double getStockConcentration() {
		return stockConcentration;
	}
	/**
	 * Joins name, points, replicates, stock concentration, gene copies, copies to run and fold
	 * factor with colons; a null name prints as null.
	 */
	public String toString () {
		return getName() + ":" + dilutionPoints + ":" + replicates + ":" + stockConcentration + ":" + copiesOfGene + ":" + copiesToRun + ":" + 
		foldDilutions;
	}
	public void setSample(Sample sample) {
		this.sample = sample;
	}
	public Sample getSample() {
		return sample;
	}
	
	public String getDNAUnit (){
		return dnaUnit;
	}
	
	public void setDNAUnit(String unit) {
		dnaUnit = unit;
	}
	
	public boolean isStartingQuantityHighest() {
		return isStartingQuantityHighest;
	}
	
	public void setStartingQuantityHighest(boolean isStartingQuantityHighest) {
		this.isStartingQuantityHighest = isStartingQuantityHighest;
	}
	
	public boolean isShowCopiesInScientificNotation() {
		return showCopiesInScientificNotation;
	}
	
	public void setShowCopiesInScientificNotation(
			boolean showCopiesInScientificNotation) {
		
		this.showCopiesInScientificNotation = showCopiesInScientificNotation;
	}
}
