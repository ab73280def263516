/*
 * Paints the wells and the row and column headers of a plate grid. For each well, the caller asks
 * getWellRendererComponent for this one component, with its background set by selection state, and
 * then paints it. paintComponent fills that background and stamps a round gradient of the
 * foreground color, using an image cached by component size and color. The header painters draw
 * borders and centered labels, and shade a row or column when any of its wells is selected.
 */
package com.nortaro.sds.platform.plate.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.util.RoundGradientPaint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * The same instance serves as the stamp for every well, so the state set by
 * getWellRendererComponent holds only until the next well is requested.
 */
@SuppressWarnings("rawtypes")
public class DefaultGridWellRenderer extends JComponent implements GridWellRenderer {

	private static final long serialVersionUID = 3977866184886663478L;

	public static final Color OMITTED_WELL_COLOR = Color.DARK_GRAY;
	/**
	 * Every well gets this color as its foreground, so it becomes the center color of each well's
	 * gradient.
	 */
	public static final Color EMPTY_WELL_COLOR = new Color(225, 225, 225);
	public static final Color SELECTED_BACKGROUND_COLOR = new Color(183, 198, 224);
	public static final Color DESELECTED_BACKGROUND_COLOR = Color.WHITE;

	protected I18nHelper mI18NHelper;

	/**
	 * These drawing objects are shared by all calls to createGradientImage, and each call
	 * overwrites their geometry and color before it fills.
	 */
	private Point2D center;
	private Point2D radius;
	private RoundGradientPaint gradientPaint;
	private Ellipse2D mWellShape;
	private Dimension mTempDimension;
	/**
	 * Maps a component size to a map from color to image. Because a size miss clears the table,
	 * only one size's images are held at a time.
	 */
	private HashMap<Dimension, HashMap> dimensionTable;
	private String displayName;

	/**
	 * The starting gradient geometry is always replaced in createGradientImage before any fill.
	 * Opaque is set because paintComponent covers the whole bounds.
	 */
	public DefaultGridWellRenderer() {
		center = new Point2D.Float(1, 1);
		radius = new Point2D.Float(2, 2);
		gradientPaint = new RoundGradientPaint((int) center.getX(), (int) center.getY(), Color.LIGHT_GRAY, radius,
				Color.WHITE);
		mWellShape = new Ellipse2D.Double();
		mTempDimension = new Dimension(0, 0);
		displayName = "Default View";
		mI18NHelper = new I18nHelper(getClass());
		this.setBackground(DESELECTED_BACKGROUND_COLOR);
		this.setOpaque(true);
	}

	@Override
	public String getToolTipText(PlateGrid plateGrid, int wellRow, int wellColumn) {

		// Row index to letters: row 0 is "A", row 25 "Z", row 26 "AA". Example: row 1, column 0
		// gives "B1".
		return RowHeaderPanel.rowLabel(wellRow) + Integer.toString(wellColumn + 1);
	}

	/**
	 * Row and column are ignored here; only the selected flag changes the result. Because this
	 * returns itself, the caller must paint it before asking for the next well.
	 */
	@Override
	public Component getWellRendererComponent(PlateGrid plateGrid, int wellRow, int wellColumn, boolean selected) {

		if (selected) {
			this.setBackground(SELECTED_BACKGROUND_COLOR);
		} else {
			this.setBackground(DESELECTED_BACKGROUND_COLOR);
		}

		this.setForeground(EMPTY_WELL_COLOR);

		return this;
	}

	/**
	 * Returns false when there is no selection model. Otherwise it scans the column top to bottom
	 * and stops at the first selected well.
	 */
	private boolean isColumnSelected(PlateGrid plateGrid, int column) {

		if (plateGrid.getSelectionModel() == null) {
			return false;
		}
		boolean colSelected = false;
		int rowCount = plateGrid.getRowCount();

		for (int i = 0; !colSelected && (i < rowCount); i++) {
			GridCoordinate gw = plateGrid.getWellAt(i, column);
			colSelected = ((plateGrid.getSelectionModel() != null) ? plateGrid.getSelectionModel().isSelectedCoordinate(
					gw) : false);
		}

		return colSelected;
	}

	private boolean isRowSelected(PlateGrid plateGrid, int row) {
		if (plateGrid.getSelectionModel() == null) {
			return false;
		}
		boolean rowSelected = false;
		int columnCount = plateGrid.getColCount();
		for (int i = 0; !rowSelected && (i < columnCount); i++) {
			GridCoordinate gw = plateGrid.getWellAt(row, i);
			rowSelected = plateGrid.getSelectionModel().isSelectedCoordinate(gw);

		}

		return rowSelected;
	}

	/**
	 * Creates the table lazily on first use.
	 */
	private HashMap<Dimension, HashMap> getDimensionTable() {
		if (dimensionTable == null) {
			dimensionTable = new HashMap<>();
		}
		return dimensionTable;
	}

	/**
	 * Looks the image up by the current width and height (Dimension.equals), then by color, and
	 * creates and stores the image on a miss.
	 */
	protected BufferedImage getGradientImage(Color color) {
		mTempDimension.setSize(getWidth(), getHeight());
		HashMap<Color, BufferedImage> colorMap = getDimensionTable().get(mTempDimension);
		// A new size discards the images of every earlier size before the first image for this
		// size is stored.
		if (colorMap == null) {
			getDimensionTable().clear();
			colorMap = new HashMap<>();
			BufferedImage image = createGradientImage(mTempDimension.width, mTempDimension.height, color);
			colorMap.put(color, image);
			getDimensionTable().put(mTempDimension, colorMap);
			return image;
		}
		BufferedImage image = colorMap.get(color);
		if (image == null) {
			image = createGradientImage(mTempDimension.width, mTempDimension.height, color);
			colorMap.put(color, image);
			return image;
		} else {
			return image;
		}
	}

	/**
	 * Clamps each side to the range 10 to Short.MAX_VALUE. For example, a 4x4 component gets a
	 * 10x10 image, which is drawn at 0,0 and clipped by the component.
	 */
	private BufferedImage createGradientImage(int width, int height, Color color) {
		if (width > Short.MAX_VALUE) {
			width = Short.MAX_VALUE;
		}
		if (height > Short.MAX_VALUE) {
			height = Short.MAX_VALUE;
		}

		if (width < 10) {
			width = 10;
		}
		if (height < 10) {
			height = 10;
		}

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = image.createGraphics();


		// For a 40x30 image the center is (20,15) and the radius point is (0,15), so the gradient
		// spreads from the middle over half the height.
		center.setLocation(width / 2, height / 2);
		radius.setLocation(0, height / 2);
		gradientPaint.setCenterColor(color);
		gradientPaint.setCenter(center);
		gradientPaint.setRadiusPoint(radius);
		g.setPaint(gradientPaint);
		// The frame is shortened by one pixel, so the ellipse's edge stays inside the image.
		mWellShape.setFrame(0, 0, width - 1, height - 1);
		g.fill(mWellShape);
		g.dispose();
		return image;
	}

	/**
	 * Pixels outside the ellipse are left transparent in the ARGB image, so the background fill
	 * shows around the round well.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setColor(this.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		g.drawImage(getGradientImage(getForeground()), 0, 0, this);
	}

	/**
	 * Shades the header when any well in the column is selected, draws its borders, then centers
	 * the 1-based column number.
	 */
	@Override
	public void paintColHeader(PlateGrid plateGrid, Graphics g, Rectangle bounds, int column) {

		if (isColumnSelected(plateGrid, column)) {
			Color xx = new Color(194, 207, 229);
			g.setColor(xx);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}

		// Only the first column gets the gray-and-white left edge. Every column draws its own
		// right and bottom edges below.
		if (column == 0) {
			g.setColor(Color.gray);
			g.drawLine(bounds.x, 0, bounds.x, bounds.height);
			g.setColor(Color.white);
			g.drawLine(bounds.x+1, 0, bounds.x+1, bounds.height);
		}

		g.setColor(Color.gray);
		g.drawLine(bounds.x + bounds.width, 0, bounds.width + bounds.x, bounds.y + bounds.height);
		g.drawLine(bounds.x, bounds.y + 1 + bounds.height, bounds.x + bounds.width, bounds.y + 1 + bounds.height);
		
		g.setColor(Color.white);
		g.drawLine(bounds.x + 1 + bounds.width, 0, bounds.width + bounds.x + 1, bounds.y + bounds.height);
		
		g.setColor(Color.black);

		g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);

		g.setColor(Color.black);
		String text = "" + Integer.toString(column + 1);
		FontMetrics fm = g.getFontMetrics();
		int tWidth = fm.stringWidth(text);
		int tHeight = fm.getHeight();

		// Centers the text. For bounds (0,0,40,20), a text width of 8 and a font height of 14, it
		// draws at x=16, y=15.
		g.drawString(text, bounds.x + bounds.width / 2 - tWidth / 2, bounds.y + bounds.height / 2 + tHeight / 2 - 2);
	}

	/**
	 * Draws a vertical line in the given color down the left edge of the bounds.
	 */
	@Override
	public void paintColSizingLine(Graphics g, Rectangle bounds, Color backgroundColor) {
		g.setColor(backgroundColor);
		g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
	}

	/**
	 * Same layout as paintColHeader, turned sideways; the label is the row letters, so row 0 is
	 * "A".
	 */
	@Override
	public void paintRowHeader(PlateGrid plateGrid, Graphics g, Rectangle bounds, int row) {
		if (isRowSelected(plateGrid, row)) {
			Color xx = new Color(194, 207, 229);
			g.setColor(xx);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}

		// Only the first row gets the gray-and-white top edge.
		if (row == 0) {
			g.setColor(Color.gray);
			g.drawLine(0, bounds.y, bounds.width, bounds.y);
			g.setColor(Color.white);
			g.drawLine(0, bounds.y+1, bounds.width, bounds.y+1);
		}

		g.setColor(Color.gray);
		g.drawLine(0, bounds.y + bounds.height, bounds.width, bounds.y + bounds.height);
		g.drawLine(bounds.x + 1 + bounds.width, bounds.y, bounds.x + 1 + bounds.width, bounds.y + bounds.height);
		
		g.setColor(Color.white);
		g.drawLine(0, bounds.y + bounds.height + 1, bounds.width, bounds.y + bounds.height + 1);
		
		g.setColor(Color.black);
		g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);

		String text = RowHeaderPanel.rowLabel(row);
		FontMetrics fm = g.getFontMetrics();
		int tWidth = fm.stringWidth(text);
		int tHeight = fm.getHeight();

		g.drawString(text, bounds.x + bounds.width / 2 - tWidth / 2, bounds.y + bounds.height / 2 + tHeight / 2 - 2);
	}

	/**
	 * Draws a horizontal line in the given color across the top of the bounds.
	 */
	@Override
	public void paintRowSizingLine(Graphics g, Rectangle bounds, Color backgroundColor) {
		g.setColor(backgroundColor);
		g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
