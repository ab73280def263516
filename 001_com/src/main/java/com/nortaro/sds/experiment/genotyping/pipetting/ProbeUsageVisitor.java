package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateVisitorAdapter;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plate visitor that registers, for each detector or marker, the wells in which it is used, and
 * collects the empty wells of the plate.
 */
public class ProbeUsageVisitor extends PlateVisitorAdapter {

	/**
	 * Probe usages found by this visitor, keyed by detector or marker.
	 */
	private Map<ILibraryItem, ProbeUsage> mProbeUsages;

	/**
	 * This list holds all the wells that have empty samples.
	 */
	private List<IWell> mEmptyWells = new ArrayList<IWell>();

	public ProbeUsageVisitor() {
		mProbeUsages = new HashMap<ILibraryItem, ProbeUsage>();
	}

	public void visitEmptyWell(ISample sample, IWell well) {
		getEmptyWells().add(well);
	}

	public void visitNTCWell(IDetector detector, IWell well) {
		// Every visit adds the well to its category list and also to getAllInUseWells. A well
		// visited twice is therefore added twice.
		getProbeUsageFor(detector).getNTCWells().add(well);
		getProbeUsageFor(detector).getAllInUseWells().add(well);
	}

	public void visitStandardWell(IDetector detector, double quantity, IWell well) {
		getProbeUsageFor(detector).getWellsForDilutionPoint(quantity).add(well);
		getProbeUsageFor(detector).getAllInUseWells().add(well);
	}

	public void visitUnknownWell(ISample sample, IDetector detector, IWell well) {
		if (sample != null) {
			// A null sample records the well nowhere, neither in the sample lists nor in
			// getAllInUseWells.
			getProbeUsageFor(detector).getWellsForSample(sample).add(well);
			getProbeUsageFor(detector).getAllInUseWells().add(well);
		}
	}

	/**
	 * Returns all the wells containing empty samples in the plate.
	 */
	public List<IWell> getEmptyWells() {
		// This returns the live list, so callers see wells added by later visits.
		return mEmptyWells;
	}

	/**
	 * Returns the probe usages.
	 */
	public Map<ILibraryItem, ProbeUsage> getProbeUsages() {
		return mProbeUsages;
	}

	private ProbeUsage getProbeUsageFor(ILibraryItem detector) {
		// Each detector or marker gets one ProbeUsage, created on first use and looked up by its
		// equals/hashCode. Detectors and markers share this map.
		if (getProbeUsages().get(detector) == null) {
			ProbeUsage usage = new ProbeUsage(detector);
			getProbeUsages().put(detector, usage);
		}
		return getProbeUsages().get(detector);
	}

	public void visitNTCWell(IMarker marker, IWell well) {
		getProbeUsageFor(marker).getNTCWells().add(well);
		getProbeUsageFor(marker).getAllInUseWells().add(well);
	}

	public void visitPCWell(IMarker marker, String task, IWell well) {
		getProbeUsageFor(marker).getWellsForPCTask(task).add(well);
		getProbeUsageFor(marker).getAllInUseWells().add(well);
	}

	public void visitUnknownWell(ISample sample, IMarker marker, IWell well) {
		if (sample != null) {
			
			getProbeUsageFor(marker).getWellsForSample(sample).add(well);
			getProbeUsageFor(marker).getAllInUseWells().add(well);
		}
	}

}
