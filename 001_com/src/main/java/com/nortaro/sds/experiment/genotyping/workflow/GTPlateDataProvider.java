/*
 * Answers per-well rendering queries by reading the well at a given row and column of one plate
 * held in a field. The queries cover the well's comment, its sample and its marker tasks with
 * their allele details. Each method checks the plate first and, when none is set, returns a
 * neutral value: false, 0, an empty string or array, or null for colors. Marker queries read the
 * well's marker task array and map each task through its marker, and per-marker queries take an
 * index into that same array. After setPlate, every later query reads the new plate.
 */
package com.nortaro.sds.experiment.genotyping.workflow;

import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;

public class GTPlateDataProvider implements GTWellRendererDataProvider {

	/**
	 * Plate whose wells are read; it may be null, and every query except isOmitted checks it
	 * before calling getWell.
	 */
	private IPlate mPlate;

	public GTPlateDataProvider(IPlate plate) {
		this.mPlate = plate;
	}

	public void setPlate(IPlate plate) {
		mPlate = plate;
	}

	public boolean isOmitted(int row, int column) {
		// No well is ever reported as omitted, whatever the plate holds.
		return false;
	}

	public boolean hasComment(int row, int column) {
		if(mPlate == null) return false;
		String comment = mPlate.getWell(row, column).getComment();
		// A null comment and a zero-length comment both count as absent.
		return comment != null && comment.length()>0;
	}

	public String getComment(int row, int column) {
		if(mPlate == null) return "";
		// Returns the stored comment as is, which may be null; only the no-plate case is mapped to
		// "".
		return mPlate.getWell(row, column).getComment();
	}

	public boolean hasSample(int row, int column) {
		if(mPlate == null) return false;
		return mPlate.getWell(row, column).getSample() != null;
	}

	public String getSampleName(int row, int column) {
		if(mPlate == null) return "";
		ISample sample = mPlate.getWell(row, column).getSample();
		// With a plate but no sample in the well the result is null, while with no plate it is "",
		// so callers see both values.
		return (sample != null ? sample.getName() : null);
	}

	public Color getSampleColor(int row, int column) {
		if(mPlate == null) return null;
		ISample sample = mPlate.getWell(row, column).getSample();
		return (sample != null ? sample.getColor() : null);
	}

	public Color getBioGroupColor(int row, int column) {
		if(mPlate == null) return null;
		ISample sample = mPlate.getWell(row, column).getSample();
		return (sample != null ? sample.getBioGroupColor() : null);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getMarkerCount(int, int)
	 */
	public int getMarkerCount(int row, int column) {
		if(mPlate == null) return 0;
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		// A null task array counts as zero markers, matching the empty arrays the other marker
		// queries return.
		return tasks == null ? 0 : tasks.length;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getMarkerNames(int, int)
	 */
	public String[] getMarkerNames(int row, int column) {
		if(mPlate == null) return new String[0];
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		// Starting from an empty array means a null or empty task array yields a zero-length
		// result rather than null.
		String[] markerNames = new String[0];
		if(tasks != null && tasks.length > 0) {
			markerNames = new String[tasks.length];
			for (int i = 0; i < tasks.length; i++) {
				// Entry i matches task i, so the same index lines up with getMarkerTasks,
				// getMarkerColors and the per-marker allele queries.
				markerNames[i] = tasks[i].getMarker().getName();
			}
		}
		return markerNames;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getMarkerTasks(int, int)
	 */
	public String[] getMarkerTasks(int row, int column) {
		if(mPlate == null) return new String[0];
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String[] markerTasks = new String[0];
		if(tasks != null && tasks.length > 0) {
			markerTasks = new String[tasks.length];
			for (int i = 0; i < tasks.length; i++) {
				// The task string is read from the task itself, not from its marker.
				markerTasks[i] = tasks[i].getTask();
			}
		}
		return markerTasks;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getMarkerColors(int, int)
	 */
	public Color[] getMarkerColors(int row, int column) {
		if(mPlate == null) return new Color[0];
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		Color[] markerColors = new Color[0];
		if(tasks != null && tasks.length > 0) {
			markerColors = new Color[tasks.length];
			for (int i = 0; i < tasks.length; i++) {
				markerColors[i] = tasks[i].getMarker().getColor();
			}
		}
		return markerColors;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getAlleleDyes(int, int, int)
	 */
	public String[] getAlleleDyes(int row, int column, int markerIndex) {
		if(mPlate == null) return new String[0];
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String[] alleleDyes = new String[0];
		// The index must lie in [0, tasks.length); for example, with 2 tasks, markerIndex 2 or -1
		// returns a zero-length array, not a two-slot one.
		if(tasks != null && markerIndex >= 0 && markerIndex < tasks.length) {
			// Slot 0 holds the dyes of allele 1 and slot 1 those of allele 2; a missing allele
			// leaves "" in its slot, so any valid index gives length 2.
			alleleDyes = new String[2];
			IAllele allele1 = tasks[markerIndex].getMarker().getAllele1();
			alleleDyes[0] = allele1 == null ? "" : allele1.getDyeNames();
			IAllele allele2 = tasks[markerIndex].getMarker().getAllele2();
			alleleDyes[1] = allele2 == null ? "" : allele2.getDyeNames();
		}
		
		return alleleDyes;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getAllele1Dyes(int, int, int)
	 */
	public String getAllele1Dyes(int row, int column, int markerIndex) {
		if(mPlate == null) return "";
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String alleleDyes = "";
		// Same range check as getAlleleDyes, so an out-of-range index or null task array returns
		// "".
		if(tasks != null && markerIndex >= 0 && markerIndex < tasks.length) {
			IAllele allele1 = tasks[markerIndex].getMarker().getAllele1();
			alleleDyes = allele1 == null ? "" : allele1.getDyeNames();
		}
		
		return alleleDyes;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.experiment.genotyping.workflow.GTWellRendererDataProvider#getAllele2Dyes(int, int, int)
	 */
	public String getAllele2Dyes(int row, int column, int markerIndex) {
		if(mPlate == null) return "";
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String alleleDyes = "";
		if(tasks != null && markerIndex >= 0 && markerIndex < tasks.length) {
			IAllele allele2 = tasks[markerIndex].getMarker().getAllele2();
			alleleDyes = allele2 == null ? "" : allele2.getDyeNames();
		}
		
		return alleleDyes;
	}
	
	public String getAllele1Name(int row, int column, int markerIndex) {
		if(mPlate == null) return "";
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String alleleName = "";
		if(tasks != null && markerIndex >= 0 && markerIndex < tasks.length) {
			IAllele allele1 = tasks[markerIndex].getMarker().getAllele1();
			alleleName = allele1 == null ? "" : allele1.getName();
		}
		
		return alleleName;
	}

	public String getAllele2Name(int row, int column, int markerIndex) {
		if(mPlate == null) return "";
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String alleleName = "";
		if(tasks != null && markerIndex >= 0 && markerIndex < tasks.length) {
			IAllele allele2 = tasks[markerIndex].getMarker().getAllele2();
			alleleName = allele2 == null ? "" : allele2.getName();
		}
		
		return alleleName;
	}

	public String getAssayID(int row, int column, int markerIndex) {
		if(mPlate == null) return "";
		MarkerTask tasks[] = mPlate.getWell(row, column).getMarkerTasks();
		String assayID = "";
		if(tasks != null && markerIndex >= 0 && markerIndex < tasks.length) {
			assayID = tasks[markerIndex].getMarker().getAssayID();
		}
		
		// A null assay ID from the marker is mapped to "", as is an out-of-range index, so this
		// method never returns null.
		return assayID == null ? "" : assayID;
	}
	
}
