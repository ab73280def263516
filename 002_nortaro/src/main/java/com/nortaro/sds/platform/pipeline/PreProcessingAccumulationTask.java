/*
 * Appends newly preprocessed spectra, subtracted spectra, sample temperatures and stage flags to
 * the data the experiment already holds. The combined result replaces the "spectra-data" entry in
 * the chain context. execute copies the experiment's existing multicomponent arrays into a fresh
 * results object, then merge combines each field with the matching field of the new results. Each
 * per-field helper keeps existing data first and new data after it, and passes the new data
 * through unchanged when nothing exists yet.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class PreProcessingAccumulationTask implements Command
{
	@Override
	public boolean execute(Context context) throws Exception
	{
		AbstractPreprocResults newPreProcResults = (AbstractPreprocResults)context.get("spectra-data");
		
		IExperiment experiment = (IExperiment)context.get("Experiment");
		
		MulticomponentData mcdata = experiment.getMulticomponentData();
		// Gives a first run something to read; the helpers treat null or empty existing arrays as
		// having nothing to keep.
		if (mcdata == null){
			mcdata = new MulticomponentData();
			experiment.setMulticomponentData(mcdata);
		}
		
		AbstractPreprocResults oldPreProcResults = new AbstractPreprocResults();
		oldPreProcResults.setSpectraData(mcdata.getRawData());
		oldPreProcResults.setSubtractedSpectraData(mcdata.getSubtractedRawData());
		oldPreProcResults.setSampleTemperatures(mcdata.getSampleTemperatures());
		oldPreProcResults.setTCStageFlags(mcdata.getTCStageFlags());
		
		oldPreProcResults = merge(oldPreProcResults, newPreProcResults);
		
		context.put("spectra-data", oldPreProcResults);
		
		// Returning false lets the chain go on to its next command.
		return false;
	}
	
	private AbstractPreprocResults merge(AbstractPreprocResults oldPreProcResults, AbstractPreprocResults newPreProcResults)
	{
		oldPreProcResults.setSpectraData(mergeSpectraData(oldPreProcResults.getSpectraData(), newPreProcResults.getSpectraData()));
		oldPreProcResults.setSubtractedSpectraData(mergeSpectraData(oldPreProcResults.getSubtractedSpectraData(), newPreProcResults.getSubtractedSpectraData()));
		oldPreProcResults.setSampleTemperatures(mergeTemperatures(oldPreProcResults.getSampleTemperatures(), newPreProcResults.getSampleTemperatures()));
		oldPreProcResults.setTCStageFlags(mergeTCStageFlags(oldPreProcResults.getTCStageFlags(), newPreProcResults.getTCStageFlags()));
		return oldPreProcResults;
	}
	
	/**
	 * Arrays are indexed [well][cycle][filter], and the cycles are joined per well and filter. For
	 * example, 96x40x6 existing plus 96x5x6 added gives 96x45x6. The well and filter counts come
	 * from last, so added needs at least as many of each.
	 */
	private float[][][] mergeSpectraData(final float[][][] last, final float[][][] added)
	{
		if (last == null || last.length == 0) {
			return added;
		}

		final int wells = last.length;
		// The filter count is read from the first well's first cycle, so every well and cycle must
		// have that width.
		final int filters = last[0][0].length;
		final int cyclesExist = last[0].length;
		final int cyclesAdded = added[0].length;
		final int cycles = cyclesExist + cyclesAdded;

		final float[][][] rtn = new float[wells][cycles][filters];

		for (int w = 0; w < wells; w++) {
			for (int f = 0; f < filters; f++) {
				for (int c = 0; c < cyclesExist; c++) {
					rtn[w][c][f] = last[w][c][f];
				}

				for (int c = 0; c < cyclesAdded; c++) {
					rtn[w][cyclesExist + c][f] = added[w][c][f];
				}
			}
		}

		return rtn;
	}
	
	/**
	 * A null existing array returns added itself; otherwise existing flags come first, so 40 old
	 * plus 5 new gives 45 in that order.
	 */
	private TCStageFlag[] mergeTCStageFlags(TCStageFlag[] existing, TCStageFlag[] added) {
		if (existing == null) {
			return added;
		}
		TCStageFlag[] results = new TCStageFlag[existing.length + added.length];
		System.arraycopy(existing, 0, results, 0, existing.length);
		System.arraycopy(added, 0, results, existing.length, added.length);
		return results;
}
	
	 /**
	  * Each row is extended by its matching added row, so a 40-long row plus a 5-long row becomes
	  * 45 long.
	  */
	 private float[][] mergeTemperatures(float[][] last, float[][] added)
	    {
	    	if (last == null)
	    		return added;
	    	
	    	if (last.length == 0){
	    		return added;
	    	}

	    	// Row width comes from row 0 of each input, so all rows must match row 0's length.
	    	float[][] results = new float[last.length][last[0].length + added[0].length];
	    	
	    	for (int i = 0; i < results.length; i++)
	    	{
	    		System.arraycopy(last[i], 0, results[i], 0, last[i].length);
	    		System.arraycopy(added[i], 0, results[i], last[i].length, added[i].length);
	    	}

	    	return results;
	    }

}
