/*
 * Builds the plate preview for the genotyping wizard: a grid of wells drawn by a genotyping well
 * renderer over the given plate, with a display options bar above it. The grid's row and column
 * counts come from the model's plate type, while the well content comes from the plate passed in.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateOptionsBar;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GTPlatePreview extends JPanel
{
	private static final long serialVersionUID = 2918870603014431521L;

	private IPlate plate;

	private GTXWizardModel model;
	private PlateGrid plateGrid;
	private GTPlateOptionsBar displayOptionsBar;

	public GTPlatePreview(IPlate plate, GTXWizardModel model)
	{
		this.model = model;
		this.plate = plate;

		initComponents();
		layoutComponents();
	}


	public IPlate getPlate()
	{
		return plate;
	}


	private void initComponents()
	{
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEtchedBorder());

		// configure the plate preview componenet
		int rows = model.getPlateType().getRowCount();
		int cols = model.getPlateType().getColumnCount();

		GTPlateWellRenderer renderer = new GTPlateWellRenderer(new GTPlateDataProvider(plate));

		// Display options start from an empty map and selection is switched off, so the grid only
		// displays; the options bar is handed this same map.
		plateGrid = PlateGrid.createEmptyPlateGrid(renderer, rows, cols);
        plateGrid.getGridPanel().setEquilateralCelled(true);
        plateGrid.setDisplayOptions(new HashMap());
        plateGrid.setSelectionModel(null);

        // configure the display controls
		PlateDisplayController displayController = createPlateDisplayController(plateGrid);

		displayOptionsBar = new GTPlateOptionsBar(displayController, plateGrid.getDisplayOptions(), false, null);
	}


	private void layoutComponents()
	{
		setLayout(new BorderLayout(5,5));

		add(displayOptionsBar, BorderLayout.NORTH);
		add(plateGrid, BorderLayout.CENTER);
	}



	/**
	 * GTPlatePanel casts this to GTPlateWellRenderer and swaps in a new data provider, so a plate
	 * with the same well count is shown without rebuilding the preview.
	 */
	GridWellRenderer getPlateWellRenderer()
	{
		return plateGrid.getWellRenderer();
	}


	/**
	 * Creates the plate display controller to plug in to the options bar
	 *
	 * @param plateGrid the plate grid
	 * @return the plate display controller
	 */
	protected PlateDisplayController createPlateDisplayController(final PlateGrid plateGrid)
	{
		// Routes the options bar's zoom and fit actions to the grid; an options change just
		// repaints it.
		return new PlateDisplayController()
		{
			@Override
			public void zoomIn()
			{
				plateGrid.zoomIn();
			}

			@Override
			public void zoomOut()
			{
				plateGrid.zoomOut();
			}

			@Override
			public void fitToSize()
			{
				plateGrid.fitToSize();
			}

			@Override
			public void displayOptionsChanged()
			{
				plateGrid.repaint();
			}

			@Override
			public void displayLegend()
			{
			}
		};
	}
}
