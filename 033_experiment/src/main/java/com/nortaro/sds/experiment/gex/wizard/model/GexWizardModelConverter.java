package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Static helpers that turn a QuantificationExperiment wizard model into a platform experiment or
 * plate. Samples and detectors are merged by name so each name appears only once.
 */
public final class GexWizardModelConverter
{
    public static final IExperiment getExperiment(QuantificationExperiment model)
    {
        // Uses the model's own name.
        return GexWizardModelConverter.getExperiment(model, null);
    }

    public static final IExperiment getExperiment(QuantificationExperiment model, String name)
    {
        IExperiment experiment = null;

        // A null model returns a null experiment.
        if (model != null)
        {
            // get a new experiment
            String experimentType = model.getExperimentType();
            IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperimentBuilder builder = man.getExperimentBuilder(experimentType);
            experiment = builder.newExperiment(model.getInstrumentTypeId(), model.getBlockType());

            // setup all the basic properties
            experiment.setTCProtocol(model.getTCProtocol());
            experiment.setTCProtocolMode(model.getTCProtocolMode());
            // Ordinal 0 maps to "Standard" and every other ordinal maps to "Fast".
            String runMode = model.getTCProtocolMode().ordinal() == 0 ? "Standard" : "Fast";
            experiment.getTCProtocol().setRunMode(runMode); //TODO enums!
            // An explicit name overrides the model's name. A null name falls back to the model's
            // name.
            String experimentName = name == null ? model.getName() : name; //TODO is name ever null?
            experiment.setName(experimentName);
            experiment.setDescription(model.getDescription());
            experiment.setOperator(model.getOperator());
            experiment.setChemistryType(model.getChemistry());

            // setup the plate
            experiment.setPlate(GexWizardModelConverter.buildPlateModel(experiment, model));
            
            // Make sure the model's StockMap is consistent with the detector List
            syncStockMapWithDetectorsList(model, experiment.getDetectors());
            
            // setup stocks
            experiment.setCommonSampleConcentration(model.getCommonUnknownConcentration());
            experiment.setCommonSampleConcentrationUnits(model.getCommonUnknownConcentrationUnits());
            experiment.setCocktailWastePercentage(model.getCocktailWastePercentage());
            experiment.setUMMFactor(model.getMasterMixFactor());
            // Must run after the plate is built and after the stock map is synced. Building the
            // plate sets the experiment's detectors, and buildStockMap throws for any stock whose
            // detector is missing from that list.
            experiment.setStockMap(GexWizardModelConverter.buildStockMap(model.getStockMap(), experiment.getDetectors()));

            // setup analysis settings
            setAnalysisSettings(model, experiment);

            // setup purchase order
            experiment.setPurchaseOrder(model.getPurchaseOrder());

            // Empty comment and marker-task feature maps are added once the sample and task maps
            // are in place.
            experiment.getPlate().addFeatureMap(FeatureMap.newFeatureMap(Feature.COMMENT));
            experiment.getPlate().addFeatureMap(FeatureMap.newFeatureMap(Feature.MARKER_TASK));

            experiment.setBiologicalGroups(model.getBiologicalGroups());
        }

        return experiment;
    }

    
    /**
     * Removes from the model's own stock map every probe whose column is false in every sample
     * row, so the model is changed in place. Column i of each sample row must line up with
     * getProbes().get(i), and every row needs at least getProbeCount() entries. With no sample
     * rows, every probe is kept.
     */
    private static void syncStockMapWithDetectorsList(QuantificationExperiment model, List<IDetector> detectors)
    {
        int probeCount = model.getProbeCount();
        for (int i = 0; i < probeCount; i++)
        {
            // find out if probe is used by some sample, if not then remove the
            // probe from the list;
            // the sampleProbes.size() is equal to the sample count, so we can
            // use the probe column and
            // walk through all the samples_probes to determine whether a probe
            // is active
            boolean probeIncluded = true;
            // Stops at the first sample that uses the probe. The flag ends false only when every
            // row is false for this column.
            for (List<Boolean> sampleRow : model.getSampleProbes())
            {
                // setting state back to true if some sample includes this probe
                probeIncluded = Boolean.TRUE.equals(sampleRow.get(i));
                if (probeIncluded)
                {
                    break;
                }
            }

            if (!probeIncluded) {
                IDetector toRemove = model.getProbes().get(i);
                model.getStockMap().remove(toRemove);
            }
        }
    }

    
    
    private static void setAnalysisSettings(QuantificationExperiment model, IExperiment experiment) {
        String quantificationName = model.getQuantificationMethod().getName();
        // Both relative methods use the ΔΔCt settings. The cast requires a relative standard curve
        // method to also be a RelativeQuantificationMethod. Any other method leaves the analysis
        // protocol untouched.
        boolean isRelativeQuantification = RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName)
                || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName);
        if (isRelativeQuantification) {
            RelativeQuantificationMethod method = (RelativeQuantificationMethod)model.getQuantificationMethod();
            IDDCtAnalysisSettings settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
            
            // The calibrator and the endogenous control are stored by name, not by object.
            settings.setCalibrator(method.getCalibratorSample().getName());
            settings.setEndogenousControl(method.getEndogenousControlProbe().getName());
            experiment.getAnalysisProtocol().setDDCtAnalysisSettings(settings);
        }
    }

    
    
    public static final IPlate getPlate(QuantificationExperiment model)
    {
        IPlate plate = null;

        if (model != null)
        {
            // get a new experiment
            String experimentType = model.getExperimentType();
            IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperimentBuilder builder = man.getExperimentBuilder(experimentType);
            // This builder call takes no instrument or block type. The experiment exists only to
            // host the plate, and the samples and detectors set on it during plate building are
            // discarded.
            IExperiment experiment = builder.newExperiment();
            plate = GexWizardModelConverter.buildPlateModel(experiment, model);
        }

        return plate;
    }


    /**
     * Creates a plate with properly populated features from a QuantificationExperiment model.
     */
    private static final IPlate buildPlateModel(IExperiment experiment, QuantificationExperiment model)
    {
        // create a general plate model
        IPlate plate = buildPlate(experiment, model);

        // create the sample feature map for the plate based on the contents of the quantification experiment
        SampleMap sampleMap = buildSampleMap(experiment, model, plate);
        // Building these maps also sets the experiment's samples and detectors, so getExperiment
        // depends on this running before its stock map step.
        plate.updateFeatureMap(sampleMap);

        // create the detector task feature map for the plate based on the contents of the quantification experiment
        DetectorTaskMap taskMap = buildDetectorTaskMap(experiment, model, plate);
        plate.updateFeatureMap(taskMap);

        // return the fully populated plate
        return plate;
    }


    /**
     * Creates a new mapping from IDetector to Stock from the contents of the passed probeMap,
     * ensuring these are identical objects to the IDetectors contained in experimentDetectors.
     * @param probeMap
     * @param experimentDetectors
     */
    private static final Map<IDetector,Stock> buildStockMap(Map<IDetector,Stock> probeMap, List<IDetector> experimentDetectors) {
    	Map<IDetector,Stock> detectorMap = new HashMap<IDetector,Stock>();
    	
    	Set<Entry<IDetector,Stock>> entrySet = probeMap.entrySet();
    	for (Entry<IDetector,Stock> entry : entrySet) {
    		IDetector originalDetector = entry.getKey();
    		// indexOf matches by equals, so a model detector can find its counterpart among the
    		// newly built experiment detectors. The map is then keyed by the experiment's instance
    		// rather than the model's.
    		int index = experimentDetectors.indexOf(originalDetector);
    		if (index == -1) {
    			throw new RuntimeException("Can not find Detector [" + originalDetector.getName() +"] in converted experiment");
    		}
    		IDetector experimentDetector = experimentDetectors.get(index);
    		Stock stock = entry.getValue();
    		detectorMap.put(experimentDetector, stock);
    	}
    	
    	return detectorMap;
    }
    

    /**
     * Configures the experiment's plate from the model's block type, barcode, name and description.
     */
    private static final IPlate buildPlate(IExperiment experiment, QuantificationExperiment model)
    {
        // get the plate instance
        IPlate plate = experiment.getPlate();

        // set the block type
        plate.setBlockType(model.getBlockType());

        // set the barcode
        String barcode = model.getBarcode();
        plate.setBarcode(barcode);
        
        // set the name and description too!
        plate.setName(model.getName());
        // The plate name always comes from the model, even when getExperiment was given a
        // different name.
        plate.setDescription(model.getDescription());

        return plate;
    }


    /**
     * Builds a sample map based on the contents of the model's plate config.
     */
    private static final SampleMap buildSampleMap(IExperiment experiment, QuantificationExperiment model, IPlate plate)
    {
        // get the plate config setup from the model
        GeneQuantificationPlateConfig plateConf = model.getPlateConfig();

        // create a plain sample map
        SampleMap sampleMap = new SampleMap();

        // get the plate type from the plate
        PlateType type = plate.getPlateType();

        // We need map to accumulate samples by name, so that we end up with single instance for the sample with given name,
        // which we populate with as many wells as necessary
        Map<String,ISample> samples = new HashMap<String,ISample>();

        // Wells are walked row by row, so a sample's concentration, color and group come from the
        // first well that carries its name. Later wells with the same name reuse that instance and
        // their differing values are ignored.
        for (int i = 0; i < type.getRowCount(); i++)
        {
            for (int j = 0; j < type.getColumnCount(); j++)
            {
                // get the sample information for this well
                Sample scSample = plateConf.getSample(i, j);

                // get the sample name for this well
                if (scSample != null)
                {
                    String name = scSample.getName();

                    // create the model sample if there is a name
                    if (name != null && name.length() > 0)
                    {
                        // create the sample vendor model if one doesn't already exist for the named sample
                        if (samples.get(name) == null)
                        {
                            ISample sample = ModelFactory.newSample(name);

                            // add the rest of the information associated with the sample
                            sample.setConcentration(scSample.getConcentration());
                            sample.setColor(scSample.getColor());
                            sample.setBioGroupName(scSample.getBioGroupName());
                            sample.setBioGroupColor(scSample.getBioGroupColor());

                            samples.put(name, sample);
                        }

                        // add the sample to the sample map at the given well
                        sampleMap.setFeatureValue(plate.toIndex(i, j), samples.get(name));
                    }
                }
            }
        }
        
        // Need to set the experiment samples to respect the orderng of the samples in the model
        List<ISample> experimentSamples = new ArrayList<ISample>(samples.values());
        List<ISample> orderedExperimentSamples = new ArrayList<ISample>();
        List<ISample> modelSamples = model.getSamples();
        // The experiment's sample list follows the model's sample order. Model samples placed in
        // no well are skipped, and named well samples missing from the model's list stay in the
        // sample map but are left out of the experiment list.
        for (ISample thisModelSample : modelSamples) {
        	ISample sample = getSampleForModelSample(experimentSamples, thisModelSample.getName());
            if (sample != null) {
            	orderedExperimentSamples.add(sample);
            }
        }

        experiment.setSamples(orderedExperimentSamples);

        // return the filled sample map
        return sampleMap;
    }

    
    /**
     * Linear search by name that returns the first match. A null name never matches and yields
     * null.
     */
    private static ISample getSampleForModelSample(List<ISample> samples, String name) {
    	for (ISample sample : samples) {
    		if (name != null && name.equals(sample.getName())) {
    			return sample;
    		}
    	}
    	
    	return null;
    }
    
    
    /**
     * Builds a detector task map based on the contents of the model's plate config.
     */
    private static final DetectorTaskMap buildDetectorTaskMap(IExperiment experiment, QuantificationExperiment model, IPlate plate)
    {
        // get the plate config setup from the model
        GeneQuantificationPlateConfig plateConf = model.getPlateConfig();

        // create a plain detector task map
        DetectorTaskMap taskMap = new DetectorTaskMap(plate.getBinCount());

        // get the plate type from the plate
        PlateType type = plate.getPlateType();

        // We need map to accumulate detectors by name, so that we end up with single instance for the detector with given name,
        // which we populate with as many tasks as necessary
        Map<String,IDetector> detectors = new HashMap<String,IDetector>();

        // walk each well of the plate and add a task to the detector task map for the plate
        for (int i = 0; i < type.getRowCount(); i++)
        {
            for (int j = 0; j < type.getColumnCount(); j++)
            {
                // get the detector information for this well
                Probe probe = plateConf.getProbe(i, j);

                // get the probe name for this well
                if (probe != null)
                {
                    String name = probe.getName();

                    // create the detector if there is a name
                    if (name != null)
                    {
                        // create the detector model if one doesn't already exist for the named probeModel
                        if (detectors.get(name) == null)
                        {
                            IDetector det = ModelFactory.newDetector(name);

                            // add the rest of the information associated with the detector
                            det.setReporterDyeName(probe.getReporterDyeName());
                            det.setQuencherDyeName(probe.getQuencherDyeName());
                            det.setType(probe.getType());
                            det.setColor(probe.getColor());
                            det.setAssayId(probe.getAssayId());
                            det.setUMMFactor(probe.getUMMFactor());
                            det.setProbePrimerMixFactor(probe.getProbePrimerMixFactor());
                            det.setTaqmanProbeFinalQuantity(probe.getTaqmanProbeFinalQuantity());
                            det.setTaqmanProbeInitialConcentration(probe.getTaqmanProbeInitialConcentration());
                            det.setTaqmanProbeInitialConcentrationUnits(probe.getTaqmanProbeInitialConcentrationUnits());
                            det.setForwardPrimerFinalQuantity(probe.getForwardPrimerFinalQuantity());
                            det.setForwardPrimerInitialConcentration(probe.getForwardPrimerInitialConcentration());
                            det.setForwardPrimerInitialConcentrationUnits(probe.getForwardPrimerInitialConcentrationUnits());
                            det.setReversePrimerFinalQuantity(probe.getReversePrimerFinalQuantity());
                            det.setReversePrimerInitialConcentration(probe.getReversePrimerInitialConcentration());
                            det.setReversePrimerInitialConcentrationUnits(probe.getReversePrimerInitialConcentrationUnits());
                            det.setReverseMixFactor(probe.getReverseMixFactor());

                            detectors.put(name, det);
                        }

                        // generate the task for this well
                        String taskString = GexWizardModelConverter.toTaskString(plateConf.getType(i, j));
                        // Every well with the same probe name shares one detector instance. The
                        // cast requires ModelFactory.newDetector to return a Detector.
                        DetectorTask dt = new DetectorTask((Detector)detectors.get(name), taskString);
                        // Only standard wells carry a quantity. Other tasks leave the
                        // concentration unset.
                        if ("STANDARD".equals(taskString)) {
                            dt.setConcentration(plateConf.getStandardQuantity(i, j));
                        }

                        // add the detector to the task list
                        DetectorTaskList dtList = new DetectorTaskList(plate.getBinCount());
                        dtList.add(dt);

                        // add the detector task in the task list to the detector task map under the matching well
                        taskMap.setFeatureValue(plate.toIndex(i, j), dtList);
                    }
                }
            }
        }
        
        // Need to set the experiment detectors to respect the ordering of the detectors in the model
        List<IDetector> experimentDetectors = new ArrayList<IDetector>(detectors.values());
        List<IDetector> orderedExperimentDetectors = new ArrayList<IDetector>();
        List<Probe> modelProbes = model.getProbes();
        // The experiment's detector list follows the model's probe order. Model probes with no
        // plate well are skipped, and plate detectors whose names are not in the model's list stay
        // in the wells but are left out of this list.
        for (Probe thisModelProbe : modelProbes) {
        	IDetector detector = getDetectorForProbe(experimentDetectors, thisModelProbe.getName());
            if (detector != null) {
            	orderedExperimentDetectors.add(detector);
            }
        }
        experiment.setDetectors(orderedExperimentDetectors);
        
        // return the fully populated detector task map
        return taskMap;
    }

    
	private static IDetector getDetectorForProbe(List<IDetector> detectors, String name) {
		for (IDetector detector : detectors) {
			if (name != null && name.equals(detector.getName())) {
    			return detector;
    		}
    	}
    	
    	return null;
	}
    
    
    /**
     * Converts task short strings from the tool model to task type full strings.
     * @param taskAbbra
     */
    private static final String toTaskString(String taskAbbra)
    {
        String task = null;

        // A null or unrecognised abbreviation yields null.
        if ("N".equals(taskAbbra))
        {
            task = "NTC";
        }
        else if ("S".equals(taskAbbra))
        {
            task = "STANDARD";
        }
        else if ("U".equals(taskAbbra))
        {
            task = "UNKNOWN";
        }
        // There is no EVENT task type on the experiment so just convert to UNKNOWN
        else if ("E".equals(taskAbbra))
        {
            task = "UNKNOWN";
        }

        return task;
    }
}
