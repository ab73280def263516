/*
 * Lays out a genotyping plate by walking a row/column cursor over its wells and writing samples
 * and marker tasks into the plate's feature maps. Callers set the markers, sample–marker pairs,
 * counts, control genotypes, orientation and NTC placement, then call reconfigurePlate, which
 * clears the plate and refills it. Every fill step shares the one cursor: next() moves it one well
 * forward and each fill method consumes wells in turn. Because of that, the order of the fill
 * calls decides which block of wells each group gets.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.sample.ISample;

import java.util.List;

class GTPlateConfigurator
{
	private IPlate plate;

	/**
	 * Cursor position; -1/-1 means before the first well, so the first next() lands on (0,0) in
	 * either orientation.
	 */
	private int row = -1;
	private int col = -1;

	/**
	 * Wells per sample–marker pair and NTC wells per marker, both three until a setter changes
	 * them.
	 */
	private int replicate = 3;
	private int ntc = 3;

	private List<SampleMarkerPair> sampleMarkerCombination;
	private List<IMarker> markerList;
	private List<PCGenotype> positiveControlGenotypes;

	private PlateOrientation plateOrientation = PlateOrientation.Rows;
	private NTCPlacement ntcPlacement = NTCPlacement.UpperLeft;


	GTPlateConfigurator(IPlate plate)
	{
		this.plate = plate;
	}


	void setSampleMarkerPairs(List<SampleMarkerPair> sampleMarkerCombination)
	{
		this.sampleMarkerCombination = sampleMarkerCombination;
	}


	void setReplicateCount(int replicate)
	{
		this.replicate = replicate;
	}


	void setNegativeControlCount(int ntc)
	{
		this.ntc = ntc;
	}


	int getNegativeControlCount()
	{
		return ntc;
	}


	void setMarkers(List<IMarker> markers)
	{
		markerList = markers;
	}


	/**
	 * False only once the cursor sits on the bottom-right well, which ends the walk in both
	 * orientations; the -1/-1 start counts as having more wells.
	 */
	private boolean hasMoreWells()
	{
		return row != (plate.getRows() -1) || col != (plate.getColumns() - 1);
	}


	/**
	 * Returns false at the end of the plate and also when the well just reached is not empty; in
	 * that case the cursor has still moved, so the caller skips placing that step's item.
	 */
	private boolean next()
	{
		boolean hasNext = false;

		switch(plateOrientation)
		{
			case Rows:
				hasNext = next_rowOriented();

				break;

			case Columns:
				hasNext = next_colOriented();
		
				break;
		};

		return hasNext;
	}


	private boolean isWellEmpty()
	{
		IWell well = plate.getWell(row, col);

		return well.isEmpty();
	}


	private boolean next_rowOriented()
	{
		if(hasMoreWells())
		{
			if(row < 0) row = 0;

			col ++;

			// Wraps to the next row, e.g. on a 12-column plate (2,11) advances to (3,0).
			if(col == plate.getColumns())
			{
				col = 0;
				row ++;
			}

			if(isWellEmpty())
				return true;
		}

		return false;
	}


	private boolean next_colOriented()
	{
		if(hasMoreWells())
		{
			if(col < 0) col = 0;

			row ++;

			if(row == plate.getRows())
			{
				row = 0;
				col ++;
			}

			if(isWellEmpty())
				return true;
		}

		return false;
	}


	private int getWellIndex()
	{
		return plate.getWell(row, col).getIndex();
	}


	private void reset()
	{
		row = -1;
		col = -1;

		plate.clear();
	}


	void reconfigurePlate()
	{
		reset();

		// Upper-left walks NTCs, unknowns, then positive controls from the start; lower-right
		// writes unknowns and positive controls first, then moves the cursor toward the end for
		// the NTCs.
		switch(ntcPlacement)
		{
			case UpperLeft:
				fillPlate_NTCUpperLeft();
				break;

			case LowerRight:
				fillPlate_NTCLowerRight();
				break;
		};
	}


	private void fillPlate_NTCUpperLeft()
	{
		fillNegativeControls();
		fillUnknownWells();
		fillPositiveControls();
	}


	private void fillPlate_NTCLowerRight()
	{
		fillUnknownWells();

		fillPositiveControls();
		fillNegativeControls_LowerRight();
	}


	private void fillNegativeControls_LowerRight()
	{
		int ntcCount = (ntc * markerList.size());

		// The extra 1 is needed because the cursor is parked one well before the block and next()
		// advances before writing; with 6 NTC wells, count 7 leaves exactly the last 6.
		jumpToEndMinus(ntcCount + 1);

		fillNegativeControls();
	}


	/**
	 * Positions the cursor so that the following calls to next() walk the
	 * last (count - 1) wells of the plate.
	 */
	private void jumpToEndMinus(int count)
	{
		switch(plateOrientation)
		{
			case Rows:
				// Example on an 8×12 plate with count 7: col = 12 - 7 = 5 and row = 8 - 0 - 1 = 7,
				// so next() then visits (7,6) to (7,11). With count 12, col becomes 12 and wraps
				// below to (7,0).
				col = plate.getColumns() - count % plate.getColumns();
				row = plate.getRows() - count / plate.getColumns() - 1;
				// one past the last column is the start of the next row
				if(col == plate.getColumns())
				{
					col = 0;
					row ++;
				}
				break;

			case Columns:
				// On an 8×12 plate with count 7: col = 12 - 0 - 1 = 11 and row = 8 - 7 = 1, so
				// next() visits rows 2 to 7 of the last column.
				col = plate.getColumns() - count/plate.getRows() - 1;
				row = plate.getRows() - count % plate.getRows();
				// one past the last row is the start of the next column
				if(row == plate.getRows())
				{
					row = 0;
					col ++;
				}
				break;
		};
	}


	private void fillNegativeControls()
	{
		if(markerList == null) return;

		// Markers form the outer loop, so each marker's NTCs sit together: markers A and B with
		// ntc 3 give A,A,A,B,B,B.
		for(IMarker marker : markerList)
		{
			for(int i = 0; i < ntc; i++)
				if(next()) addNTCMarkerTask(marker);
		}
	}


	private void fillUnknownWells()
	{
		if(sampleMarkerCombination == null) return;

		for(SampleMarkerPair pair : sampleMarkerCombination)
		{
			for(int i = 0; i < replicate; i++)
			{
				if(next())
				{
					ISample sample = pair.sample();
					IMarker marker = pair.marker();

					addSample(sample);
					addUnknownMarkerTask(marker);
				}
			}
		}
	}


	private void fillPositiveControls()
	{
		if(positiveControlGenotypes == null || markerList == null) return;

		// One well per marker and genotype, grouped by marker; 2 markers × 3 genotypes take 6
		// wells.
		for(IMarker marker : markerList)
		{
			for(PCGenotype s : positiveControlGenotypes)
			{
				if(next()) addPositiveControlMarkerTask(marker, s);
			}

		}
	}


	private void addPositiveControlMarkerTask(IMarker marker, PCGenotype genotype)
	{
		MarkerTask markerTask = null;

		switch(genotype)
		{
			case Allele1:
				markerTask = new MarkerTask(marker, "PC_ALLELE_1");

				break;

			case Allele2:
				markerTask = new MarkerTask(marker, "PC_ALLELE_2");
				break;

			case Both:
				markerTask = new MarkerTask(marker, "PC_ALLELE_BOTH");
				break;
		};

		addMarkerTask(markerTask);
	}


	private void addSample(ISample sample)
	{
		int wellIndex = getWellIndex();
		FeatureMap sampleMap = plate.getFeatureMap(Feature.SAMPLE);

		sampleMap.setFeatureValue(wellIndex, sample);
	}


	private void addNTCMarkerTask(IMarker marker)
	{
		MarkerTask task = new MarkerTask();

		task.setMarker(marker);
		task.setTask("NTC");

		addMarkerTask(task);
	}


	private void addMarkerTask(MarkerTask markerTask)
	{
		int wellIndex = getWellIndex();
		FeatureMap markerTaskMap = plate.getFeatureMap(Feature.MARKER_TASK);
		// The well's existing task list is extended rather than replaced, so a well keeps tasks
		// already on it; the list is written back under the same index.
		MarkerTaskList mtList = (MarkerTaskList)markerTaskMap.getFeatureValue(wellIndex);
		
		mtList.add(markerTask);
		
		markerTaskMap.setFeatureValue(wellIndex, mtList);
	}


	private void addUnknownMarkerTask(IMarker marker)
	{
		MarkerTask task = new MarkerTask();

		task.setMarker(marker);
		task.setTask("UNKNOWN");

		addMarkerTask(task);
	}


	int getReplicateCount()
	{
		return replicate;
	}


	void setPositiveControlGenotypes(List<PCGenotype> pcGenotypes)
	{
		positiveControlGenotypes = pcGenotypes;
	}


	void setPlateOrientation(PlateOrientation orientation)
	{
		plateOrientation = orientation;
	}


	PlateOrientation getPlateOrientation()
	{
		return plateOrientation;
	}


	void setNTCPlacement(NTCPlacement placement)
	{
		ntcPlacement = placement;
	}
}
