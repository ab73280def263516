package com.nortaro.sds.experiment.genotyping.pipetting.report;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixWorksheet;
import com.nortaro.sds.platform.reagent.IMarker;

/**
 * A bean to provide data for a single component (Master Mix, Assay Mix, Sample, Water)
 * in the well composition of the summary pipetting report.
 */
public class GTSummaryPipettingReportBean_WellComposition {
	/**
	 * Constructor.
	 * @param worksheet The worksheet data to use.
	 * @param marker The marker to use.
	 */
	public GTSummaryPipettingReportBean_WellComposition(GTReactionMixWorksheet worksheet, IMarker marker) {
		this.worksheet = worksheet;
		this.marker = marker;
	}

	
	private GTReactionMixWorksheet worksheet;
	private IMarker marker;


	/**
	 * Retrieve the Assay name.
	 */
	public String getAssayName() {
		// A null marker gives a null assay name instead of an exception. The volume getters have
		// no such check and need a non-null worksheet.
		if (marker == null) {
			return null;
		}
		
		return marker.getName();
	}
	
	/**
	 * Retrieve the Volume of the Master Mix in a single well.
	 */
	public double getSingleVolumeMasterMix() {
		return worksheet.getMasterMixVolumePerReaction();
	}

	/**
	 * Retrieve the Volume of the Assay Mix in a single well.
	 */
	public double getSingleVolumeAssayMix() {
		return worksheet.getAssayMixVolumePerReaction();
	}

	/**
	 * Retrieve the Volume of the Sample in a single well.
	 */
	public double getSingleVolumeSample() {
		return worksheet.getSampleVolumePerReaction();
	}

	/**
	 * Retrieve the Volume of the Water in a single well.
	 */
	public double getSingleVolumeWater() {
		return worksheet.getWaterVolumePerReaction();
	}

	/**
	 * Retrieve the total volume of the Master Mix for all wells.
	 */
	public double getTotalVolumeMasterMix() {
		return worksheet.getTotalMasterMixVolume();
	}
	
	/**
	 * Retrieve the total volume of the Assay Mix for all wells.
	 */
	public double getTotalVolumeAssayMix() {
		return worksheet.getTotalAssayMixVolume();
	}

	/**
	 * Retrieve the total volume of the Sample for all wells.
	 */
	public double getTotalVolumeSample() {
		return worksheet.getTotalSampleVolume();
	}

	/**
	 * Retrieve the total volume of the Water for all wells.
	 */
	public double getTotalVolumeWater() {
		return worksheet.getTotalWaterVolume();
	}

	/**
	 * Retrieve the single volume of all contributors in an individual well.
	 */
	public double getSingleVolumeTotal() {
		// This comes from the worksheet reaction volume. It is not summed from the four per-well
		// volumes, unlike the total column.
		return worksheet.getReactionVolume();
	}

	/**
	 * Retrieve the total volume of all contributors in all wells.
	 */
	public double getTotalVolumeTotal() {
		// sum up all the total volume methods
		double vol = 0;
		// The total is the sum of the four component totals, not a value read from the worksheet,
		// so it always agrees with them. Totals of 50, 25, 15 and 10 give 100.
		vol += worksheet.getTotalMasterMixVolume();
		vol += worksheet.getTotalAssayMixVolume();
		vol += worksheet.getTotalSampleVolume();
		vol += worksheet.getTotalWaterVolume();
		
		return vol;
	}
	
	
}
