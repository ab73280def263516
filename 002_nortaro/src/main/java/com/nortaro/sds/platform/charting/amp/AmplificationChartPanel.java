/*
 * Amplification chart panel that adds rubber-band series selection, stepwise zooming with a
 * history of earlier axis ranges, and horizontal threshold lines that can be dragged to new
 * values. A mouse press first checks whether it hit the selected threshold's hit band. If it did
 * and dragging is allowed, later drags move a dashed preview line. Otherwise, drags draw an XOR
 * selection rectangle. Release either commits the new threshold value as an undoable edit or turns
 * the rectangle into a set of selected series. paintComponent draws the thresholds and records
 * their hit bands. The threshold, color, probe-name and auto-flag arrays are parallel and indexed
 * together.
 */
package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.common.ChartUtility;
import com.nortaro.sds.platform.charting.common.ChartZoomEvent;
import com.nortaro.sds.platform.charting.common.SeriesSelectionEvent;
import com.nortaro.sds.platform.charting.common.ThresholdModifiedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdProperty;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.UndoableEditEvent;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;

public class AmplificationChartPanel extends SelectionChartPanel {

	/**
	 * Holds the domain and range axis ranges of one view, so that the view can be restored later.
	 */
	protected class ZoomRanges {

		private Range domainAxis;
		private Range rangeAxis;
		/**
		 * The no-argument constructor is private, so the only way to build a ZoomRanges is with
		 * both ranges.
		 */
		@SuppressWarnings("unused")
		private ZoomRanges() {
		}

		public ZoomRanges(Range domain, Range range) {
			this.domainAxis = domain;
			this.rangeAxis = range;
		}

		public Range getDomainAxisRange() {
			return domainAxis;
		}

		public Range getRangeAxisRange() {
			return rangeAxis;
		}
	}

	private static final long serialVersionUID = -8836501831759428973L;

	public AmplificationChartPanel(JFreeChart chart) {
		super(chart);
		setName("AmplificationChartPanel");
		// Turning off JFreeChart's built-in mouse zoom leaves drags to this class, which uses them
		// for the selection rectangle and threshold moves.
		setMouseZoomable(false);

		//create the menus
		createPopupMenu();
		
		// for drawing the threshold labels
		stringFont = new Font("Serif", Font.BOLD, 14);

		//make sure this gets focus
		setFocusable(true);
	}

	// keep track of each zoom level
	public ZoomRanges curZoomRange = null;
	/**
	 * Holds the axis ranges that were in place before each zoom-in. The top entry is the view that
	 * zoomOutBoth restores next.
	 */
	private Stack<ZoomRanges> zoomRangeStack = new Stack<ZoomRanges>();

	protected boolean readyDragThrsHold = false;								// ready to drag threshold when true
	protected boolean drawThreshold = false;									// flag to draw threshold
	public static int INVALID_DATA = -1;

	protected String[] probeNames; 												// probe name corresponding to threshold
	protected Color[] thresholdColors; 											// reference line (threshold) color
	protected double[] thresholds; 												// threshold values
	protected boolean[] autoThresholds = null;
	protected boolean thresholdClicked = false;									// a threshold region is clicked
	/**
	 * Set by hit-testing under the mouse, and used as the index that a finished drag writes to.
	 * Holds -1 when nothing is under the mouse.
	 */
	protected int selectedThresholdIndex = INVALID_DATA; 						// the actual index of the threshold that is in the drawable screen region
	/**
	 * When this is valid, only this threshold is drawn and hit-tested. When it is -1, every
	 * threshold in range is drawn.
	 */
	protected int userSelectedThresholdIndex = INVALID_DATA;						// the index of the threshold set by the user
	private static final String THRESHOLD = "Threshold";						// threshold label
	BasicStroke thresholdStroke = new BasicStroke(3.0f);						// threshold drawing stroke
	BasicStroke defaultStroke = new BasicStroke(1.0f);							// default drawing stroke - used for drawing selection box
	/**
	 * One entry per threshold. Each entry is the band around the drawn line in Java2D coordinates,
	 * filled in by drawThreshold during painting. A null entry means the line has not been drawn,
	 * and hit tests against it fail.
	 */
	protected Rectangle2D.Double[] thresholdRecs = null;							// threshold clickable area
	protected Rectangle2D.Double leftBaseRec = new Rectangle2D.Double();
	protected Rectangle2D.Double rightBaseRec = new Rectangle2D.Double();

	/**
	 * Dashed preview line shown while a threshold is dragged: width 3, 10 units drawn then 6
	 * skipped, with round caps.
	 */
	BasicStroke tempStroke = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 2,
			new float[]{10,6}, 0.0f);											// temporary threshold stroke
	protected static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);	// default cursor
	protected static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);		// hand cursor

	/**
	 * Java2D point of the current drag position. Only its Y is used, as the preview line and as
	 * the committed value.
	 */
	protected transient Point2D thresHoldDragPt;								// temporary threshold point -- used when move it
	/**
	 * Stored in screen (mouse) coordinates and normalized so that width and height are never
	 * negative.
	 */
	protected transient Rectangle2D.Double selectionRectangle = null;
	protected Point selectionPoint = null;										// drag/selection point selected

	// popup menu shown over a selection
	private JPopupMenu selectionPopup;
	// general popup menu (zoom in/out, save, print)
	private JPopupMenu popup;

	public static final String OMIT_COMMAND = "OMIT";
	public static final String ZOOM_IN_MENU_COMMAND = "ZOOM_IN_MENU";

	/**
	 * Series indices hit by the last selection rectangle. Because it is a set, several items from
	 * one series count once.
	 */
	protected HashSet<Integer> selectedSeries = new HashSet<Integer>();
	protected Set<Integer> disabledSeries = new HashSet<Integer>();
	
	protected Font stringFont;                                                   // for drawing string
	/**
	 * Last press or click position in screen coordinates, used as the center for menu-driven zoom.
	 */
	private Point mousePt = null;
	
	public void setDrawThreshold(boolean draw) {
		this.drawThreshold = draw;
	}
	
	/**
	 * The selection popup's zoom item zooms to the rectangle (ZOOM_IN_BOTH_COMMAND). The general
	 * popup's zoom item zooms about the mouse point (ZOOM_IN_MENU_COMMAND). All items send their
	 * commands to actionPerformed.
	 */
	protected void createPopupMenu() {
		selectionPopup = new JPopupMenu(I18nHelper.getMessage(AmplificationChartPanel.class, "AmplificationChartPanel.CHART"));
		selectionPopup.setName("chartSelectionPopup");
		JMenuItem zoomInItem = new JMenuItem(I18nHelper.getMessage(AmplificationChartPanel.class, "AmplificationChartPanel.ZOOM_IN_ITEM"));
		zoomInItem.setName("selectionPopup.zoomInItem");
		zoomInItem.setActionCommand(ZOOM_IN_BOTH_COMMAND);
		zoomInItem.addActionListener(this);
		selectionPopup.add(zoomInItem);

		popup = new JPopupMenu();
		popup.setName("popup");
		zoomInItem = new JMenuItem(I18nHelper.getMessage(AmplificationChartPanel.class, "AmplificationChartPanel.ZOOM_IN_ITEM"));
		zoomInItem.setName("popup.zoomInItem");
		zoomInItem.setActionCommand(ZOOM_IN_MENU_COMMAND);
		zoomInItem.addActionListener(this);
		JMenuItem zoomOutItem = new JMenuItem(I18nHelper.getMessage(AmplificationChartPanel.class, "AmplificationChartPanel.ZOOM_OUT_ITEM"));
		zoomOutItem.setName("popup.zoomOutItem");
		zoomOutItem.setActionCommand(ZOOM_OUT_BOTH_COMMAND);
		zoomOutItem.addActionListener(this);
		popup.add(zoomInItem);
		popup.add(zoomOutItem);
		popup.addSeparator();
		popup.add(getSaveMenuItem());
		popup.addSeparator();
		popup.add(getPrintMenuItem());

	}
	
	/**
	 * Puts the axes back to the last recorded zoomed view. Does nothing until a zoom has set
	 * curZoomRange.
	 */
	public void resetZoom() {
		if (curZoomRange != null) {
			getChart().getXYPlot().getDomainAxis().setRange(curZoomRange.getDomainAxisRange());
			getChart().getXYPlot().getRangeAxis().setRange(curZoomRange.getRangeAxisRange());
		}
	}

	/**
	 * Restores the view saved before the latest zoom-in. ZOOM_OUT is fired whenever the stack ends
	 * up empty, including when it was already empty before the call.
	 */
	public void zoomOutBoth() {
		// zoom out to the last zoomed in stage
		if (zoomRangeStack.empty() == false) {
			ZoomRanges lastRanges = zoomRangeStack.pop();
			curZoomRange = lastRanges;
			getChart().getXYPlot().getDomainAxis().setRange(lastRanges.getDomainAxisRange());

			// the saved y axis range may contain a non-positive
			// bound, which a log scale can't show
			if (getChart().getXYPlot().getRangeAxis() instanceof LogarithmicAxisCustomized) {
				// Example: a saved range of [-5, 100] becomes [1e-6, 100]. An upper bound of 0
				// becomes 1e-5.
				Range oldYRange = lastRanges.getRangeAxisRange();
				double newYMin = Math.max(oldYRange.getLowerBound(), 1e-6);
				double newYMax = Math.max(oldYRange.getUpperBound(), 1e-6 * 10);
				getChart().getXYPlot().getRangeAxis().setRange(newYMin, newYMax);
			} else {
				getChart().getXYPlot().getRangeAxis().setRange(lastRanges.getRangeAxisRange());
			}
		}

		if (zoomRangeStack.empty()) {
			// back at the initial zoom level
			ChartZoomEvent evt = new ChartZoomEvent(this, ChartZoomEvent.ZOOM_OUT);
			fireChartEvent(evt);
		}
		
	}
	
	/**
	 * Every command path ends by clearing the selection and repainting. An OMIT listener therefore
	 * sees the OMIT event first and then an UNSELECTED event for the same series.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(OMIT_COMMAND)) {
			if (selectedSeries.size() > 0) {
				SeriesSelectionEvent evt = new SeriesSelectionEvent(this, SeriesSelectionEvent.OMIT_EVENT, selectedSeries);
				fireChartEvent(evt);
				addUndoableEdit(evt);
			}

		} else if (command.equals(ZOOM_IN_BOTH_COMMAND)) {
			// sets the zoom to the selection rectangle
			if (selectionRectangle != null) {
				// The current ranges are pushed before zooming, so that zoomOutBoth can return to
				// them.
				zoomRangeStack.push(new ZoomRanges(
						getChart().getXYPlot().getDomainAxis().getRange(),
						getChart().getXYPlot().getRangeAxis().getRange()));
				ChartZoomEvent evt = new ChartZoomEvent(this, ChartZoomEvent.ZOOM_IN);
				fireChartEvent(evt);
				// retrofit the shapes drawn now that we've zoomed into the data
				((XYLineAndShapeRenderer)getChart().getXYPlot().getRenderer()).setShapesVisible(true);
				
				// zoom to selection
				zoom(selectionRectangle);
				// keep track of zoom range for view
				curZoomRange = new ZoomRanges(
						getChart().getXYPlot().getDomainAxis().getRange(),
						getChart().getXYPlot().getRangeAxis().getRange());					
			} else {
				// With no rectangle, the selection-popup zoom falls back to point zoom at the last
				// mouse point, or at the center of the view if no point is known.
				if (mousePt != null) {
					// zooms centered at the mouse point (similar to scroll zoom)
					zoomIn(mousePt.x, mousePt.y);
				} else {
					// zooms centered on center point
					zoomIn();
				}
			}
		} else if (command.equals(ZOOM_IN_MENU_COMMAND)) {
			// zooms centered at the mouse point (similar to scroll zoom)
			if (mousePt != null) {
				zoomIn(mousePt.x, mousePt.y);
			}

		} else if (command.equals(ZOOM_OUT_BOTH_COMMAND)) {
			zoomOutBoth();
		} else {
			super.actionPerformed(event);
		}
		resetSeriesSelection();
		repaint();
	}

	/**
	 * Wraps the new and old properties in a ThresholdModifiedEvent, passing the panel's undo
	 * listener.
	 */
	public void fireThresholdEvent(ThresholdProperty newProp, ThresholdProperty oldProp, int eventType) {
		ThresholdModifiedEvent e = new ThresholdModifiedEvent(this, eventType, newProp, oldProp, undoableEditListener);
		fireChartEvent(e);
	}

	// set the initial threshold value used for this chart
	public void setThresholdProperties(double[] thresholds, Color[] thresholdColors, String[] probeNames, boolean[] isAutoThresholds) {
		// The arrays are stored as given, not copied, and must all have the same length. The hit
		// bands are recreated empty, so no threshold can be hit until the next paint fills them.
		this.thresholds = thresholds;
		this.thresholdColors = thresholdColors;
		this.probeNames = probeNames;
		this.autoThresholds = isAutoThresholds;
		this.thresholdRecs = (thresholds != null) ? new Rectangle2D.Double[thresholds.length] : null;
		// set the current selected threshold to the first item
		if (thresholds != null && thresholds.length > 0) {
			// Selecting index 0 means that, by default, only the first threshold is drawn and can
			// be dragged.
			userSelectedThresholdIndex = 0;
		} else {
			userSelectedThresholdIndex = INVALID_DATA;
		}
	}

	// update the threshold value for a given probe
	public void updateThresholdValue(double threshold, String ProbeName) {
		if (probeNames == null) {
			return;
		}
		// Only the first probe whose name matches is updated. It goes through updateThresholdLine,
		// so an external update also becomes manual and records an undo edit. An unknown name does
		// nothing.
		for (int i = 0; i < probeNames.length; i++) {
			if (probeNames[i].equals(ProbeName)) {
				updateThresholdLine(threshold, i);
				repaint();
				return;
			}
		}
	}

	public void undoThresholdValue(ThresholdModifiedEvent event) {
		ThresholdProperty prop = null;
		ThresholdModifiedEvent newevent = null;
		// The undo flag picks which side to restore. The rebuilt event swaps new and old, so
		// listeners receive the restored value as the new one.
		if (event.getUndoFlag()) {
			prop = event.getOldThresholdProperty();
			newevent = new ThresholdModifiedEvent(event.getChart(), event.getEventType(), event.getOldThresholdProperty(), event.getThresholdProperty(), null);
		} else {
			prop = event.getThresholdProperty();
			newevent = new ThresholdModifiedEvent(event.getChart(), event.getEventType(), event.getThresholdProperty(), event.getOldThresholdProperty(), null);
		}
		// Unlike updateThresholdLine, this writes the arrays directly and never calls
		// addUndoableEdit, so a restore records no further edit. A null or empty probe name, or a
		// name with no match, leaves everything unchanged.
		if (prop.probeName != null && prop.probeName.length() != 0) {
			for (int i = 0; i < probeNames.length; i++) {
				if (probeNames[i].equals(prop.probeName)) {
					thresholds[i] = prop.thresholdValue;
					autoThresholds[i] = prop.isAuto;
					fireChartEvent(newevent);
					repaint();
					return;
				}
			}
		}
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		
        if (allowThresholdDrag() && thresholds != null)
        {  // only if mouse cursor is on top of threshold, change mouse to hand cursor.
    		Point screenPt = new Point(e.getX(), e.getY());
    		Point2D pt = translateScreenToJava2D(screenPt);
            // Only the user-selected threshold's band is tested. Moving off it clears the hit
            // index and any pending drag state.
            if (thresholdRecs[userSelectedThresholdIndex] != null && pt != null && thresholdRecs[userSelectedThresholdIndex].contains(pt)) {
                setCursor(handCursor);
            } else {
            	setCursor(defaultCursor);
            	selectedThresholdIndex = INVALID_DATA;
            	readyDragThrsHold = false;
            }
        }
		
	}

	public JPopupMenu getPopupMenu() {
		return selectionPopup;
	}

	/**
	 * Records the drag start, so that the dashed preview appears at the press position even before
	 * the mouse moves.
	 */
	public void handleMousePressed(MouseEvent e) {
		grabFocus();

		handleSelectThresholdAtMousePt(e);

		if (allowThresholdDrag() && readyDragThrsHold) {
			Point pt = new Point(e.getX(), e.getY());
			thresHoldDragPt = translateScreenToJava2D(pt);
			// if threshold is draged, draw a temporary threhold
			repaint();
		}
		
		// Stored for later use by the menu-driven point zoom.
		mousePt = new Point(e.getX(), e.getY());
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		handleMousePressed(e);
		// A press that lands on a draggable threshold does not start a selection rectangle.
		if (!(readyDragThrsHold == true)) {
			handleSelection(e);
		}
	}

	protected void handleSelection(MouseEvent e) {
		Rectangle2D screenDataArea = getScreenDataArea(e.getX(), e.getY());
		// With no rectangle, a left press inside the data area sets the anchor. With a rectangle,
		// a middle press opens the selection popup. A left press clears the old selection and
		// starts a new anchor.
		if (selectionRectangle == null) {
			if ((screenDataArea != null) && (e.getButton() == MouseEvent.BUTTON1)) {
				selectionPoint = getPointInRectangle(e.getX(), e.getY(), screenDataArea);
			} else {
				selectionPoint = null;
			}
		} else if (e.getButton() == MouseEvent.BUTTON2) {
			if (getPopupMenu() != null) {
				displayPopupMenu(e.getX(), e.getY());
			}
		} else if (e.getButton() == MouseEvent.BUTTON1) {
			selectionPoint = null;
			if (selectionRectangle != null) {
				resetSeriesSelection();
			}
			repaint();
			selectionPoint = getPointInRectangle(e.getX(), e.getY(), screenDataArea);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if ((getPopupMenu() != null) && getPopupMenu().isShowing()) {
			return;
		}

		// Rectangle dragging and threshold dragging never happen together, because
		// readyDragThrsHold decides between them.
		if ((selectionPoint != null) && !(readyDragThrsHold == true)) {
			handleDragSelection(e);
		}

		if (!allowThresholdDrag()) {
			return;
		}
		if (readyDragThrsHold == true) {
			handleDragThreshold(e);
		}
	}

	/**
	 * Converts the mouse Y to a data value, clamps it, then converts it back. Example: with an
	 * axis of [-2, 50], dragging to 60 gives 50, and dragging below the axis gives 1e-6, which
	 * keeps the value positive for a log axis.
	 */
	protected void handleDragThreshold(MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		thresHoldDragPt = translateScreenToJava2D(pt);
        double value = thresHoldDragPt.getY();

        Range range = getChart().getXYPlot().getRangeAxis().getRange();
        double yValue = 0.0f;
		// Convert the java2d co-ordinates into a data value
        yValue = ChartUtility.java2dToDataValueOnY(this, value);
		// limit the drag of threshold within current axis
		double axisMin = Math.max(range.getLowerBound(), 1e-6);
		double axisMax = range.getUpperBound();
		if (yValue > axisMax) {
			yValue = axisMax;
		}
		if (yValue < axisMin) {
			yValue = axisMin;
		}
		// then BACK FROM the data value to the java2d value
		value = ChartUtility.dataValueToJava2dOnY(this, yValue);
        // Only Y is snapped to the clamped value; X stays where the mouse is.
        thresHoldDragPt.setLocation(thresHoldDragPt.getX(), value);
        repaint();
	}

	protected void displayPopupMenu(int x, int y) {
		if (selectionPopup != null) {
			selectionPopup.show(this, x, y);
		}
	}

	/**
	 * Draws straight onto the component rather than repainting. Because it is in XOR mode, drawing
	 * the old rectangle again erases it before the new one is drawn.
	 */
	protected void handleDragSelection(MouseEvent e) {
		Graphics2D g2 = (Graphics2D) getGraphics();
		g2.setXORMode(Color.gray);

		if (selectionRectangle != null) {
			drawSelection(g2, selectionRectangle);
		}

		// get the scaled data area to constrain the currently drawn
		// selection
		Rectangle2D scaledDataArea = getScreenDataArea((int) selectionPoint.getX(), (int) selectionPoint.getY());

		// now draw the new rect
		Point constrained = getPointInRectangle(e.getX(), e.getY(), scaledDataArea);

		// The size is measured from the anchor and can be negative. Example: anchor (100, 50) and
		// mouse (60, 80) give width -40 and height 30.
		constrained.x = (int) (constrained.x - selectionPoint.getX());
		constrained.y = (int) (constrained.y - selectionPoint.getY());

		selectionRectangle = new Rectangle2D.Double(selectionPoint.getX(), selectionPoint.getY(), constrained.getX(), constrained.getY());
		
		// After this, the example above becomes x 60, width 40.
		normalizeRect(selectionRectangle);

		if (selectionRectangle != null) {
			drawSelection(g2, selectionRectangle);
		}

		g2.dispose();
	}

	protected void drawSelection(Graphics2D g2, Shape shape) {
		g2.draw(shape);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		// super gets the tip for series/item under mouse
		String result = super.getToolTipText(e);
		// if no result, check for threshold
		if (result == null || result.length() == 0) {
			// A threshold tooltip appears only when the superclass gives no series tooltip for
			// that point.
			int index = pointInThresholdRecs(e.getX(), e.getY());
			if (index == INVALID_DATA) {
				return null;
			} else {
				return new String(THRESHOLD + " " + probeNames[index]);
			}
		} else {
			return result;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// On a popup trigger, the selection rectangle is kept. The selection popup is shown if a
		// rectangle exists, and the general popup otherwise.
		if (e.isPopupTrigger()) {
			if ((selectionRectangle != null) && (getPopupMenu() != null)) {
				displayPopupMenu(e.getX(), e.getY());
			} else {
				popup.show(this, e.getX(), e.getY());
			}
			return;
		}

		// A rectangle that hits no series is cleared at once.
		if (selectionRectangle != null) {
			boolean selected = handleMouseSelection(e);
			if (!selected) {
				resetSeriesSelection();
				repaint();
			}
		}
		
		// A pending threshold drag is committed at release, using the last drag point.
		if (readyDragThrsHold) {
			updateThresholdLine();
		}
		readyDragThrsHold = false;
		repaint();
	}

	/**
	 * Clears the rectangle and anchor. UNSELECTED is fired only if some series were selected, and
	 * the set is then emptied.
	 */
	public void resetSeriesSelection() {
		selectionRectangle = null;
		selectionPoint = null;
		if ((selectedSeries != null) && (selectedSeries.size() > 0)) {
			SeriesSelectionEvent event = new SeriesSelectionEvent(this, SeriesSelectionEvent.UNSELECTED_EVENT,
					selectedSeries);
			fireChartEvent(event);
			selectedSeries.clear();
		}
	}

	public void setThresholdSelected(String ProbeName) {
		if (ProbeName == null) {
			selectedThresholdIndex = INVALID_DATA;
			userSelectedThresholdIndex = INVALID_DATA;
			thresholdClicked = false;
		} else {
			// Needs probeNames to be set. If several names match, the last one wins. An unknown
			// name leaves the current selection unchanged.
			for (int i = 0; i < probeNames.length; i++) {
				if (probeNames[i].equals(ProbeName)) {
					selectedThresholdIndex = i;
					userSelectedThresholdIndex = i;
					thresholdClicked = true;
				}
			}
		}
	}
	
	/**
	 * Returns false without selecting anything when there is no entity collection.
	 */
	protected boolean handleMouseSelection(MouseEvent e) {

		XYItemEntity entity = null;
		selectedSeries.clear();
		if (getChartRenderingInfo() != null) {
			EntityCollection entities = getChartRenderingInfo().getEntityCollection();
			if (entities == null) {
				return false;
			}
			for (int i = 0; i < entities.getEntityCount(); i++) {
				ChartEntity ent = entities.getEntity(i);
				if (ent instanceof XYItemEntity) {
					entity = (XYItemEntity) ent;
					Shape shape = entity.getArea();
					Rectangle2D rec = shape.getBounds2D();
					Point2D.Double pt = new Point2D.Double(rec.getX(), rec.getY());
					Point screenPt = translateJava2DToScreen(pt);
					Point2D.Double whPt = new Point2D.Double(rec.getWidth(), rec.getHeight());
					Point screenPt2 = translateJava2DToScreen(whPt);
					// Each item's bounds corner and size are converted to screen coordinates, then
					// tested against the screen-space selection rectangle.
					if (selectionRectangle.intersects(screenPt.x, screenPt.y, screenPt2.x, screenPt2.y)) {
						int seriesIndex = entity.getSeriesIndex();
						selectedSeries.add(new Integer(seriesIndex));
					}
				}
			} // for
			if (selectedSeries.size() > 0) {
				SeriesSelectionEvent event = new SeriesSelectionEvent(this, SeriesSelectionEvent.SELECTED_EVENT,
						selectedSeries);
				fireChartEvent(event);
			}
		}
		// The caller clears the selection when this returns false.
		return (selectedSeries.size() > 0);
	}

	// only when dragging threshold, this should be true.
	protected boolean allowThresholdDrag() {
		// Auto thresholds cannot be dragged. Dragging also requires the thresholds to be shown and
		// a threshold to be selected.
		return drawThreshold && userSelectedThresholdIndex != INVALID_DATA && !autoThresholds[userSelectedThresholdIndex];
	}

	public void setLog(boolean isLog) {
	}

	public void undoableEditHappened(UndoableEditEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		mousePt = new Point(e.getX(), e.getY());
		
	}

	/**
	 * Converts a screen point to data coordinates, then zooms about that data point.
	 */
	protected void zoomIn(int px, int py) {
		Point screenPt = new Point(px, py);
		Point2D pt = translateScreenToJava2D(screenPt);
		double x = ChartUtility.java2dToDataValueOnX(this, pt.getX());
		double y = ChartUtility.java2dToDataValueOnY(this, pt.getY());
		zoomInPosition(x, y);
	}

	/**
	 * The center is the arithmetic midpoint even on a log axis. For example, a range of [1, 1000]
	 * gives 500.5.
	 */
	protected void zoomIn() {
		Range currentXRange = getChart().getXYPlot().getDomainAxis().getRange();
		Range currentYRange = getChart().getXYPlot().getRangeAxis().getRange();
		double x = ((currentXRange.getUpperBound() + currentXRange.getLowerBound()) / 2);
		double y = ((currentYRange.getUpperBound() + currentYRange.getLowerBound()) / 2);
		zoomInPosition(x, y);
	}

	/**
	 * Halves both axis spans around (x, y). Example: an X range of [0, 40] with x = 10 gives [0,
	 * 20]. On a log axis with range [1, 1000] and y = 10, the half height is 0.75 decades, so Y
	 * becomes about [1.78, 56.2].
	 */
	protected void zoomInPosition(double x, double y) {
		// x axis
		Range currentXRange = getChart().getXYPlot().getDomainAxis().getRange();
		double newHalfWidth = (currentXRange.getUpperBound() - currentXRange.getLowerBound()) / 4;
		double newLeft = x - newHalfWidth;
		double newRight = x + newHalfWidth;
		getChart().getXYPlot().getDomainAxis().setRange(newLeft, newRight);

		// y axis
		Range currentYRange = getChart().getXYPlot().getRangeAxis().getRange();

		double newHalfHeight = 0.0f;
		if (getChart().getXYPlot().getRangeAxis() instanceof LogarithmicAxisCustomized) {
			newHalfHeight = (Math.log10(currentYRange.getUpperBound()) - Math.log10(currentYRange.getLowerBound())) / 4;
		} else {
			newHalfHeight = (currentYRange.getUpperBound() - currentYRange.getLowerBound()) / 4;
		}

		double newTop = 0.0f;
		double newBottom = 0.0f;

		if (getChart().getXYPlot().getRangeAxis() instanceof LogarithmicAxisCustomized) {
			newBottom = Math.pow(10, (Math.log10(y) - newHalfHeight));
			newTop = Math.pow(10, (Math.log10(y) + newHalfHeight));
		} else {
			newBottom = y - newHalfHeight;
			newTop = y + newHalfHeight;
		}

		getChart().getXYPlot().getRangeAxis().setRange(newBottom, newTop);

		// zoom range information
		curZoomRange = new ZoomRanges(new Range(newLeft, newRight), new Range(newBottom, newTop));
		// The pre-zoom ranges are pushed for zoomOutBoth, and ZOOM_IN is fired once the view has
		// changed.
		zoomRangeStack.push(new ZoomRanges(currentXRange, currentYRange));
		ChartZoomEvent evt = new ChartZoomEvent(this, ChartZoomEvent.ZOOM_IN);
		fireChartEvent(evt);
		// retrofit the shapes drawn now that we've zoomed into the data
		((XYLineAndShapeRenderer)getChart().getXYPlot().getRenderer()).setShapesVisible(true);
	}

	// select a threshold if it's clicked -- if threshold is movable, set ready to drag
	protected void handleSelectThresholdAtMousePt(MouseEvent e) {
		// A hit makes the threshold clicked, and drag-ready only if dragging is allowed. A miss
		// after an earlier click clears the clicked state.
		boolean isPtInRec = false;
		selectedThresholdIndex = pointInThresholdRecs(e.getX(), e.getY());

		// if there's a data, selectedThresholdIndex will be >= 0
		if (selectedThresholdIndex != INVALID_DATA) {
            if (allowThresholdDrag()) {
            	readyDragThrsHold = true;
            }
            thresholdClicked = true;
            isPtInRec = true;
        }
		if (!isPtInRec && thresholdClicked) {
			selectedThresholdIndex = INVALID_DATA;
			thresholdClicked = false;
			readyDragThrsHold = false;
		}
	}

	// find the index of the rectangle that contains the point
	// return -1 if not found
	protected int pointInThresholdRecs(int x, int y) {
		// if drawThreshold is set to false -- return invalid index
		if (!drawThreshold) {
			return INVALID_DATA;
		}
		Point screenPt = new Point(x, y);
		Point2D pt = translateScreenToJava2D(screenPt);

		// Only the user-selected threshold can be hit, even when all thresholds are drawn.
		if (userSelectedThresholdIndex == INVALID_DATA) {
			return INVALID_DATA;
		}

		if (thresholdRecs[userSelectedThresholdIndex] != null && thresholdRecs[userSelectedThresholdIndex].contains(pt)) {
			return userSelectedThresholdIndex;
		}
		return INVALID_DATA;
	}

	// puts a given point within the screen equivalent of the data area - so
	// that the selection rectangles can't ever escape the actual plotting area
	// of the chart
	private Point getPointInRectangle(int x, int y, Rectangle2D area) {
		// The ceiling and floor keep the integer point inside fractional bounds. Example: with an
		// X area of [10.4, 200.7], x = 5 becomes 11 and x = 250 becomes 200.
		x = (int) Math.max(Math.ceil(area.getMinX()), Math.min(x, Math.floor(area.getMaxX())));
		y = (int) Math.max(Math.ceil(area.getMinY()), Math.min(y, Math.floor(area.getMaxY())));

		return new Point(x, y);
	}

	
	/**
	 * Commits the drag point's value to the threshold that was hit at press time.
	 */
	protected void updateThresholdLine() {
		double threshold = ChartUtility.java2dToDataValueOnY(this, thresHoldDragPt.getY());
		updateThresholdLine(threshold, selectedThresholdIndex);
	}
	
	protected void updateThresholdLine(double threshold, int index) {
		System.err.println("new threshold value " + threshold);
		double oldvalue = thresholds[index];
		ChartUtility.thresholdFormatter.format(oldvalue);

		// update the value in the threshold array
		thresholds[index] = threshold;
		// The old and new properties hold the state before and after the change, so the event can
		// be undone in either direction.
		ThresholdProperty oldProp = new ThresholdProperty();
		oldProp.probeName = probeNames[index];
		oldProp.isAuto = autoThresholds[index];
		oldProp.thresholdValue = oldvalue;
		oldProp.probeColor = thresholdColors[index];
		ThresholdProperty prop = new ThresholdProperty();
		prop.probeName = probeNames[index];
		// Any threshold moved through this method becomes manual, so it can be dragged from then
		// on.
		autoThresholds[index] = false;
		prop.isAuto = autoThresholds[index];
		prop.thresholdValue = thresholds[index];
		prop.probeColor = thresholdColors[index];

		ThresholdModifiedEvent event = ThresholdModifiedEvent.createThresholdDataModifiedEvent(this, prop, oldProp, undoableEditListener);

		// fire an update event and save as a possible undo
		fireChartEvent(event);
		addUndoableEdit(event);
	}
	
	/**
	 * The superclass paint runs first, because it refreshes the rendering info that drawThreshold
	 * and the plot area lookup read. Drawing uses a copy of the Graphics, disposed at the end, so
	 * stroke and paint changes do not leak.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();

		if (drawThreshold) {
			drawThreshold(g2);
		}
		
		// The preview line uses the color of the hit threshold and is drawn at the drag point's Y.
		Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();

		if (allowThresholdDrag() && readyDragThrsHold) {
			drawHorizontalLine(g2, plotArea, thresHoldDragPt.getY(), tempStroke, thresholdColors[selectedThresholdIndex]);
		}

		// draw selection rectangle
		if (selectionRectangle != null) {
			g2.setColor(Color.gray);
			g2.setStroke(defaultStroke);
			g2.draw(selectionRectangle);
		}
		g2.dispose();

	}

	/**
	 * Thresholds outside the current Y axis range are skipped; the bounds themselves count as
	 * inside.
	 */
	protected void drawThreshold(Graphics2D g2) {
		Range range = getChart().getXYPlot().getRangeAxis().getRange();
		double axisMin = range.getLowerBound();
		double axisMax = range.getUpperBound();

		if (userSelectedThresholdIndex != INVALID_DATA) {
			Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();
			double yValue = 0.0f;

			if (!(thresholds[userSelectedThresholdIndex] > axisMax) && !(thresholds[userSelectedThresholdIndex] < axisMin)) {
				// Convert data value into j2d value
				yValue = ChartUtility.dataValueToJava2dOnY(this, thresholds[userSelectedThresholdIndex]);
				// Convert data value into j2d value
				yValue = ChartUtility.dataValueToJava2dOnY(this, thresholds[userSelectedThresholdIndex]);
				// ht/2 is integer division, giving 3. A line at Java2D Y 120.5 gets a band from
				// 117.5 with height 6, spanning the full width of the plot.
				int ht = 6;
				drawHorizontalLine(g2, plotArea, yValue, thresholdStroke, thresholdColors[userSelectedThresholdIndex]);
				thresholdRecs[userSelectedThresholdIndex] = new Rectangle2D.Double();
				thresholdRecs[userSelectedThresholdIndex].setRect(plotArea.getMinX(), yValue - ht/2, plotArea.getWidth(), ht);
			}
		} else {
			// With no user-selected threshold, every in-range threshold is drawn and given its own
			// band.
			for (int i = 0; i < thresholds.length; i++) {
				if (!(thresholds[i] > axisMax) && !(thresholds[i] < axisMin)) {
					Rectangle2D plotArea = getChartRenderingInfo().getPlotInfo().getDataArea();
					double yValue = 0.0f;
					// Convert data value into j2d value
					yValue = ChartUtility.dataValueToJava2dOnY(this, thresholds[i]);
					int ht = 6;
					drawHorizontalLine(g2, plotArea, yValue, thresholdStroke, thresholdColors[i]);
					thresholdRecs[i] = new Rectangle2D.Double();
					thresholdRecs[i].setRect(plotArea.getMinX(), yValue - ht/2, plotArea.getWidth(), ht);
				}
			}
		}
	}

	/**
	 * The value is a Java2D Y coordinate. The end points are converted to screen coordinates
	 * before drawing.
	 */
	protected void drawHorizontalLine(Graphics2D g2, Rectangle2D dataArea, double value,
			Stroke stroke, Paint paint) {
		double x = dataArea.getMinX();
        Point2D.Double pt = new Point2D.Double(x, value);
        Point minPt = translateJava2DToScreen(pt);
        double maxX = dataArea.getMaxX();
        pt = new Point2D.Double(maxX, value);
        Point maxPt = translateJava2DToScreen(pt);
		Line2D line = new Line2D.Double(minPt.getX(), minPt.getY(), maxPt.getX(), maxPt.getY());
		g2.setStroke(stroke);
		g2.setPaint(paint);
		g2.draw(line);
		double dataValue = 0.0f;
		// Convert the java2d co-ordinates into a data value
		dataValue = ChartUtility.java2dToDataValueOnY(this, value);
		// The label is the data value under the line, so during a drag it shows the value that
		// release would commit. Its baseline sits on the line at the left edge.
		String s = ChartUtility.thresholdFormatter.format(dataValue);
		g2.setFont(stringFont);
		g2.setPaint(Color.red);
		g2.drawString(s, (int) minPt.getX()+1, (int) minPt.getY());
	}
	
	/**
	 * Returns NaN when there are no thresholds. For example, {5, 2, 8} gives 2.
	 */
	public double getMinimumThreshold() {
		if (thresholds == null || thresholds.length == 0) {
			return Double.NaN;
		}
		
		double result = thresholds[0];
		for (int i = 1; i < thresholds.length; i++) {
			if (thresholds[i] < result) {
				result = thresholds[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns NaN when there are no thresholds. For example, {5, 2, 8} gives 8.
	 */
	public double getMaximumThreshold() {
		if (thresholds == null || thresholds.length == 0) {
			return Double.NaN;
		}
		
		double result = thresholds[0];
		for (int i = 1; i < thresholds.length; i++) {
			if (thresholds[i] > result) {
				result = thresholds[i];
			}
		}
		return result;
		
	}
	
	/**
	 * Changes the rectangle in place and returns the same object, or null for null input.
	 */
	public static java.awt.geom.Rectangle2D.Double normalizeRect(
			java.awt.geom.Rectangle2D.Double r) {
		if (r == null) {
			return null;
		}
		
		if (r.width < 0) {
			r.x += r.width;
			r.width = - r.getWidth();
		}
			
		if (r.height < 0) {
			r.y += r.height;
			r.height = - r.getHeight();
		}
		
		return r;
	}

	/**
	 * Returns the stored set itself, so changes made by the caller affect this panel.
	 */
	public Set<Integer> getDisabledSeries() {
		return disabledSeries;
	}

	/**
	 * Stores the caller's set by reference.
	 */
	public void setDisabledSeries(Set<Integer> disabledSeries) {
		this.disabledSeries = disabledSeries;
	}

}
