package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the reaction setup report: a reaction mix (target) or sample and the wells it goes
 * into.
 */
public class PAPipettingReportBean_ComponentToWells {
	private final String componentName;
	private final List<IWell> wells = new ArrayList<IWell>();

	public PAPipettingReportBean_ComponentToWells(String componentName) {
		this.componentName = componentName;
	}

	public void addWell(IWell well) {
		wells.add(well);
	}

	public String getComponentName() {
		return componentName;
	}

	/** The well names in the order added, joined with ", "; empty when there are none. */
	public String getWells() {
		StringBuilder sb = new StringBuilder();
		for (IWell w : wells) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(w.getName());
		}
		return sb.toString();
	}
}
