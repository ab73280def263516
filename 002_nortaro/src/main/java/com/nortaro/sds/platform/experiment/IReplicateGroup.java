/*
 * Declares a replicate group: a named list of wells with one sample and an array of detectors,
 * holding per-detector Float statistics under string keys. It extends raw Comparable, so
 * implementations define an ordering over groups. It also carries a manual-omission flag and a
 * clear method.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.List;

public interface IReplicateGroup extends Comparable
	{

	public static final String EMPTY_WELL = "EMPTY_WELL";

	/**
	 * Keys for setValueForDetector and getValueForDetector. Values are boxed Float, so null can be
	 * passed and returned.
	 */
	public static final String KEY_CT_AVERAGE = "Ct Average";
	public static final String KEY_CT_STDDEV = "Ct Stddev";
	public static final String KEY_CT_STDERR = "Ct Stderr";
	public static final String KEY_QUANTITY_AVERAGE = "Quantity Average";
	public static final String KEY_QUANTITY_STDDEV = "Quantity Stddev";
	public static final String KEY_QUANTITY_STDERR = "Quantity Stderr";

	/**
	 * Built like the IExperiment keys, from the interface's fully qualified name in a new
	 * non-interned String, so it must be compared with equals.
	 */
	public static final String OMITTED_MANUALLY = new String(IReplicateGroup.class.getName() + ".omittedManually");

	public abstract String getGroupName();

	public abstract List<IWell> getWells();

	public abstract IDetector[] getDetectors();

	public abstract String getDetectorTask(IDetector detector);

	public abstract ISample getSample();

	public abstract boolean hasUnknownTask();

	public abstract boolean hasNtcTaskOnly();

	public void setValueForDetector(IDetector detector, String key, Float value);

	public abstract Float getValueForDetector(IDetector detector, String key);

	void setOmittedManually(boolean omittedManually);

	boolean isOmittedManually();

	void setGroupName(String groupName);

	public String getSampleName();

	public String getDetector0Name();

	void clear();

	}
