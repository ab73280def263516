package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.experiment.PlateUtilities;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.GridPanel;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JFrame;

/**
 * PlateGridImageProducer is an utility class which has methods to create an
 * image of the plate grid.
 * 
 */
public class PlateGridImageProducer {

	// default screen size minus a fixed padding
	private static Dimension getRenderableDimension() {
		int padding = 50;

		// getDefaultScreenDevice throws HeadlessException in a headless environment.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsConfiguration gConfig = env.getDefaultScreenDevice().getDefaultConfiguration();
		Dimension screenSize = gConfig.getBounds().getSize();
		// For example, a 1920x1080 screen gives 1870x1030.
		return new Dimension(screenSize.width - padding, screenSize.height - padding);
	}

	/**
	 * The size a report draws its plate grid at, whatever the screen: turned a quarter turn, the
	 * grid fills the 555 by 642 points of a portrait page at two thirds of it, so that a 96-well
	 * plate's well texts fit their cells and still read on the page.
	 */
	public static Dimension getReportDimension() {
		return new Dimension(963, 832);
	}

	/**
	 * Return a bufferedImage of the plate grid sized to the default screen
	 * 
	 * @param gridRenderer
	 *            Grid renderer to use for the grid
	 * @param rows
	 *            # of rows in the plate grid
	 * @param columns
	 *            # of columns in the plate grid
	 * @param plate
	 *            Plate data object
	 * 
	 * @return <code>BufferedImage</code> of the grid
	 */
	public static BufferedImage generatePlateGridImage(GridWellRenderer gridRenderer, int rows, int columns, IPlate plate) {
		return generatePlateGridImage(gridRenderer, rows, columns, null, plate);
	}

	/**
	 * Return a bufferedImage of the plate grid sized to the default screen
	 * 
	 * @param gridRenderer
	 *            Grid renderer to use for the grid
	 * @param rows
	 *            # of rows in the plate grid
	 * @param columns
	 *            # of columns in the plate grid
	 * @param displayOptions
	 *            display options for the grid cells
	 * @param plate
	 *            Plate data object
	 * 
	 * @return BufferedImage of the grid
	 */
	public static BufferedImage generatePlateGridImage(GridWellRenderer gridRenderer, int rows, int columns,
			Map displayOptions, IPlate plate) {
		// The size is taken from the default screen, so a display is required.
		return generatePlateGridImage(gridRenderer, rows, columns, displayOptions, plate, getRenderableDimension());
	}

	/**
	 * Return a bufferedImage of the plate grid for the given renderable size
	 * 
	 * @param gridRenderer
	 *            Grid renderer to use for the grid
	 * @param rows
	 *            # of rows in the plate grid
	 * @param columns
	 *            # of columns in the plate grid
	 * @param displayOptions
	 *            display options for the grid cells
	 * @param plate
	 *            Plate data object
	 * @param renderableSize
	 *            Dimensions of the grid being rendered to
	 * @return BufferedImage of the grid
	 */
	public static BufferedImage generatePlateGridImage(GridWellRenderer gridRenderer, int rows, int columns,
			Map displayOptions, IPlate plate, Dimension renderableSize) {
		// set the desired cellWidth and cellHeight given the size of the grid
		// and the number of rows and columns
		final int padding = 20;
		final int borderStroke = 2;
		// Rows and columns must be positive. For example, a width of 1870 with 12 columns gives
		// (1870 - 20 - 2) / 12 = 154, and a height of 1030 with 8 rows gives (1030 - 22) / 8 =
		// 126, both truncated toward zero.
		final int cellWidth = (int) ((renderableSize.getWidth() - padding - borderStroke) / columns);
		final int cellHeight = (int) ((renderableSize.getHeight() - padding - borderStroke) / rows);

		final PlateGrid grid = PlateGrid.createEmptyPlateGrid(gridRenderer, rows, columns);
		grid.setSize(renderableSize);

		if (displayOptions != null) {
			grid.setDisplayOptions(displayOptions);
		}
		// With a null plate, zone dividers are never drawn.
		if (plate != null) {
			// The multizone setting applies to the plate.
			if (plate.isMultiZoneEnabled()) {
				grid.setPhysicalZoneDividers(PlateUtilities.getPhysicalZoneDividers(plate));
				grid.setLogicalZoneDividers(PlateUtilities.getLogicalZoneDividers(plate));
			}
		}

		GridPanel gridPanel = grid.getGridPanel();
		// This overrides the default gridRenderer width/height.
		gridPanel.setEquilateralCelled(false);
		gridPanel.setCellHeight(cellHeight);
		gridPanel.setCellWidth(cellWidth);

		// lay the grid out in a temporary frame before printing it
		JFrame frame = new JFrame();
		frame.getContentPane().add(grid);
		frame.pack();

		// The size is read after pack, so the image follows the laid-out grid rather than
		// renderableSize.
		Dimension imageSize = new Dimension(grid.getSize().width, grid.getSize().height);

		BufferedImage img = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		grid.printAll(g2d);
		// clean-up
		g2d.dispose();
		// Disposing the frame releases the native resources pack allocated.
		frame.dispose();
		return img;
	}
}
