package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * <b>PostMulticomponentTask.java</b><br>
 * <ul>
 * <li>
 * Definition:</li>
 * <pre>
 * Shift the dye signal, dye names etc according to the tested well index.
 * </pre>
 * </ul>
 */
public class PostMulticomponentTask implements Command {
	

	/**
	 * Requires "MultiComponentData" and "Experiment". Per-well arrays are cut down to the
	 * unomitted wells, in the order getUnomittedWells returns them.
	 */
	public boolean execute(Context context) throws Exception {
		Object mcData = context.get("MultiComponentData");
		
		if (! (mcData instanceof MulticomponentData)) {
			throw new IllegalStateException(I18nHelper.getMessage(PostMulticomponentTask.class, "PostMulticomponentTask.MULTICOMPONENT_ERROR"));
		}

		Object experiment = context.get("Experiment");

		if (! (experiment instanceof IExperiment)) {
			throw new IllegalStateException(I18nHelper.getMessage(PostMulticomponentTask.class, "PostMulticomponentTask.EXPERIMENT_ERROR"));
		}
		
		// Regenerate data structure of multicomponent data after omitting some wells.
		MulticomponentData myMcData = process((IExperiment)experiment, (MulticomponentData)mcData );
		
		// do set back.
		context.put("MultiComponentData", myMcData);
		
		return false;
	}
	
	/**
	 * Changes mcData in place and returns the same object. Without a plate the data stays as it
	 * is.
	 */
	private MulticomponentData process(IExperiment experiment, MulticomponentData mcData) {
		// do actual work here, Omitting well could move Multicomponent data left.
		
		IPlate plate = experiment.getPlate();
		
		if(plate != null){
			// Get the unomitted wells.
			IWell[] wells = plate.getUnomittedWells();
			
			// Adjust to the unommited wells' count, hence in case of no omitted wells could remain un-changed.
			int numOfWells = wells !=  null ? wells.length : 0;
			
			// Retrieve the original data.
			String[][] dyeList = mcData.getDyeList();
			float[][][] rawData = mcData.getRawData();
			float[][][] signalData = mcData.getSignalData();
			float[][] sampleTemperatures = mcData.getSampleTemperatures();
			
			// Set up the changed mcData accordingly.
			String[][]  myDyeList = new String[numOfWells][];
			float[][][] myRawData = new float[numOfWells][][];
			float[][][] mySignalData = new float[numOfWells][][];
			float[][]   mySampleTemperatures = new float[numOfWells][];
			
			// Output row i comes from original well wells[i].getIndex(). If well 2 of 0..3 is
			// omitted, rows 0, 1, 2 come from wells 0, 1, 3. Running this again on already
			// compacted data would still map by the original indices.
			for(int i = 0; i < numOfWells; i++) {
				// Pick up the correct multi-component data for furture reserves accordingly.
				int wellIndex = wells[i].getIndex();
				
				// The dye list, raw data and signal data must be non-null and cover every
				// unomitted well index.
				myDyeList[i] = dyeList[wellIndex]; 
				myRawData[i] = rawData[wellIndex]; 
				mySignalData[i] = signalData[wellIndex]; 
				
				if(sampleTemperatures != null){
					// In particular, the sampleTemperature could be null for some cases.
					mySampleTemperatures[i] = sampleTemperatures[wellIndex];
				}
			}		
			// ..., and repopulate the multi-component data.
			mcData.setDyeList(myDyeList);
			mcData.setRawData(myRawData);
			mcData.setSignalData(mySignalData);
			// Null sample temperatures become an array of nulls with one entry per unomitted well.
			mcData.setSampleTemperatures(mySampleTemperatures);
		}
		
		return mcData;
	}			
}
