/*
 * Converts a plus/minus wizard model into a platform experiment. It gets an experiment builder for
 * type "PM" through a bean that SDSApplicationContextFactory looks up, copies the model's header
 * fields and thermal protocol onto the new experiment, and then fills the experiment's plate.
 * Filling the plate walks every well of the plate type twice: once to build the sample map and the
 * experiment's ordered sample list, and once to build a detector task map that pairs the
 * unknown-target detector with the IPC detector. Both passes read the same
 * PlusMinusPlateConfiguration built from the model. A null model yields null.
 */
package com.nortaro.sds.experiment.plusminus.wizard.model;

import com.nortaro.sds.experiment.plusminus.wizard.PlusMinusPlateConfiguration;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlusMinusWizardModelConverter 
{
	/**
	 * Same as the two-argument form with no name override, so the experiment takes the model's
	 * name.
	 */
	public static final IExperiment getExperiment(final PlusMinusExperimentModel p_oModel) {
		return getExperiment(p_oModel, null);
	}
	
	/**
	 * Name precedence: a non-null p_sExperimentName wins even when it is empty; only null falls
	 * back to the model name.
	 */
	public static final IExperiment getExperiment(final PlusMinusExperimentModel p_oModel, final String p_sExperimentName) {
		
		IExperiment oExperiment = null;
		
		if (p_oModel != null) { 
			
			// obtain experiment builder for the experiment type
			
			final String sExperimentTypeId = "PM";
			
			// The context is built and the bean is looked up again on every call.
			final IExperimentTypeManager oExperimentTypeManager   =	
				(IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
			
    		final IExperimentBuilder oExperimentBuilder = oExperimentTypeManager.getExperimentBuilder(sExperimentTypeId);

    		// build the experiment
    		
    		oExperiment = oExperimentBuilder.newExperiment(p_oModel.getInstrumentTypeId(), p_oModel.getBlockType());	
    		
    		// experiment name
    		// if no experiment name is given, use the name in the model
    		
    		final String sName = p_sExperimentName == null ? p_oModel.getName() : p_sExperimentName;
    		
	    		oExperiment.setName( sName );

	    		// set chemistry type

	    		oExperiment.setChemistryType(p_oModel.getChemistry());

    		// operator name
    		
	    		oExperiment.setOperator(p_oModel.getOperator());

    		// experiment description
    		
	    		oExperiment.setDescription(p_oModel.getDescription());

    		// UMM Factor

    			oExperiment.setUMMFactor(p_oModel.getUMMXFactor());
    			
    		// cocktail waste percentage

    			oExperiment.setCocktailWastePercentage(p_oModel.getWastePercentage());

    		// common sample concentration

    			oExperiment.setCommonSampleConcentration(p_oModel.getCommonSampleConcentration());
    			oExperiment.setCommonSampleConcentrationUnits(p_oModel.getCommonSampleConcentrationUnits());
    			
    		// assign TC protocol
    			
    			oExperiment.setTCProtocol(p_oModel.getTCProtocol());
    			
    		// assign TC protocol mode
    			
    			oExperiment.setTCProtocolMode(p_oModel.getTCProtocolMode());
    			
    			// run mode selection
				// TODO: duplicate/redundant? TCProtocol object has RunMode property ...
				final String sRunMode = ((p_oModel.getTCProtocolMode().ordinal() == 0) ? "Standard" : "Fast");
					
				// The run mode comes from the protocol mode's ordinal: ordinal 0 gives "Standard"
				// and any other gives "Fast". A null protocol mode would throw here. This runs
				// after setTCProtocol so that the run mode is written to the protocol just
				// assigned.
				oExperiment.getTCProtocol().setRunMode(sRunMode);

			// build plate model

			oExperiment.setPlate(buildPlateModel(oExperiment, p_oModel));

			// add 'standard' feature maps to the data model
			
			oExperiment.getPlate().addFeatureMap(FeatureMap.newFeatureMap(Feature.COMMENT));
			// These two feature maps are added only after setPlate, so they sit alongside the
			// sample and task maps that buildPlateModel already put on the plate.
			oExperiment.getPlate().addFeatureMap(FeatureMap.newFeatureMap(Feature.MARKER_TASK));
			
			// biological group assignment
			
			oExperiment.setBiologicalGroups(p_oModel.getBiologicalGroups());
    	}
    		
    	return oExperiment;
	}
	
	/**
	 * Works on the plate the experiment already holds, because buildPlate returns
	 * p_oExperiment.getPlate(), so the caller's setPlate stores the same object back. The sample
	 * map is built before the task map, and each builder also sets the experiment's samples or
	 * detectors as a side effect.
	 */
	private static final IPlate buildPlateModel(final IExperiment p_oExperiment, final PlusMinusExperimentModel p_oModel)
	{
		// assign block type, plate name, barcode and description
		                                               
		final IPlate oPlate = buildPlate(p_oExperiment, p_oModel);

		// add plate configuration 

		final PlusMinusPlateConfiguration oPlateConfiguration = new PlusMinusPlateConfiguration(p_oModel);
			
		// add sample map - use plate configuration to map model samples to plate samples

		final SampleMap oSampleMap = buildSampleMap(p_oExperiment, p_oModel, oPlate, oPlateConfiguration);
			
		if (oSampleMap != null)
		{
			oPlate.updateFeatureMap(oSampleMap);
		}
			
		// add probe/task map

		final DetectorTaskMap oTaskMap = buildDetectorTaskMap(p_oExperiment, p_oModel, oPlate, oPlateConfiguration);
			
		if (oTaskMap != null)
		{
			oPlate.updateFeatureMap(oTaskMap);
		}
			
		return oPlate;
	}
	
	/**
	 * The plate name is always the model name, even when getExperiment was given a different
	 * experiment name.
	 */
	private static final IPlate buildPlate(final IExperiment p_oExperiment, final PlusMinusExperimentModel p_oModel)
	{
		final IPlate oPlate = p_oExperiment.getPlate();
		
		oPlate.setBlockType(p_oModel.getBlockType());
		
		oPlate.setName(p_oModel.getName());

		oPlate.setBarcode(p_oModel.getBarcode());
		
		oPlate.setDescription(p_oModel.getDescription());
		
		return oPlate;
	}
	
	/**
	 * Wells are visited row by row. A well stays unset when its configured sample is null or has a
	 * null or empty name. Samples are merged by name: the first well that has a name supplies the
	 * concentration and color for one new sample, and later wells with that name reuse that object
	 * even if their values differ. For example, if wells (0,0) and (1,2) are both "S1", both map
	 * to the same ISample carrying the values of (0,0).
	 */
	private static final SampleMap buildSampleMap(
		final IExperiment 				   p_oExperiment, 
		final PlusMinusExperimentModel		   p_oModel,
		final IPlate					   p_oPlate,
		final PlusMinusPlateConfiguration p_oPlateConfiguration)
	{
		final SampleMap oSampleMap = new SampleMap();
		
		final PlateType oPlateType = p_oPlate.getPlateType();
		
		// build sample map
		
		final Map<String, ISample> mapName2Sample = new HashMap<String, ISample>();
		
		for (int iRow = 0; iRow < oPlateType.getRowCount(); iRow++)
		{
			for (int iCol = 0; iCol < oPlateType.getColumnCount(); iCol++)
			{
				final ISample oPlateConfigurationSample = p_oPlateConfiguration.getSample(iRow, iCol);
				
				if (oPlateConfigurationSample != null)
				{
					final String sSampleName = oPlateConfigurationSample.getName();
					
					if ((sSampleName != null) && (sSampleName.length() > 0))
					{
						if (mapName2Sample.get(sSampleName) == null)
						{
							// found a new sample
							
							final ISample oSample = ModelFactory.newSample(sSampleName);
							
							oSample.setConcentration(oPlateConfigurationSample.getConcentration());
							oSample.setColor(oPlateConfigurationSample.getColor());
							
							mapName2Sample.put(sSampleName, oSample);
						}
						
						// add sample to map
						
						oSampleMap.setFeatureValue(p_oPlate.toIndex(iRow, iCol), mapName2Sample.get(sSampleName));
					}
				}
			}
		}
		
		// add samples to experiment - order samples as per model sample order

		final List<ISample> listExperimentSamples        = new ArrayList<ISample>(mapName2Sample.values());		
		// The experiment's sample list follows the model's sample order. Model samples that are
		// placed on no well are left out. A plate sample whose name is not in the model's list
		// stays mapped to its wells but is not added to the experiment. A model name that appears
		// twice adds the same sample twice.
		final List<ISample> listExperimentSamplesOrdered = new ArrayList<ISample>();
		
		for (ISample oThisModelSample : p_oModel.getSamples())
		{
			final ISample oSample = getSampleForModelSample(listExperimentSamples, oThisModelSample.getName());
			
			if (oSample != null)
			{
				listExperimentSamplesOrdered.add(oSample);
			}
		}
		
		p_oExperiment.setSamples(listExperimentSamplesOrdered);
		
		return oSampleMap;
	}
	
	/**
	 * Builds one detector from the model's unknown-target probe and one from its IPC probe. Only
	 * the unknown detector gets the probe/primer mix factor and the primer and probe
	 * concentrations. Every well whose configuration returns exactly two task strings gets the
	 * pair (unknown, tasks[0]) and (IPC, tasks[1]); any other well stays unset. The same two
	 * detector objects are shared by every well and also become the experiment's detector list,
	 * with the unknown detector first.
	 */
	private static final DetectorTaskMap buildDetectorTaskMap(					
		final IExperiment				  p_oExperiment, 
		final PlusMinusExperimentModel        p_oModel,
		final IPlate					  p_oPlate,
		final PlusMinusPlateConfiguration p_oPlateConfiguration)
	{
		final DetectorTaskMap oDetectorTaskMap = new DetectorTaskMap(p_oPlate.getBinCount());
		
		final PlateType oPlateType = p_oPlate.getPlateType();
		
		// detectors
		
		final String sUnknownDetectorName = p_oModel.getUnknownTargetProbe().getName();
		
		final IDetector oUnknownDetector  = ModelFactory.newDetector(sUnknownDetectorName);
		
		oUnknownDetector.setType(p_oModel.getUnknownTargetProbe().getType());
		oUnknownDetector.setReporterDyeName(p_oModel.getUnknownTargetProbe().getReporterDyeName());
		oUnknownDetector.setQuencherDyeName(p_oModel.getUnknownTargetProbe().getQuencherDyeName());
		oUnknownDetector.setColor(p_oModel.getUnknownTargetProbe().getColor());
		
		// set probe/primer concentration values at a probe/task level
		// *not* at the experiment level...
		
		oUnknownDetector.setProbePrimerMixFactor(p_oModel.getUnknownTargetProbe().getProbePrimerMixFactor());
		// The forward primer and TaqMan probe initial concentrations take the model's primer and
		// probe X factors, not values from the probe itself.
		oUnknownDetector.setForwardPrimerInitialConcentration(p_oModel.getPrimerXFactor());
		oUnknownDetector.setTaqmanProbeInitialConcentration(p_oModel.getProbeXFactor());
		
		final String sIPCDetectorName = p_oModel.getIPCProbe().getName();
		
		final IDetector oIPCDetector = ModelFactory.newDetector(sIPCDetectorName);
		
		oIPCDetector.setType(p_oModel.getIPCProbe().getType());		
		oIPCDetector.setReporterDyeName(p_oModel.getIPCProbe().getReporterDyeName());
		oIPCDetector.setQuencherDyeName(p_oModel.getIPCProbe().getQuencherDyeName());
		oIPCDetector.setColor(p_oModel.getIPCProbe().getColor());
				
		// build detector task map
		
		for (int iRow = 0; iRow < oPlateType.getRowCount(); iRow++)
		{
			for (int iCol = 0; iCol < oPlateType.getColumnCount(); iCol++)
			{
				// detector/task assignments for this well
				
				final String[] asTasks = p_oPlateConfiguration.getProbeTasks(iRow, iCol);
				
				if ((asTasks != null) && (asTasks.length == 2))
				{
					// detector tasks
					final DetectorTask oDetectorTaskOne = new DetectorTask(oUnknownDetector, asTasks[0]);
					final DetectorTask oDetectorTaskTwo = new DetectorTask(oIPCDetector, asTasks[1]);					
					
					final DetectorTaskList oDetectorTaskList = new DetectorTaskList(p_oPlate.getBinCount());
					
					oDetectorTaskList.add(oDetectorTaskOne);
					oDetectorTaskList.add(oDetectorTaskTwo);
					
					// add detector task list to map
					
					oDetectorTaskMap.setFeatureValue(p_oPlate.toIndex(iRow, iCol), oDetectorTaskList);
				}
			}
		}
		
		// experiment detectors
		
		final List<IDetector> listDetectors = new ArrayList<IDetector>();
		
		    listDetectors.add(oUnknownDetector);
		    listDetectors.add(oIPCDetector);
		
		p_oExperiment.setDetectors(listDetectors);
		
		return oDetectorTaskMap;		
	}
	
	/**
	 * A linear search by name that returns the first match, or null when the name is null or no
	 * sample matches.
	 */
	private static ISample getSampleForModelSample(final List<ISample> p_listExperimentSamples, final String p_sSample)
	{
		for (final ISample oThisSample : p_listExperimentSamples)
		{
			if ((p_sSample != null) && p_sSample.equals(oThisSample.getName()))
			{
				return oThisSample;
			}
		}
		
		return null;
	}
}
