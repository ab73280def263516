/*
 * Appends one cycle of multicomponent data, read from MultiComponentData in the context, to the
 * data the experiment already holds, and stores the combined result under the same key. Raw
 * spectra, dye signals, temperatures and stage flags are each joined along the cycle axis,
 * existing values first. The cycle's own object becomes the result, with its arrays replaced by
 * the merged ones. With no existing data, the cycle data passes through as is.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.Arrays;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

/**
 * <b>MultiComponentDataAccumulationTask.java</b><br>
 * <ul>
 * <li>
 * Definition:</li>
 * <pre>
 * Task to accumulate multi-component data.
 * </pre>
 * </ul>
 */
public class MultiComponentDataAccumulationTask implements Command {
	private static final Logger LOGGER = Logger.getLogger(MultiComponentDataAccumulationTask.class);
	
	public MultiComponentDataAccumulationTask() {
		// initThis is an overridable hook that does nothing here; it runs from the constructor,
		// before any subclass field initializers.
		initThis();
	}
	
	protected void initThis() {
	}

	public boolean execute(Context context) throws Exception {
		Object experimentObj = context.get("Experiment");

		if (! (experimentObj instanceof IExperiment)) {
			throw new IllegalStateException(I18nHelper.getMessage(MultiComponentDataAccumulationTask.class, "MultiComponentDataAccumulationTask.EXPERIMENT_ERROR"));
		}
		
		Object cycleData = context.get("MultiComponentData");
		
		if (! (cycleData instanceof MulticomponentData)) {
			throw new IllegalStateException(I18nHelper.getMessage(MultiComponentDataAccumulationTask.class, "MultiComponentDataAccumulationTask.CYCLE_DATA_ERROR"));
		}
		
		IExperiment experiment = (IExperiment)experimentObj;
		MulticomponentData existing = experiment.getMulticomponentData();
		MulticomponentData added = (MulticomponentData)cycleData;
		MulticomponentData mergedData = mergeData(existing, added);
		
		context.put("MultiComponentData", mergedData);
		
		return false;
	}
	
	private MulticomponentData mergeData(MulticomponentData existing, MulticomponentData added) {
		// The added object is changed in place and returned, so anyone still holding it sees the
		// merged arrays.
		MulticomponentData rtn = added;
		
		if (existing != null) {
			float[][][] mergedSpectraData = mergeSpectraData(existing.getRawData(), added.getRawData());
			float[][][] mergedDyeSignals = mergeDyeSignals(existing.getSignalData(), added.getSignalData());
			float[][] mergedTemps = mergeTemperatures(existing.getSampleTemperatures(), added.getSampleTemperatures());
			TCStageFlag[] flags = mergeTCStageFlags(existing.getTCStageFlags(), added.getTCStageFlags());
			
			rtn.setRawData(mergedSpectraData);
			rtn.setSignalData(mergedDyeSignals);
			rtn.setSampleTemperatures(mergedTemps);
			rtn.setTCStageFlags(flags);
		}
	
		return rtn;
	}
	
	private TCStageFlag[] mergeTCStageFlags(TCStageFlag[] existing, TCStageFlag[] added) {
		// Existing flags come first: 40 existing plus 1 added gives 41, with the new flag at index
		// 40. Neither array may be null.
		TCStageFlag[] results = new TCStageFlag[existing.length + added.length];

		System.arraycopy(existing, 0, results, 0, existing.length);
		System.arraycopy(added, 0, results, existing.length, added.length);
		
		return results;
	}
	
	/**
	 * Only row 0 of each input is joined, and every result row is the same array, so writing one
	 * row changes all of them. With 40 + 1 temperatures, every row holds 41. With no existing rows
	 * the added temperatures are kept as they are.
	 */
	private float[][] mergeTemperatures(float[][] last, float[][] added) {
		if (last.length == 0)
			return added;
		
		float[] temp = new float[last[0].length + added[0].length];
		System.arraycopy(last[0], 0, temp, 0, last[0].length);
		System.arraycopy(added[0], 0, temp, last[0].length, added[0].length);
		
		float[][] results = new float[last.length][temp.length];
		Arrays.fill(results, temp);
		
		return results;
	}

	/**
	 * Data is laid out as [well][cycle][filter]. Sizes come from well 0 of the existing data, so
	 * added needs at least as many wells and the same filter count: 96 wells, 40 + 1 cycles and 5
	 * filters give [96][41][5], with the new cycle at index 40.
	 */
	private float[][][] mergeSpectraData(float[][][] last, float[][][] added) {
		float[][][] rtn;
		
		// A null or empty existing array returns the added array itself, not a copy.
		if (last == null || last.length == 0) {
			rtn = added;
		}else {
			// merge them now
			int wells = last.length;
			int filters = last[0][0].length;
			int cyclesExist = last[0].length;
			int cyclesAdded = added[0].length;
			int cycles = cyclesExist + cyclesAdded;
			
			rtn = new float[wells][cycles][filters];
			
			for (int w=0; w<wells; w++) {
				for (int f=0; f<filters; f++) {
					for (int c=0; c<cyclesExist; c++) {
						rtn[w][c][f] = last[w][c][f];
					}
					
					for (int c=0; c<cyclesAdded; c++) {
						rtn[w][cyclesExist+c][f] = added[w][c][f];
					}
				}
			}
		}
		
		return rtn;
	}
	
	/**
	 * Signals are laid out as [well][dye][cycle]; each well is sized from its own dye 0, so wells
	 * may differ in cycle count.
	 */
	private float[][][] mergeDyeSignals(float[][][] last, float[][][] added) {
		float[][][] rtn;
		
		if (last == null || last.length == 0) {
			rtn = added;
		} else {
			// merge them now
			int wells = last.length;
			
			rtn = new float[wells][][];
			
			for (int w=0; w<wells; w++) {
				// Such wells stay null in the result, and their added signals are dropped.
				if(last[w]==null || last[w].length==0)
					// skipping wells without signal data
					continue;
				int dyes = last[w].length;
				int cyclesExist = last[w][0].length;
				int cyclesAdded = added[w][0].length;
				int cycles = cyclesExist + cyclesAdded;
				
				rtn[w] = new float[dyes][cycles];
				
				for (int d=0; d<dyes; d++) {
					for (int c=0; c<cyclesExist; c++) {
						rtn[w][d][c] = last[w][d][c];
					}
					
					for (int c=0; c<cyclesAdded; c++) {
						rtn[w][d][cyclesExist+c] = added[w][d][c];
					}
				}
			}
		}
		
		return rtn;
	}
}
