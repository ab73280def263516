/*
 * Pairs a sample with a detector so that a pair can serve as a key in sets and maps, and collects
 * every distinct pair on a plate. Equality and the hash both depend on both members, which the
 * constructor requires to be non-null.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.HashSet;
import java.util.Set;

public class SampleProbePair
{
	private ISample sample;
	private IDetector probe;
	/**
	 * Caches the hash code, with 0 meaning it has not been computed yet. If the computed value
	 * itself happens to be 0, it is recomputed on every call.
	 */
	private int hash = 0;

	public SampleProbePair(ISample sample, IDetector reagent)
	{
		if (sample == null || reagent == null)
			throw new IllegalArgumentException(I18nHelper.getMessage(SampleProbePair.class, "SampleProbePair.NULL_SAMPLE_PROBE"));

			this.sample = sample;
			this.probe = reagent;
	}

	public ISample sample()
	{
		return sample;
	}

	public IDetector probe()
	{
		return probe;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof SampleProbePair))
			return false;
		SampleProbePair other = (SampleProbePair) obj;
		// Pairs are equal when both their samples and their detectors are equal by those objects'
		// own equals.
		return sample.equals(other.sample) && probe.equals(other.probe);
	}

	public int hashCode()
	{
		if (hash == 0)
		{
			int h = 37;
			h = 37 * h + sample.hashCode();
			h = 37 * h + probe.hashCode();
			hash = h;
		}
		return hash;
	}
	
	/**
	 * Builds one pair for each detector in each well that has a sample, and skips wells with no
	 * sample. The set keeps one copy of each pair, so replicate wells add nothing new.
	 */
	public static Set<SampleProbePair> listAll(IExperiment experiment)
	{
		Set<SampleProbePair> pairs = new HashSet<SampleProbePair>();
		for (IWell well : experiment.getPlate().getAllWells())
		{
			ISample sample = well.getSample();
			if (sample != null)
			{
				for (IDetector probe : well.getDetectors())
				{
					pairs.add(new SampleProbePair(sample, probe));
				}
			}
		}
		return pairs;
	}
}
