/*
 * Draws a miniature plate map with one circle per well, tinted by the task of that well's first
 * detector task. The wells in newStandardCurveWells are then drawn over it in the standard colour.
 * The panel's size is fixed at construction from the plate's row and column counts and an icon
 * size picked by well count. paint draws the grid inside a white rounded background of that same
 * extent. A single EmptyIcon is recoloured and reused for every well.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.swing.util.EmptyIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class StandardExperimentPlatePreview extends JPanel {
	
	private static final long serialVersionUID = 3257005462405788210L;

	private static final int ICON_SIZE_LARGE = 16;
	private static final int ICON_SIZE_MEDIUM = 12;
	private static final int ICON_SIZE_SMALL = 8;
	private static final int ICON_SIZE_TINY = 6;
	
	public static final int FILL_ROWS_FIRST = 1;
	public static final int FILL_COLUMNS_FIRST = 2;
	
	private static final int INSET = 5;
	
	private EmptyIcon icon;
	/**
	 * Starts large but is replaced in the constructor according to the plate's well count.
	 */
	private int iconSize = ICON_SIZE_LARGE;
	private Dimension size;
	
	private IExperiment experiment;
	private IWell[] newStandardCurveWells;
	
	public StandardExperimentPlatePreview(IExperiment experiment, IWell[] newStandardCurveWells) {
		super();
		
		this.experiment = experiment;
		this.newStandardCurveWells = newStandardCurveWells;

		int rows = this.experiment.getPlate().getPlateType().getRowCount();
		int columns = this.experiment.getPlate().getPlateType().getColumnCount();
		
		this.size = new Dimension(columns * iconSize, rows * iconSize);

		// smaller icons for plates with more wells
		if(rows*columns<50)
			iconSize = ICON_SIZE_LARGE;
		else if(rows*columns<100)
			iconSize = ICON_SIZE_MEDIUM;
		else if(rows*columns<1000)
			iconSize = ICON_SIZE_SMALL;
		else
			iconSize = ICON_SIZE_TINY;
		
		// Example: an 8 by 12 plate has 96 wells, so icons are 12 pixels and the panel is 12*12+10
		// = 154 wide and 8*12+10 = 106 high; 384 wells give 8-pixel icons and 1536 give 6.
		this.size = new Dimension(columns * iconSize + INSET * 2, rows * iconSize + INSET * 2);
		
		// Setting size, preferred, minimum and maximum to the same value keeps layouts from
		// stretching or shrinking the preview.
		setSize(size);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);

		icon = new EmptyIcon(iconSize, Color.WHITE, EmptyIcon.CIRCLE);
	}
	
    public void setNewStandardCurveWells(IWell[] wells) {
		this.newStandardCurveWells = wells;
		// Repainting makes the new set visible, since the array is read only inside paint.
		this.repaint();
    }
    
	@Override
	public void paint(Graphics g) {
		PlateType plateType = this.experiment.getPlate().getPlateType();
		int rows = plateType.getRowCount();
		int columns = plateType.getColumnCount();
		
		Color original = g.getColor();
		g.setColor(Color.WHITE);
		// The background covers the grid plus INSET on every side; translating afterwards lets
		// well positions start at zero.
		g.fillRoundRect(0, 0, iconSize * columns + INSET * 2, iconSize * rows + INSET * 2, INSET, INSET);
		g.translate(INSET, INSET);
		
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				icon.setColor(getWellColor(row, column));
				icon.paintIcon(this, g, column * iconSize, row * iconSize);
			}
		}
		
		// All new standard-curve wells share one colour and are painted after the grid, so they
		// cover whatever tint the well's own task gave.
		icon.setColor(ColorUtilities.STD_COLOR);
		
		for (int i=0; i < newStandardCurveWells.length; i++) {
			IWell well = newStandardCurveWells[i];
			// Wells are located by index through the plate type rather than by a row and column
			// lookup.
			GridCoordinate coord = plateType.toCoordinate(well.getIndex());
			int row = coord.getRow();
			int column = coord.getColumn();
			icon.paintIcon(this, g, column * iconSize, row * iconSize);
		}
		// Colour and origin are restored because the same Graphics object is used by the rest of
		// the paint chain.
		g.setColor(original);
		g.translate(-INSET, -INSET);
	}

	private Color getWellColor(int row, int column) {
		Color color = Color.WHITE;

		IWell well = this.experiment.getPlate().getWell(row, column);
		DetectorTaskList taskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
		if (taskList != null && taskList.size() > 0) {

			// Only the first detector task decides the tint; a missing list, an empty one or an
			// unlisted task name leaves the well white.
			DetectorTask detectorTask = taskList.get(0);
			if ("NTC".equals(detectorTask.getTask())) {
				color = ColorUtilities.LIGHT_NTC_COLOR;
			} else if ("STANDARD".equals(detectorTask.getTask())) {
				color = ColorUtilities.LIGHT_STD_COLOR;
			} else if ("UNKNOWN".equals(detectorTask.getTask())) {
				color = ColorUtilities.LIGHT_UNK_COLOR;
			}else if ("ENDOGENOUS".equals(detectorTask.getTask())) {
				color = ColorUtilities.LIGHT_EDG_COLOR;
	        }
		}
		return color;
	}
}
