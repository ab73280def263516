/*
 * Creates model objects with only minimal set-up. Each method gets its instance from
 * EventSource.newInstance, given the concrete class, and casts it to the interface or class it
 * returns. It then sets at most one value, usually the name. This class keeps no state between
 * calls.
 */
package com.nortaro.sds.platform;

import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.event.EventSource;
import com.nortaro.sds.platform.experiment.BiologicalGroupReplicate;
import com.nortaro.sds.platform.experiment.Experiment;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experiment.ReplicateGroupImpl;
import com.nortaro.sds.platform.experiment.template.ExperimentTemplate;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.export.ExportConfiguration;
import com.nortaro.sds.platform.export.ExportPreferences;
import com.nortaro.sds.platform.export.IExportConfiguration;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.Plate;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

/**
 * This class is used to simplify the creation of an object requiring 
 * minimal defaults. Complex initialization should not happen.
 * 
 *
 */
public class ModelFactory {
	
	/**
	 * Unlike the other methods, this one also builds a second value: a fresh analysis protocol
	 * from newAnalysisProtocol is attached, so a new experiment starts with one already set.
	 */
	public static IExperiment newExperiment() {
		IExperiment exp = (IExperiment) EventSource.newInstance(Experiment.class);
		exp.setAnalysisProtocol(newAnalysisProtocol());
		return exp;
	}
	
	/**
	 * Returns the plate with nothing set on it; the same holds for the export preference, export
	 * configuration, analysis protocol and thermal cycling protocol creators below.
	 */
	public static IPlate newPlate() {
		return (IPlate) EventSource.newInstance(Plate.class);
	}
	
	public static IDetector newDetector(String name) {
		IDetector detector = (IDetector) EventSource.newInstance(Detector.class);
		detector.setName(name);
		return detector;
	}
	
	public static IMarker newMarker(String name) {
		IMarker marker = (IMarker) EventSource.newInstance(Marker.class);
		marker.setName(name);
		return marker;
	}
	
	/**
	 * Sample, marker and detector follow the same pattern: create, then set the name as given,
	 * with no length or null check in this class.
	 */
	public static ISample newSample(String name) {
		ISample sample = (ISample) EventSource.newInstance(Sample.class);
		sample.setName(name);
		return sample;
	}
	
	/**
	 * Here the name goes to setName, but the group and group-replicate factories below use
	 * setGroupName and setReplicateName, so the label lands in a different property for each type.
	 */
	public static BiologicalReplicateGroup newBioGroup(String name) {
		BiologicalReplicateGroup bioGroup = (BiologicalReplicateGroup) EventSource.newInstance(BiologicalReplicateGroup.class);
		bioGroup.setName(name);
		return bioGroup;
	}
	
	public static IReplicateGroup newReplicateGroup(String name) {
		IReplicateGroup group = (IReplicateGroup) EventSource.newInstance(ReplicateGroupImpl.class);
		group.setGroupName(name);
		return group;
	}
	
	public static BiologicalGroupReplicate newBioGroupReplicate(String name) {
		BiologicalGroupReplicate group = (BiologicalGroupReplicate) EventSource.newInstance(BiologicalGroupReplicate.class);
		group.setReplicateName(name);
		return group;
	}
	
	public static IExportPreference newExportPreference() {
		return (IExportPreference) EventSource.newInstance(ExportPreferences.class);
	}
	
	public static IExportConfiguration newExportConfiguration() {
		return (IExportConfiguration) EventSource.newInstance(ExportConfiguration.class);
	}
	
	public static IAnalysisProtocol newAnalysisProtocol() {
		return (IAnalysisProtocol) EventSource.newInstance(AnalysisProtocol.class);
	}
	
	public static TCProtocol newTCProtocol() {
		return (TCProtocol) EventSource.newInstance(TCProtocol.class);
	}
	
	/**
	 * The experiment is not copied or checked here; the reference given, null included, is handed
	 * straight to setBaseExperiment.
	 */
	public static ExperimentTemplate newExperimentTemplate(IExperiment exp) {
		ExperimentTemplate template = (ExperimentTemplate) EventSource.newInstance(ExperimentTemplate.class);
		template.setBaseExperiment(exp);
		return template;
	}
	

}
