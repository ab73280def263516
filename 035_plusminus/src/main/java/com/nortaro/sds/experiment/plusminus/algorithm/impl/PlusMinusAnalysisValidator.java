/*
 * Checks that the wells of a Plus/Minus plate hold enough controls and unknowns before analysis,
 * and throws AlgorithmException with a localized message at the first rule that fails.
 * validatePlusMinusPlate clears the shared setupConfigurations list. It takes the multiplex path
 * if any well has more than one detector task, and the single-detector path otherwise. Each path
 * groups wells into PlateSetupConfiguration entries, one per detector set as found by
 * getPlateSetupConfiguration, counts the task roles in each group, and then checks minimum counts
 * per group. getSetupConfigurations exposes the groups until the next validation call.
 */
package com.nortaro.sds.experiment.plusminus.algorithm.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;

import java.util.ArrayList;
import java.util.List;

public class PlusMinusAnalysisValidator {

	 /**
	  * On the single-detector path, each configuration needs at least this many NTC wells.
	  */
	 private static final int MIN_NTC_SAMPLES = 2;
	 /**
	  * On the multiplex path, each configuration needs at least this many NTC/BlockedIPC wells and
	  * this many NTC/IPC wells; unknown/IPC wells need only one.
	  */
	 private static final int MIN_NTC_IPC_SAMPLES = 2;

	private static final String[] VALID_NONMULTIPLEX_PM_PLATE = {
						"NTC",
						"UNKNOWN" };
	
	/**
	 * Task-name pairs accepted for a two-detector well; order within a well does not matter
	 * because matchMultiplexPattern compares both orders, and a well matching none of these is not
	 * counted.
	 */
	private static final String[][] VALID_MULTIPLEX_PM_PLATE = {
					{"NTC", "BlockedIPC" },
					{"NTC", "IPC" },
					{"UNKNOWN", "IPC" }
					};

	 /**
	  * Patterns that decide which count of the matched configuration a multiplex well raises.
	  */
	 private static final String[] NTC_IPC = {"NTC", "IPC" };
	 private static final String[] NTC_BLOCKED_IPC = {"NTC", "BlockedIPC" };
	 private static final String[] UNKNOWN_IPC = {"UNKNOWN", "IPC" };
	 
	 /**
	  * Messages are resolved once, at class initialization, and reused for every exception thrown.
	  */
	 private static final String ERROR_MISSING_NTC  = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.MISS_NTC");

	 private static final String ERROR_MISSING_NTC_IPC  = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.MISS_NTC_IPC");

	 /**
	  * Used both when a multiplex plate yields no configuration at all and when a configuration
	  * has fewer than two NTC/BlockedIPC wells.
	  */
	 private static final String ERROR_MISSING_NTC_NTC  = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.MISS_NTC_NTC");
		 
	 private static final String ERROR_MISSING_UNKNOWN_IPC = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.MISS_UNKNOWN_IPC");

	 private static final String ERROR_MISSING_UNKNOWN  = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.MISS_UNKNOWN");
		 
	 private static final String ERROR_NULL_EXPERIMENT= 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.INVALID");

	 private static final String ERROR_NULL_PLATE  = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysisValidator.INVALID_PLATE");
	
	 /**
	  * Raised when a multiplex plate contains a well with exactly one detector task.
	  */
	 private static final String ERROR_INVALID_SETUP  = 
		        I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysis.RUNTIME_EXCEPTION");

    private static final String ALGORITHM_DESCRIPTION =
            I18nHelper.getMessage(PlusMinusAnalysisValidator.class, "PlusMinusAnalysis.ALGORITHM_DESCRIPTION");
 
	 
	 /**
	  * Raw list of PlateSetupConfiguration, emptied and refilled by each validatePlusMinusPlate
	  * call.
	  */
	 private List setupConfigurations;
	 private IWell[] wells;
	 
		
	 /**
	  * Keeps the given well array itself; the configuration list stays empty until validation
	  * runs.
	  */
	 public PlusMinusAnalysisValidator(IWell[] iwells) {

		 wells = iwells;
		 setupConfigurations = new ArrayList();
	
	 }

	 /**
		 * this method validate PLUS/MINUS Plate setup for both muliplex and non-multiplex plate
		 * it validates the minimum numbers for control and unknows and detects invalid 
		 * well configurations
		 * @throws AlgorithmException
		 */
		public void validatePlusMinusPlate() throws  AlgorithmException {
			
			// Clearing first keeps groups from an earlier call from adding to this call's counts.
			setupConfigurations.clear();
			
			boolean  isMultiplex = isMultiplexPlateSetup();
			
			if(isMultiplex) {
				ValidateMultiplexPlate();
			}
			else{
				ValidateNonMultiplexPlate();
			}	
			
	 	}
			 
		 //Validate plate setup for non multiplex PLUS/MINUS Plate
		 private void ValidateNonMultiplexPlate() throws  AlgorithmException {
			 
			 // Each well with at least one task gets a configuration for its detector set, even
			 // when no task is NTC or UNKNOWN; such a configuration then fails the NTC check
			 // below.
			 for(IWell well : wells){
				 DetectorTask[] detTasks = well.getDetectorTasks();
				 
				 if(detTasks == null || detTasks.length <= 0)
					 continue;
				 
				 PlateSetupConfiguration nonMuxSet = getPlateSetupConfiguration(detTasks);
		
				 // On this path every well has at most one task, because isMultiplexPlateSetup
				 // returned false, so each well raises at most one count.
				 for(DetectorTask task : detTasks) {
				
					 if(task.getTask().equals("NTC")) {
						 nonMuxSet.addNtcWell(well);
					 }
					 else if(task.getTask().equals("UNKNOWN")) {
						 nonMuxSet.addUnknownWell(well);
					 }
				 }
			 }

			 // Only configurations created above are checked, so a plate whose wells have no tasks
			 // yields none and passes. Example: a group with one NTC and five unknowns throws the
			 // missing-NTC error.
			 for(int i=0; i< setupConfigurations.size(); i++) {
				 
				 PlateSetupConfiguration nonMuxSet = (PlateSetupConfiguration) setupConfigurations.get(i);
				 
				 if(nonMuxSet.getNTCCount() < MIN_NTC_SAMPLES ) {
					 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_MISSING_NTC);		
				 }

				 if(nonMuxSet.getUnknownCount() < 1 ) {
					 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_MISSING_UNKNOWN);		
				 }
			 }
		}
		
		//Validate plate setup for multiplex PLUS/MINUS Plate
		 private void ValidateMultiplexPlate() throws  AlgorithmException {

			 for(IWell well : wells){

				 DetectorTask[] detTasks = well.getDetectorTasks();
 
				 for(int j=0; j< VALID_MULTIPLEX_PM_PLATE.length; j++) {
					 
					 // A well with exactly one detector task aborts validation on the first
					 // pattern pass; null or empty task arrays fall through and match no pattern.
					 if(detTasks != null && detTasks.length != 0 && detTasks.length < 2 )
						 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_INVALID_SETUP);
					 
					 // A two-task well matches at most one of the three distinct pairs, so it is
					 // added once; wells with three or more tasks match none and are ignored.
					 if(matchMultiplexPattern(detTasks, VALID_MULTIPLEX_PM_PLATE[j])) {
			 	
						 PlateSetupConfiguration muxSet = getPlateSetupConfiguration(detTasks);
					 
						 if(matchMultiplexPattern(detTasks, NTC_BLOCKED_IPC)) {
							 muxSet.addNtcBlockedIPCConfig(well);
						 }
						 else if(matchMultiplexPattern(detTasks, NTC_IPC)) {
							 muxSet.addNtcIpcConfig(well);
						 }
						 else if( matchMultiplexPattern(detTasks, UNKNOWN_IPC)) {
							 muxSet.addUnknownIpcConfig(well);
						 }
					 }
				 }
			 }

			 // Reached when no well matched an accepted pair, for example when every multiplex
			 // well has three tasks.
			 if(setupConfigurations.size() == 0) {
				 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_MISSING_NTC_NTC);		
			 }
			 
			 // Groups are checked in insertion order, so the first failing group decides the
			 // message. Example: a group with two NTC/BlockedIPC wells, one NTC/IPC well and four
			 // unknown/IPC wells throws the NTC/IPC error.
			 for(int i=0; i< setupConfigurations.size(); i++) {

				 PlateSetupConfiguration muxSet = (PlateSetupConfiguration) setupConfigurations.get(i);
				 
				 if(muxSet.getNtcBlockedIPCCount() < MIN_NTC_IPC_SAMPLES ) {
					 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_MISSING_NTC_NTC);		
				 }

				 if( muxSet.getNtcIpcCount() < MIN_NTC_IPC_SAMPLES ) {
					 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_MISSING_NTC_IPC);		
				 }
				 
				 if(muxSet.getUnknownIpcCount() < 1 ) {
					 throw new AlgorithmException(ALGORITHM_DESCRIPTION, ERROR_MISSING_UNKNOWN_IPC);		
				 }
			 }
			
		}
		 
	 /**
	  * Returns the live list, not a copy, holding the groups from the most recent validation.
	  */
	 public List getSetupConfigurations() {
		 return setupConfigurations;
	 }
	 
		/**
		 * Searches the existing groups with matchesDetectorSet; because the loop has no break, the
		 * last matching group is the one used. If none matches, a new group is appended and
		 * returned. It returns null only for a null task array, which neither caller passes.
		 */
		private PlateSetupConfiguration getPlateSetupConfiguration(DetectorTask[] detTasks) {
			
			PlateSetupConfiguration muxSet = null;
			
			if(setupConfigurations != null && detTasks != null) {
				
				for(int i=0; i<setupConfigurations.size(); i++) {
					PlateSetupConfiguration mSet = (PlateSetupConfiguration) setupConfigurations.get(i);
					if(mSet.matchesDetectorSet(detTasks)) {
						muxSet = mSet;
					}
				}
				
				if(muxSet == null) {
					muxSet = new PlateSetupConfiguration(detTasks);
					setupConfigurations.add(muxSet);
				}
			}
			
			return muxSet;
		}
		

	 private boolean isContained(List controlList, DetectorTask[] dts) {
			
		 for(int i=0; i< controlList.size(); i++) {
			 
			 DetectorTask[]  dTasks = (DetectorTask[]) controlList.get(i);
			 
			 if((dTasks[0].equals(dts[0]) && dTasks[1].equals(dts[1])) || (dTasks[0].equals(dts[1]) && dTasks[1].equals(dts[0])))
				 return true;
		 }
		 
		 return false;
	 }
	 
	 private void add(List controlList, DetectorTask[] detTasks) {
		 
		 boolean   isDuplicate = false;
		 
		 for(int i=0; i< controlList.size(); i++) {
			 
			 DetectorTask[]  dTasks = (DetectorTask[]) controlList.get(i);
			 if(matchMultiplexPattern(dTasks, new String[] { detTasks[0].getTask(), detTasks[1].getTask() })) {
				 isDuplicate = true;
				 break;
			 }
		 }
		 
		 if(!isDuplicate)
			 controlList.add(detTasks);
		 
	 }
	 
	 /**
	  * Chooses the validation path: true as soon as one well has two or more detector tasks, and
	  * false when every well has zero or one.
	  */
	 public boolean isMultiplexPlateSetup() {
		 
		 for(IWell well : wells){
			 DetectorTask[] detTasks = well.getDetectorTasks();
			 if(detTasks != null && detTasks.length > 1)
				 return true;
		 }
		 return false;
	 }
	 
	 /**
	  * True only for exactly two tasks whose task names equal the pattern's two names in either
	  * order. Example: tasks IPC then NTC against pattern {NTC, IPC} fail the first clause and
	  * pass the second. Null or any other length gives false.
	  */
	 private boolean matchMultiplexPattern(DetectorTask[] detTasks, String[] pattern) {
		
	
		    if(detTasks != null && detTasks.length == 2) {

		    	for(int i=0; i <detTasks.length; i++){
		          
		          	for(int j=0; j < VALID_MULTIPLEX_PM_PLATE.length; j++) {
		          					
		          		if((detTasks[0].getTask().equals(pattern[0]) && detTasks[1].getTask().equals(pattern[1])) || 
		                   (detTasks[0].getTask().equals(pattern[1]) && detTasks[1].getTask().equals(pattern[0])) ){
		          						return true;
		          				}
		          			}
		          		}
		          	}
		          
		          	return false;
		}
	 
}
