/*
 * Collects, while a plate is walked, which wells each detector uses. The visit callbacks put each
 * visited well either into the list of empty wells or into its detector's ProbeUsage, grouped as
 * NTC, dilution point or sample, and also into that usage's in-use wells. A ProbeUsage is created
 * the first time its detector is seen and kept in a map keyed by detector. Results build up across
 * calls until the getters are read.
 */
package com.nortaro.sds.experiment.gex.pipetting;

import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateVisitorAdapter;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProbeUsageVisitor extends PlateVisitorAdapter {

	private Map<IDetector, ProbeUsage> mProbeUsages = new HashMap<IDetector, ProbeUsage>();
	private List<IWell> mEmptyWells = new ArrayList<IWell>();

	public void visitEmptyWell(ISample sample, IWell well) {
		this.getEmptyWells().add(well);
	}

	public void visitNTCWell(IDetector probe, IWell well) {
		this.getProbeUsageFor(probe).getNTCWells().add(well);
		this.getProbeUsageFor(probe).getAllInUseWells().add(well);
	}

	public void visitStandardWell(IDetector probe, double dilution, IWell well) {
		this.getProbeUsageFor(probe).getWellsForDilutionPoint(dilution).add(
				well);
		this.getProbeUsageFor(probe).getAllInUseWells().add(well);
	}

	public void visitUnknownWell(ISample sample, IDetector probe, IWell well) {
		// Unknown wells without a sample are skipped entirely, so they appear neither under a
		// sample nor among the in-use wells.
		if (sample != null) {
			this.getProbeUsageFor(probe).getWellsForSample(sample).add(well);
			this.getProbeUsageFor(probe).getAllInUseWells().add(well);
		}
	}

	public List<IWell> getEmptyWells() {
		return this.mEmptyWells;
	}

	public Map<IDetector, ProbeUsage> getProbeUsages() {
		return this.mProbeUsages;
	}

	/**
	 * Creates the usage lazily; because the map is a HashMap, detector objects that are equal
	 * share one entry.
	 */
	private ProbeUsage getProbeUsageFor(IDetector detector) {
		if (this.getProbeUsages().get(detector) == null) {
			ProbeUsage probeUsage = new ProbeUsage(detector);
			this.getProbeUsages().put(detector, probeUsage);
		}
		return this.getProbeUsages().get(detector);
	}
}
