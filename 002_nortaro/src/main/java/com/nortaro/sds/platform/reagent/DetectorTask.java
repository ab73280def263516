/*
 * Pairs a detector with a task string, a concentration and a quantity unit, and gives the pair
 * equality, hashing, ordering and a display color. Equality compares detector and task, and
 * compares concentration only when this task is STANDARD. Ordering compares the
 * "detectorName.task" text built by toString, so it needs a non-null detector. The static getColor
 * picks the color from the task string, and only four task strings have one. The id can only be
 * set from inside the package.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.swing.util.ColorUtilities;

import java.awt.Color;

public class DetectorTask implements Cloneable, Comparable<DetectorTask>, IColorable {
	
	public static final String UNKNOWN = "UNKNOWN";
	public static final String STANDARD = "STANDARD";
	public static final String NTC = "NTC";
	public static final String ENDOGENOUS = "ENDOGENOUS";
	
	public static final String IPC = "IPC";
	public static final String BLOCKED_IPC = "BlockedIPC";
	
	public static final double DEFAULT_CONCENTRATION_VALUE = 1.0;
	
	private IDetector mDetector;
	private String mTask;
	private double mConcentration = DEFAULT_CONCENTRATION_VALUE;
	private DNAUnit mMeasurementUnit = DNAUnit.COPIES;
	private int mId;
	
	public DetectorTask() {
		
	}
	
	public DetectorTask(IDetector detector, String task) {
		mDetector = detector;
		mTask = task;
	}
	
	public void setConcentration(double concentration) {
		// Zero, negative and NaN values are ignored and the previous value stays; e.g.
		// setConcentration(-2.0) on a new task leaves 1.0.
		if (concentration > 0.0)
		mConcentration = concentration;
	}
	
	public double getConcentration() {
		return mConcentration;
	}
	
	public void setQuantityUnit(DNAUnit quantityUnit) {
		mMeasurementUnit = quantityUnit;
	}
	
	public DNAUnit getQuantityUnit() {
		return mMeasurementUnit;
	}
	
	public void setDetector(IDetector detector) {
		mDetector = detector;
	}
	
	public IDetector getDetector() {
		return mDetector;
	}
	
	public int getId() {
		return mId;
	}
	
	void setId(int id) {
		mId = id;
	}
	
	public void setTask(String task) {
		mTask = task;
	}
	
	public String getTask() {
		return mTask;
	}
	
	public Object clone() {
	    try {
	        // The copy shares the detector and unit references with the original; the other fields
	        // are primitives or immutable Strings.
	        DetectorTask result = (DetectorTask)super.clone();
	        // no new objects for this class
	        return result;
	    }
	    catch (CloneNotSupportedException e) {
	        // this never happens, since this class
	        // implements the Cloneable interface
	        throw new InternalError(e.getMessage());
	    }
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof DetectorTask)) {
			return false;
		}
		
		DetectorTask other = (DetectorTask)o;

		// Concentration counts only for STANDARD tasks, so two UNKNOWN tasks that differ only in
		// concentration are equal.
		boolean compareConcentration = 
			mTask == null ? false : mTask.equals(STANDARD);
		  
		return (mDetector == null ? other.mDetector == null : mDetector.equals(other.mDetector)) &&
			   (mTask == null ? other.mTask == null : mTask.equals(other.mTask)) &&
			   (!compareConcentration || (Math.abs(mConcentration - other.mConcentration) < 0.00000001));
	}
	
	public int hashCode() {
		int result = mDetector == null ? 0 : mDetector.hashCode();
		result = 17*result + (mTask == null ? 0 : mTask.hashCode());
		// The cast keeps only the low 32 bits of the concentration's IEEE bit pattern.
		result = 17*result + (int)Double.doubleToLongBits(mConcentration);
		return result;
	}
	
	public static final Color getColor(String task) {
		// A null task throws NullPointerException here, because equals is called on it.
		if (task.equals(UNKNOWN)) {
			return ColorUtilities.LIGHT_UNK_COLOR;
		}
		else if (task.equals(STANDARD)) {
			return ColorUtilities.LIGHT_STD_COLOR;
		}
		else if (task.equals(NTC)) {
			return ColorUtilities.LIGHT_NTC_COLOR;
		}
		else if (task.equals(ENDOGENOUS)) {
			return ColorUtilities.LIGHT_EDG_COLOR;
		}
		
		// no color for other tasks
		return null;
	}
	
	public Color getColor() {
		return getColor(mTask);
	}
	
	public String getName() {
		return mTask;
	}
	
	public String toString() {
		// compareTo orders by this combined text, so sorted lists follow detector name first and
		// then task.
		return new String( getDetector().getName() + "." + getTask() );
	}
	
	public int compareTo(DetectorTask o) {
		return toString().compareTo(o.toString());
	}
}
