package com.nortaro.watt.model.study;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.StudyResult;
import com.nortaro.sds.platform.IUISurrogate;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.analysis.StudyAnalysisServices;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.util.FileUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class adds an EDS file that's already in the application to a study.
 */
public class ExperimentAdder {

    protected WattStudy study;
    protected IUISurrogate surrogate;

    /**
     * Passed to the persistence store on every load, so these entries are never read into the
     * experiment. The set is static and public, so an addition affects every adder.
     */
    static public Collection SKIPList = new HashSet();
    static {
        // Entries of the EDS file that are skipped when loading.
        SKIPList.add("nortaro/sds/calibrations/");
        SKIPList.add("nortaro/sds/calibration.dat");
        SKIPList.add("nortaro/sds/images/");
        SKIPList.add("nortaro/sds/logs/temperature.log");
        SKIPList.add("nortaro/sds/experiment-run.dat");
    }

    /**
     * Construct an ExperimentAdder
     * 
     * @param study A non-null {@link WattStudy}
     * @param surrogate A UI surrogate if you want interactive mode, may be null
     */
    public ExperimentAdder(WattStudy study, IUISurrogate surrogate) {
        // Only checked when assertions are enabled. Without them a null study fails later, on
        // first use.
        assert(study != null);
        this.study = study;
        this.surrogate = surrogate;
    }
    
    /**
     * Adds the specified RQ experiment to the study.
     * 
     * @return the unique name of the experiment, or null if the user declined the warnings
     * @param exp A non-null experiment
     * @param verify If true, ensures the experiment meets strict compatibilities
     * @param exptName name of the eds, if new
     * @param mergeBioreps true if you want biological replicates merged, false otherwise.
     * @throws IllegalArgumentException if something in the experiment renders it incompatible with
     * the current study.
     * 
     * @precondition exp is an RQ experiment
     */
    public String addExperiment(IExperiment exp, boolean verify, String exptName, boolean mergeBioreps) {
        assert(exp != null);
        
        // Verify a properly run experiment
        if (verify) {
        	// Returns nothing while the study has no properties yet, so the first experiment
        	// always passes this step.
        	java.util.List<String> fatals = whyCantIAdd(exp);
        	if (fatals.size() > 0) {
        		String allfatals = concatenateProperties(fatals);
        		String message = I18nHelper.getMessage(getClass(), "ExperimentAdder.Mismatch", new String[] { exp.getName(), allfatals });
        		throw new IllegalArgumentException(message);
        	}
        	// Compares the experiment's file name, with any leading "eds/" removed, against
        	// existing plate names. It does not compare exptName.
        	if (!checkEDSFileUniqueness(exp)) {
        		String message = I18nHelper.getMessage(getClass(), "ExperimentAdder.Nonunique", new String[] { exp.getName() });
        		throw new IllegalArgumentException(message);
        	}

            if (exp.getRunState() != RunState.COMPLETE) {
                String message = I18nHelper.getMessage(getClass(), "ExperimentAdder.Norun", new String[] { exp.getName() });
                throw new IllegalArgumentException(message);
            }
            // check if we have data
            if (exp.getMulticomponentData() == null) {
                String message = I18nHelper.getMessage(getClass(), "ExperimentAdder.MissingData", new String[] { exp.getName() });
                throw new IllegalArgumentException(message);
            }
            
            java.util.List<String> warnings = warnOnAdd(exp);
            if (warnings.size() > 0) {
            	// With no UI nobody can confirm the warnings, so any warning is treated as a
            	// refusal.
            	if (surrogate == null) {
            		return null;
            	}
            	String allwarnings = concatenateProperties(warnings);
            	String[] args = { exp.getName(), allwarnings};
            	// answer 0 is "yes"
            	int option = surrogate.ask(this.getClass(), "ExperimentAdder.Warning", JOptionPane.WARNING_MESSAGE, IUISurrogate.KEY_YES_NO, 0, args);
            	if (option != 0)
            		return null;
            }
            
        }
                        
        // Normalize the well signals of the experiment for the study.
        try {
	        // An IllegalArgumentException passes through unchanged. Any other runtime failure is
	        // turned into one, so callers handle a failed add through a single exception type.
	        StudyAnalysisServices.normalizeWellSignals(study, exp, exptName);
        } catch(IllegalArgumentException iae) {
        	throw iae;
        }
        catch (RuntimeException rte) {
        	throw new IllegalArgumentException("There was a problem re-analyzing " + exp.getName());
        }

        // Update the sample & detector colors with those of the experiment.
        Map<String, Color> map = study.getColorMap();
        java.util.List<IDetector> detectors = exp.getDetectors();
        
        for (IDetector det : detectors) {
            	// Later experiments overwrite the colors of earlier ones. A sample sharing a
            	// detector's name replaces the detector's color, because samples are written
            	// second.
            	map.put(det.getName(), det.getColor().darker());
        }

        java.util.List<ISample> samples = exp.getSamples();
        for (ISample sample : samples) {
                map.put(sample.getName(), sample.getColor().darker());
        }

        AnalysisProtocolUtil.validateProtocol(study);
        
        // Update settings related to multiplexing
        boolean expMultiplex = exp.getAnalysisProtocol().getDDCtAnalysisSettings().isMultiplex();
        // Multiplexing is switched on only when the study has no plates yet, so the first
        // experiment decides. It is never switched off here.
        if (expMultiplex && study.getMetaMap().size() == 0) {
            study.getAnalysisProtocol().getDDCtAnalysisSettings().setMultiplex(true);            
        }
        
        MetaPlate mp = new MetaPlate(exp);
        mp.setPlateName(exptName); // make sure plate names reflect the name specified by user
        study.putMetaPlate(mp.getPlateName(), mp);
        
        // Runs after every check that can throw, so a rejected experiment leaves the study
        // properties unchanged.
        updateStudyInfo(exp);
        
        // Reads study results tagged with exptName, so it must run after the well signals are
        // normalized under that name.
        if (mergeBioreps) {
        	mergeBioreps(exp, exptName);
        }
        
        // Tell plate views about it.
        StudyEditorManager.instance().fireStudyEvent(study, AnalysisDirtyEvent.createExperimentAddedEvent(this, exp));

        // Return the choosen name
        return mp.getPlateName();
    }		

	/**
	 * Builds one group per biological group of the experiment. It holds a replicate for each study
	 * result on plate exptName whose sample belongs to that group.
	 */
	private void mergeBioreps(IExperiment exp, String exptName) {
		// create replicates from exp
		java.util.List<IGexValue> results = study.getList();
		for (BiologicalReplicateGroup expBioReps : exp.getBiologicalGroups()) {
			BiologicalReplicate bioReplicate = new BiologicalReplicate();
			bioReplicate.setName(expBioReps.getName());
			bioReplicate.setComments(expBioReps.getDescription());
			bioReplicate.setColor(expBioReps.getColor());
			Set<IStudyResult> replicates = bioReplicate.getReplicates();
			for (ISample sample : expBioReps.getSampleList()) {
				for (IGexValue result : results) {
					if (result.getPlateName().equals(exptName) && result.getSampleName().equals(sample.getName())) {
						StudyResult replicate = new StudyResult(new AssayIdentifier(result.getSampleName(), result.getProbeName()));
						replicates.add(replicate);
					}
				}
			}
			addBiorepToStudy(bioReplicate);
		}
	}

	/**
	 * The first matching study group wins. A group with the same name receives the missing
	 * replicates. A group with another name that shares a sample/probe pair is only refreshed and
	 * gains none. With no match the new group is added, light gray if it has no color.
	 */
	private void addBiorepToStudy(BiologicalReplicate bioReplicate) {
		// merge into the study
		Collection<BiologicalReplicate> studyBioreps = study.getBiologicalReplicates();
		boolean found = false;
		for (BiologicalReplicate studyBiorep : studyBioreps) {
			if (studyBiorep.getName().equals(bioReplicate.getName())) {
				addReplicates(studyBiorep.getReplicates(), bioReplicate.getReplicates());
				study.updateBioreplicate(studyBiorep);
				found = true;
				break;
			} else if (hasCommonReplicates(studyBiorep.getReplicates(), bioReplicate.getReplicates())) {
				study.updateBioreplicate(studyBiorep);
				found = true;
				break;
			}
		}
		if (!found) {
			if (bioReplicate.getColor() == null) {
				bioReplicate.setColor(Color.LIGHT_GRAY);
			}
			study.add(bioReplicate);
		}		
	}

	/**
	 * Matches on sample and probe name only, ignoring plate. Either set being empty gives false.
	 */
	private boolean hasCommonReplicates(Set<IStudyResult> results, Set<IStudyResult> reps) {
		boolean found = false;
		for (IStudyResult rep : reps) {
			for (IStudyResult replicate : results) {
				if (rep.getSampleName().equals(replicate.getSampleName()) && rep.getProbeName().equals(replicate.getProbeName())) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Changes results in place. Duplicates are judged by sample and probe name, not by equals.
	 */
	private void addReplicates(Set<IStudyResult> results, Set<IStudyResult> reps) {
		// add any non existing
		for (IStudyResult rep : reps) {
			boolean found = false;
			for (IStudyResult replicate : results) {
				if (rep.getSampleName().equals(replicate.getSampleName()) && rep.getProbeName().equals(replicate.getProbeName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				results.add(rep);
			}
		}
	}

	/**
	 * @return the unique name of the experiment, in case it was modified
	 * 
	 * Adds the specified eds file to the study
     *
     * @param file A non-null file
     * @param verify If true, ensures the experiment meets strict compatibilities
     * @param exptName The name of experiment, can be null
     * @param mergeBioreps true if you want biological replicates merged, false otherwise.
     * @throws IllegalArgumentException if something in the experiment renders it incompatible with
     * the current study.
     */
    public String addEdsFile(File file, boolean verify, String exptName, boolean mergeBioreps) throws PersistenceException {
        assert(file != null);
        if (!file.canRead()) {
            throw new IllegalArgumentException("Cant read " + file.getName());
        }

        // Load the experiment
        IPersistenceStore pStore = (IPersistenceStore)SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        PersistenceIdentifier pi = new PersistenceIdentifier(file);
        
        IExperiment exp = null;
        try {
            // Entries in SKIPList are left out of the loaded experiment.
            exp = pStore.load(pi, SKIPList);
            
            // Only RQ experiments can be added.
            if (exp.getExperimentType().getID().equals("rq") == false) {
                String message = I18nHelper.getMessage(this.getClass(), "ExperimentAdder.WrongType");
                throw new IllegalArgumentException(message);
            }
            
            // Set only after the type check; checkEDSFileUniqueness later reads this file's name.
            exp.setFile(file);
            
        } catch (IllegalArgumentException e) {
            // Rethrown unchanged so the localized message reaches the caller. Any other failure,
            // checked ones included, becomes a PersistenceException.
            throw e;
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
        
        if (exptName == null) {
            // Defaults to the full file name, extension included, e.g. "run1.eds".
            exptName = file.getName();
        }
        
        String result = addExperiment(exp, verify, exptName, mergeBioreps);
        
        return result;
        
    }
    
    public String addEdsStream(InputStream is, String name) throws IOException {
    	// addEdsFile loads only from a File, so the stream is copied to disk first. Verification
    	// and biorep merging are off. If name is null the plate takes the temp file's name, e.g.
    	// "addeds12345.eds".
    	File temp = File.createTempFile("addeds", ".eds");
    	FileOutputStream fos = new FileOutputStream(temp);
    	try {
    		FileUtils.copy(is, fos);
    	} finally {
    		fos.close();
    	}
    	String result;
    	try {
    		result = addEdsFile(temp, false, name, false);
    	} finally {
    		temp.delete();
    	}
    	return result;
    }
    
    /**
     * Makes sure the current experiment is compatible with the current study.  All properties are expecting to be the same
     * as the ones in the study.  
     */
    protected java.util.List<String> whyCantIAdd(IExperiment exp) {
        java.util.List<String> mismatchedKeys = new ArrayList<String>();
        //check the runtime properties
        if (study.getProperties().size() > 0) {
            TCProtocol protocol = exp.getTCProtocol();
                        
            checkAdd("Chemistry Type", exp.getChemistryType().getName(), mismatchedKeys);
            checkAdd("Thermal Protocol Speed", protocol.getRunMode(), mismatchedKeys);
            checkAdd("Sample Volume", String.valueOf(protocol.getSampleVolume()), mismatchedKeys);
            checkAdd("Thermal Protocol Stages", getStages(protocol), mismatchedKeys);
            checkAdd("Number of Steps", getSteps(protocol), mismatchedKeys);
            checkAdd("Hold Time", getHoldTime(protocol), mismatchedKeys);
            checkAdd("Ramp Rate", getRampRate(protocol), mismatchedKeys);
            checkAdd("Temperature", getTemperature(protocol), mismatchedKeys);
        }
        return mismatchedKeys;
    }
    
    protected void updateStudyInfo(IExperiment exp) {
        TCProtocol protocol = exp.getTCProtocol();
        study.initProperty("Chemistry Type", exp.getChemistryType().getName());
        study.initProperty("Thermal Protocol Speed", exp.getTCProtocol().getRunMode());
        study.initProperty("Sample Volume", String.valueOf(protocol.getSampleVolume()));
        study.initProperty("Thermal Protocol Stages", getStages(protocol));
        study.initProperty("Number of Steps", getSteps(protocol));
        study.initProperty("Hold Time", getHoldTime(protocol));
        study.initProperty("Ramp Rate", getRampRate(protocol));
        study.initProperty("Temperature", getTemperature(protocol));
        study.initProperty("Number of Cycles", String.valueOf(protocol.getNumOfCycles()));
    }
    
    /**
     * A differing cycle count only produces a warning, which the user may accept.
     */
    protected java.util.List<String> warnOnAdd(IExperiment exp) {
      java.util.List<String> warnings = new ArrayList<String>();
      if (study.getProperties().size() > 0) {
          TCProtocol protocol = exp.getTCProtocol();
          checkAdd("Number of Cycles", String.valueOf(protocol.getNumOfCycles()), warnings);
      }
      return warnings;
    }
    
    /**
     * Removes one case-sensitive leading "eds/": "eds/run1.eds" becomes "run1.eds", and "run1.eds"
     * stays as it is.
     */
    private static String stripLeadingEDS(final String in) {
		String out = in;
		if (in.startsWith("eds/")) {
			out = in.substring("eds/".length());
		}
		return out;
    }
    
    // Don't allow the same file to be added more than once.
    private boolean checkEDSFileUniqueness(IExperiment exp) {
    	for (MetaPlate plate : study.getMetaMap().values()) {
    		if (plate.getPlateName().equals(stripLeadingEDS(exp.getFile().getName()))) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Checks the attribute for newValue
     */
    private void checkAdd(String propertyKey, String newValue, java.util.List<String> mismatchedKeys) {
       // A key missing or empty in the study counts as a match, so properties never recorded
       // cannot block an add.
       String oldValue = study.getProperties().getProperty(propertyKey);
       if (oldValue != null && !oldValue.isEmpty() && !oldValue.equals(newValue)) {
           mismatchedKeys.add(propertyKey);
       }
    }
    
    /**
     * Both sides of each comparison are built by this method, so the trailing space does not
     * matter. Stages A then B give "A B ", and a different stage order counts as a mismatch.
     */
    private String getStages(TCProtocol thermalConfig) {
        StringBuffer stages = new StringBuffer();
        for (TCStage stg : thermalConfig.getStages()) {
            String stageName = stg.getStageFlag().name();
            stages.append(stageName);
            stages.append(" ");
        }
        return stages.toString();
    }
    
    /**
     * Stages with 1 and 2 steps give "1 2 ".
     */
    private String getSteps(TCProtocol thermalConfig) {
        StringBuffer steps = new StringBuffer();
        for (TCStage stg: thermalConfig.getStages()) {
            steps.append((new Integer(stg.getNumOfSteps())).toString());
            steps.append(" ");
        }
        return steps.toString();
    }
    
    /**
     * Flattens one value per step across all stages. Hold times of 15 and 60 give "15 60 ".
     */
    private String getHoldTime(TCProtocol thermalConfig) {
        StringBuffer holdTime = new StringBuffer();
        for (TCStage stg: thermalConfig.getStages()) {
            for (int x = 0; x < stg.getNumOfSteps(); x++) {
                TCStep stp = stg.getStep(x);
                holdTime.append((new Integer(stp.getHoldTime())).toString());
                holdTime.append(" ");
            }
        }
        return holdTime.toString();
    }

    /**
     * Uses Double.toString, so a ramp rate of 2 gives "2.0 " and 1.6 gives "1.6 ".
     */
    private String getRampRate(TCProtocol thermalConfig) {
        StringBuffer rampRate = new StringBuffer();
        for (TCStage stg: thermalConfig.getStages()) {
            for (int x = 0; x < stg.getNumOfSteps(); x++) {
                TCStep stp = stg.getStep(x);
                rampRate.append((new Double(stp.getRampRate())).toString());
                rampRate.append(" ");
            }
        }
        return rampRate.toString();
    }
    
    /**
     * Only the first temperature of each step is compared, so other entries in the array never
     * cause a mismatch. A step with an empty array throws ArrayIndexOutOfBoundsException.
     */
    private String getTemperature(TCProtocol thermalConfig) {
        StringBuffer temp = new StringBuffer();
        for (TCStage stg: thermalConfig.getStages()) {
            for (int x = 0; x < stg.getNumOfSteps(); x++) {
                TCStep stp = stg.getStep(x);
                double[] t = stp.getTemperatures();
                temp.append((new Double(t[0])).toString());
                temp.append(" ");
            }
        }
        return temp.toString();
    }
    
    /**
     * Appends strings together separated by ", "
     */
    protected String concatenateProperties(java.util.List<String> strings) {
	  	StringBuffer  sb = new StringBuffer();
	  	for (int i=0; i<strings.size(); i++) {
	  		if (i>0 ) {
	  		  sb.append(", ");
	  		}
	  		sb.append(strings.get(i));
	  	}
	    
      return sb.toString();
    }
    
}
