package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyDataModel;
import com.nortaro.sds.platform.swing.plot.LassoTool;
import com.nortaro.sds.platform.swing.plot.amp.BGrapherWithPlotSelector;
import com.nortaro.sds.platform.swing.plot.amp.FloatRectangle;
import com.nortaro.sds.platform.swing.plot.amp.GenericScatterPlotDataModel;
import com.nortaro.sds.platform.swing.plot.amp.Geometry;
import com.nortaro.sds.platform.swing.plot.amp.PlotPoint;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Plot selector tool.  This class is used to allow the user to
 * perform data selection on graphs by a selection rectangle.
 *
 */
public class PlotSelectorTool {
	/** Selector toolbar. */
	private JToolBar selectionToolBar;
	/** Arrow icon, used for selecting an item. */
	private static final Icon ARROW_ICON = SwingUtil.getIcon(
			PlotSelectorTool.class, "cursor.gif");
	/** Lasso icon, used for sketching an arbitrary shape. */
	private static final Icon LASSO_ICON = SwingUtil.getIcon(
			PlotSelectorTool.class, "lasso.gif");

	/** Arrow tool identifier. */
	private static final String ARROW_TOOL = "ARROW_TOOL";
	/** Lasso tool identifier. */
	private static final String LASSO_TOOL = "LASSO_TOOL";

	/** The plot control instance. */
    BGrapherWithPlotSelector mScatterGraph;

    /** Whether we're currently using a lasso selection tool. */
    private boolean isSketchingLasso;

    /** The current lasso selection area info. */
    LassoTool mLassoSelection;

    /** The current mouse listeners for the tools. */
    MouseListener currentMouseListener;
	MouseMotionListener currentMouseMotionListener;
	MouseListener lassoMouseListener;
	MouseListener arrowMouseListener;
	MouseMotionListener lassoMouseMotionListener;
    MouseMotionListener arrowMouseMotionListener;

	/** Selection model to use to set selection when points are touched. */
	GridSelectionModel selectionModel;

	/** Plate used to determine coordinates of selected wells. */
	IPlate plate;


	/**
	 * Constructor takes the component that this will add mouse listeners
	 * to, performing tracking appropriate for a selection tool.
	 * <p>
	 *
	 * @param graph	the scatter graph to add selector support to
	 * @param selModel	the selection model to use for data selection
	 * @param pl	the plate used to determine coordinates of selected wells
	 */
	public PlotSelectorTool(BGrapherWithPlotSelector graph,
							GridSelectionModel selModel, IPlate pl) {
		// Construction only creates the listeners; none are attached until getControlToolbar is
		// called.
		mScatterGraph = graph;
		this.selectionModel = selModel;
		this.plate = pl;
		init();
	}


	/**
	 * Creates the mouse listeners for the arrow and lasso tools.
     */
    private void init() {
		// Each listener is created once and kept for the life of the tool. removeMouseListener and
		// removeMouseMotionListener match by instance, so switching tools depends on reusing these
		// exact objects rather than making new ones.
		lassoMouseListener = new LassoListener();
		arrowMouseListener = new ArrowToolListener();
		lassoMouseMotionListener = new LassoMotionListener();
		arrowMouseMotionListener = new ArrowToolMotionListener();
	}


	/**
     * Retrieves the mouse selection toolbar for the graph.
     *
     * @return Mouse tool selection toolbar; never null.
     */
    public JToolBar getControlToolbar() {
	    // The toolbar is built once, on the first call, and later calls return the same instance.
	    // The arrow listeners are attached to the graph only inside this block, so the graph has
	    // no selection tracking from this class until the toolbar has been requested. Repeat calls
	    // never attach a second set of listeners.
	    if (selectionToolBar == null)	{
            // Construct the mouse tool selection toolbar; it is
            // initialized to the arrow tool.
             SelectionToolListener buttonListener = new SelectionToolListener();

		    selectionToolBar = new JToolBar();
		    selectionToolBar.setName("PAScatterGraphToolbar");
		    selectionToolBar.setFloatable(false);
		    selectionToolBar.setRollover(true);

		    // One arrow and one lasso toggle button
		    ButtonGroup bGroup = new ButtonGroup();
		    JToggleButton tButton;
			tButton = new JToggleButton(ARROW_ICON);
			tButton.setName("GTArrowToggleButton");
            tButton.setActionCommand(ARROW_TOOL);
            tButton.addActionListener(buttonListener);
            tButton.setSelected(true);
			bGroup.add(tButton);
			selectionToolBar.add(tButton);
			tButton = new JToggleButton(LASSO_ICON);
			tButton.setName("GTLassoToggleButton");
			tButton.setActionCommand(LASSO_TOOL);
			tButton.addActionListener(buttonListener);
			bGroup.add(tButton);
			selectionToolBar.add(tButton);

            // We're going to initialize with the default selection tool
			// of arrow (i.e. click or click+drag to create a rectangular
            // selection.
            currentMouseListener = arrowMouseListener;
            currentMouseMotionListener = arrowMouseMotionListener;

			mScatterGraph.addMouseListener(currentMouseListener);
    		mScatterGraph.addMouseMotionListener(currentMouseMotionListener);

	    }

	    return selectionToolBar;
	}


	/**
	 * Gets whether the user is current sketching a lasso selection.
	 *
	 * @return true if we're using a lasso, or false otherwise
	 */
	public boolean getIsSketchingLasso() {
		// The lasso keeps its sketching flag in this class, whereas the arrow tool keeps its flag
		// on the graph.
		return isSketchingLasso;
	}


	/**
	 * Sets whether the user is current sketching a lasso selection.
	 *
	 * @param flag - true if we're using a lasso, or false otherwise
	 */
	public void setIsSketchingLasso( boolean flag ) {
		isSketchingLasso = flag;
	}


	/**
	 * This method handles lasso selection of points. The Lasso Selection
	 * area logic performs the following:
	 * <p>
	 * <ol>
	 * <li> Goes through all data objects in the data model. Note that this
	 *		is assuming that the GenericScatterPlotDataModel is being used.
	 * <li> Convert the data object values to graph coordinates of the
	 *		scatter graph.
	 * <li> Use the contains method of the lasso to determine if the point
	 *		falls within the lasso area.
	 * <li> Select the wells of the points that fell within the lasso.
	 * </ol>
	 *
	 * @param e	the mouse event to process
	 */
	public void handleLassoSelection( MouseEvent e ) {
		ICurveFamilyDataModel model = mScatterGraph.getCurveFamilyDataModel();
		// One Point is reused for every data item. contains reads it before the next setLocation,
		// so sharing it is enough.
		Point thePlotPoint = new Point();
		ArrayList selectedWellIndices = new ArrayList();

        // The graph rectangle is computed once from the current bounds. worldToGraphX and
        // worldToGraphY use it, so the converted points are in the same pixel space as the mouse
        // and the lasso.
        Rectangle graphRectangle = mScatterGraph.calcGraphRect(
								   mScatterGraph.getBounds());
        graphRectangle.height -= BGrapherWithPlotSelector.TITLE_SPACE;
        //
        // 1. Only handle scatter plot data models.
		//
	    if (model instanceof GenericScatterPlotDataModel) {
	        GenericScatterPlotDataModel scatterModel =
	            (GenericScatterPlotDataModel) model;
	        int curvecount = scatterModel.getCurveCount();
	        //
	        // 2. Process every point of every curve.
	        //
	        for (int curve=0; curve < curvecount; curve++) {
	            for (int point=0;
	                 point < scatterModel.getCurvePointCount(curve); point++) {
                    //
                    // 2.1 Convert the data object values to graph
                    //	   coordinates using the scatter graph.
                    //
	                IPlusMinusPlotData data = (IPlusMinusPlotData)
                                model.getValueAt(curve, point);

					int x = mScatterGraph.worldToGraphX(data.getX(),
                                                       graphRectangle);
					int y = mScatterGraph.worldToGraphY(data.getY(),
                                                       graphRectangle);
	                thePlotPoint.setLocation(x, y);
                    //	2.2 Only record the well if the point is located
                    //	    within the lasso selection area.
                    if (mLassoSelection.contains( thePlotPoint )) {
	                    selectedWellIndices.add( new Integer(
													data.getWellNumber()) );
	                }
	            }
	        }

			// This is reached only for a scatter model, and the array is still passed when nothing
			// was hit. For any other model, the selection model is not touched at all.
			PlateType plateType = plate.getPlateType();
			GridCoordinate[] coordinates =
				new GridCoordinate[selectedWellIndices.size()];
			for (int i=0; i<selectedWellIndices.size(); ++i) {
				coordinates[i] = plateType.toCoordinate(
					((Integer)selectedWellIndices.get(i)).intValue());
			}
			selectionModel.setSelectedCoordinates(coordinates);
	    }
	}

	/**
	 * This method handles selection of points by a mouse click. The
	 * Selection area logic performs the following:
	 * <p>
	 * <ol>
	 * <li> Goes through all data objects in the data model. Note that this
	 *		is assuming that the GenericScatterPlotDataModel is being used.
	 * <li> Convert the data object values to graph coordinates of the
	 *		scatter graph.
	 * <li> Only process the point if it is located within a small
	 *		rectangle around the MouseEvent location; at most one point
	 *		per curve is selected.
	 * </ol>
	 *
	 * @param e	the mouse event to process
	 */
	public void handleClickSelection( MouseEvent e ) {
		ICurveFamilyDataModel model = mScatterGraph.getCurveFamilyDataModel();
		// This is a 5x5 hit box centred on the click. For a click at (100, 50), Rectangle.contains
		// accepts integer points with x from 98 to 102 and y from 48 to 52.
		Rectangle selectRectangle = new Rectangle(e.getX()-2, e.getY()-2, 5, 5);
		ArrayList selectedWellIndices = new ArrayList();
		Point thePlotPoint = new Point();

        Rectangle graphRectangle = mScatterGraph.calcGraphRect(
								   mScatterGraph.getBounds());
        graphRectangle.height -= BGrapherWithPlotSelector.TITLE_SPACE;
        //
        // 1. Only handle scatter plot data models.
		//
	    if (model instanceof GenericScatterPlotDataModel) {
	        GenericScatterPlotDataModel scatterModel =
	            (GenericScatterPlotDataModel) model;
	        int curvecount = scatterModel.getCurveCount();
	        //
	        // 2. Only process the indices and floats if the MouseEvent location
			//	  is located within the selection rectangle.
	        //
	        for (int curve=0; curve < curvecount; curve++) {
	            for (int point=0;
	                 point < scatterModel.getCurvePointCount(curve); point++) {
                    //
                    // 2.1 Convert the data object values to graph
                    //	   coordinates using the scatter graph.
                    //
	                IPlusMinusPlotData data = (IPlusMinusPlotData)
                                model.getValueAt(curve, point);

					int x = mScatterGraph.worldToGraphX(data.getX(),
                                                       graphRectangle);
					int y = mScatterGraph.worldToGraphY(data.getY(),
                                                       graphRectangle);
	                thePlotPoint.setLocation(x, y);
                    //	2.2 Only process the indices and floats if the
                    //	    MouseEvent location is located within the
                    //	    selection rectangle.
                    if (selectRectangle.contains( thePlotPoint )) {
	                    selectedWellIndices.add( new Integer(
													data.getWellNumber()) );
	                    // This break leaves only the inner loop, so at most one well is taken per
	                    // curve and the remaining curves are still scanned. A click over
	                    // overlapping points on two curves selects one well from each.
	                    break;
	                }
	            }
	        }

			PlateType plateType = plate.getPlateType();
			GridCoordinate[] coordinates =
				new GridCoordinate[selectedWellIndices.size()];
			for (int i=0; i<selectedWellIndices.size(); ++i) {
				coordinates[i] = plateType.toCoordinate(
					((Integer)selectedWellIndices.get(i)).intValue());
			}
			selectionModel.setSelectedCoordinates(coordinates);
	    }
	}

	/**
	 * This method handles selection of points by the selection rectangle.
	 * The Selection area logic performs the following:
	 * <p>
	 * <ol>
	 * <li> Goes through all data objects in the data model. Note that this
	 *		is assuming that the GenericScatterPlotDataModel is being used.
	 * <li> Only process the point if its data values are located within
	 *		the world location of the selection rectangle.
	 * </ol>
	 *
	 * @param e	the mouse event to process
	 */
	public void handlePlotSelection( MouseEvent e ) {
		ICurveFamilyDataModel model = mScatterGraph.getCurveFamilyDataModel();
		FloatRectangle worldSelectorBounds =
			mScatterGraph.getSelectionRectWorldLoc();
		PlotPoint thePlotPoint = new PlotPoint();
		ArrayList selectedWellIndices = new ArrayList();

        //
        // 1. Only handle scatter plot data models.
		//
	    if (model instanceof GenericScatterPlotDataModel) {
	        GenericScatterPlotDataModel scatterModel =
	            (GenericScatterPlotDataModel) model;
	        int curvecount = scatterModel.getCurveCount();
	        //
	        // 2. Only process the indices and floats if the data point
			//	  is located within the selection rectangle.
	        //
	        for (int curve=0; curve < curvecount; curve++) {
	            for (int point=0;
	                 point < scatterModel.getCurvePointCount(curve); point++) {
	                IPlusMinusPlotData data = (IPlusMinusPlotData)
                                model.getValueAt(curve, point);

	                // Area selection compares the data values directly with the world-space
	                // rectangle. Unlike the click and lasso handlers, no conversion to pixels is
	                // made here.
	                thePlotPoint.setX(data.getX());
	                thePlotPoint.setY(data.getY());
                    //	2.1 Only process the indices and floats if the
                    //	    data point is located within the world
                    //	    selection rectangle.
                    if (worldSelectorBounds.contains( thePlotPoint )) {
	                    selectedWellIndices.add( new Integer(
														data.getWellNumber()) );
	                }
	            }
	        }

			PlateType plateType = plate.getPlateType();
			GridCoordinate[] coordinates =
				new GridCoordinate[selectedWellIndices.size()];
			for (int i=0; i<selectedWellIndices.size(); ++i) {
				coordinates[i] = plateType.toCoordinate(
					((Integer)selectedWellIndices.get(i)).intValue());
			}
			selectionModel.setSelectedCoordinates(coordinates);
	    }
	}

	/**
	 * Perform deselection of all points.
	 */
	public void deselectAll() {
		selectionModel.clearSelection();
	}


//==============================================================================
//
//	Inner Classes
//
//==============================================================================

	/**
	 * Responsible for maintaining the state which tool to use when the user
	 * selects a different tool on the tool bar. The currentMouseListener and
	 * currentMouseMotionListener are removed from the component, before the
	 * new listener and motion listener are added; this ensures the appropriate
	 * tracking motion associated with the tool.
	 */
	class SelectionToolListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
            // Remove old listeners

            mScatterGraph.removeMouseListener(currentMouseListener);
            mScatterGraph.removeMouseMotionListener(
                                        currentMouseMotionListener);
            // An action command that matches neither tool leaves the current pair unchanged, so
            // the same listeners are removed and then attached again.
            if (evt.getActionCommand().equals(ARROW_TOOL)) {
                currentMouseListener = arrowMouseListener;
                currentMouseMotionListener = arrowMouseMotionListener;
            } else if (evt.getActionCommand().equals(LASSO_TOOL)) {
                currentMouseListener = lassoMouseListener;
                currentMouseMotionListener = lassoMouseMotionListener;
            }

            // Install new listeners
            mScatterGraph.addMouseListener(currentMouseListener);
            mScatterGraph.addMouseMotionListener(
                                        currentMouseMotionListener);
		}
    }

	/**
	 * Extends the lasso outline while button 1 is held. It is attached to the graph only while the
	 * lasso tool is active.
	 */
	class LassoMotionListener extends MouseMotionAdapter {

	    /**
	    * Performs the lasso sketching action.  This performs the following:
	    * <p>
	    * <ol>
	    * <li> Store away the current tracking point as our new previous
	    *	     tracking point. If this is the initial sketching of the
	    *	     Lasso, then the current tracking point is the same as the
	    *	     anchor point.
	    * <li> Then set the current tracking point. While sketching we want
	    *	    to constrain the mouse to the graph rectangle.
    	*/
	    public void mouseDragged(MouseEvent e) {
	        if (getIsSketchingLasso()) {
	        	//
	        	// 1. Store away the current tracking point as our new previous
	        	//	  tracking point. If this is the initial sketching of the
	        	//	  Lasso, then the current tracking point is the same as the
	        	//	  anchor point.
	        	//
	        	Point theCurrentTrackingPoint =
                            mScatterGraph.getCurrentTrackingPoint();
	        	// The old current point must become the previous point before it is overwritten,
	        	// or the previous and current points would be equal.
	        	mScatterGraph.setPreviousTrackingPoint(theCurrentTrackingPoint);
	        	//
	        	// 2. Then set the current tracking point. While sketching we want
	        	//	  to constrain the mouse to the graph rectangle.
	        	//
	            theCurrentTrackingPoint = new Point(e.getX(), e.getY());
	            // The stored tracking point is clamped to the graph rectangle, but the cursor
	            // choice below uses the raw event position.
	            theCurrentTrackingPoint =
					mScatterGraph.constrainMouseToGraphRect(
                                                        theCurrentTrackingPoint);
				mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
				//
				// For the lasso tool, the crosshair cursor is only used when
				// you are on a plot area.
				//
				boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(
					e.getX(), e.getY());
				mScatterGraph.setCursor( Cursor.getPredefinedCursor(
				     mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
	        }
	    }
	}

	/**
	 * Starts a lasso on press and, on release, selects either the wells inside the lasso or the
	 * single point under a short click.
	 */
	class LassoListener extends MouseAdapter {
	    //
        //	1. Set the pressed flag.
        //	2. Get the information from the event as to where this occurred.
        //	3. Then record this point and use this as the anchor point, the
        //	   previous tracking point, and the tracking point.
        //	4. Chuck the old lasso selection information and start anew
        //	   for a new lasso if we're not unioning it to an existing
    	//	   selection.
	    public void mousePressed(MouseEvent e) {
            //
            //	0. Do nothing if this is a popup.trigger
            if (!e.isPopupTrigger()) {

		        // Only a button-1 press inside the plot area starts a lasso. Presses with other
		        // buttons and popup triggers are ignored.
		        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                    //	0.1 If we're outside the graph rectangle for the
                    //      lasso selector tool, then we're done. Only want
				    //		to set the selection point once we're inside of the
				    //		rectangle.
                    if (mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY())) {
				        //
				        //	1. Set the pressed flag.
				        //
				        setIsSketchingLasso(true);

				        //
				        //	2. Get the information from the event as to where
				        //	   this occurred.
				        //
				        mLassoSelection = mScatterGraph.trackLassoTool(e);

				        //
				        //	3. Then record this point and use this as the
				        //	   anchor point, the previous tracking point, and
				        //	   the tracking point.
				        //
				        Point theAnchorPoint = new Point(e.getX(), e.getY());
				        // The same Point instance is passed as the anchor, the previous tracking
				        // point and the current tracking point.
				        mScatterGraph.setAnchorPoint(theAnchorPoint);
				        mScatterGraph.setPreviousTrackingPoint(theAnchorPoint);
				        mScatterGraph.setCurrentTrackingPoint(theAnchorPoint);

				        //	4. Chuck the old lasso selection information and
				        //	   start anew for a new lasso if we're not unioning
				        //	   it to an existing selection.
				        if (!((e.isShiftDown() || e.isControlDown())
                            && !(e.isShiftDown() && e.isControlDown()))) {
							deselectAll();
				        }
                    }
                }
            }
	    }

	    /**
	    * Determines if an individual point was selected on the grapher or
	    * a group of points. This is determined by the width and height of
	    * the selection rectangle. If the width and height are below a
	    * minimum width and height, then a point was selected otherwise,
	    * this is an area selection.
	    *
	    * @return true if a selection point was used, false if an area
	    *		  selection occurred.
	    */
	    public boolean selectPoint() {
	    	final int MINIMUM_WIDTH = 2;
	    	final int MINIMUM_HEIGHT = 2;

			Point theAnchorPoint = mScatterGraph.getAnchorPoint();
			Point theCurrentTrackingPoint =
				mScatterGraph.getCurrentTrackingPoint();
	    	Rectangle theSelectionRect =
	    		Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);

    		// Both sides must be under 2 pixels for the gesture to count as a click. A drag that
    		// is long in only one direction is still treated as an area selection.
    		return (theSelectionRect.width < MINIMUM_WIDTH &&
                    theSelectionRect.height < MINIMUM_HEIGHT);
	    }


		//
        //	1. Clear the pressed flag.
        //	2. Then set the tracking point to the ending mouse location.
        //	3. Perform a cleanup. The cleanup is responsible for clearing
        //	   the current selection rectangle and our sketching flag plus
		//	   the anchor and tracking points are reset to null.
        //	4. Then we perform a handling of the selection, either of a
        //	   single point or of the lasso area.
		public void mouseReleased(MouseEvent e) {
	        if (!e.isPopupTrigger()) {

	            // If the press was outside the plot area or not with button 1, the flag was never
	            // set and the release does nothing.
	            if (getIsSketchingLasso()) {
	                //
	                //	1. Clear the pressed flag.
	                //
	                setIsSketchingLasso(false);

	                //
	                //	2. Then set the tracking point to the ending mouse
	                //	   location.
	                //	3. While sketching we want to constrain the mouse to the
	                //	   graph rectangle.
	                //
	                Point theCurrentTrackingPoint =
						new Point(e.getX(), e.getY());
					theCurrentTrackingPoint =
						mScatterGraph.constrainMouseToGraphRect(
						theCurrentTrackingPoint);
					mScatterGraph.setCurrentTrackingPoint(
						theCurrentTrackingPoint);

	                //
	                //	4. Perform a cleanup. This cleanup is responsible for
	                //	   clearing the current selection rectangle and our
                    //	   sketching flag plus the anchor and tracking points
                    //	   are reset to null.
	                //
					mScatterGraph.cleanupAfterTracking();

					//
	                //	4. If the selection rectangle is NOT a quick point,
					//	   then we perform an area selection, and pass this to
					//	   the handler, otherwise, we're going to select a single
					//	   point.
					//
			        if (selectPoint()) {
						// A lasso gesture that barely moved falls back to click selection at the
						// release location. On this path mLassoSelection is not cleared.
						handleClickSelection(e);
					} else {
    	                //
    	                //	5. Then we perform a handling of the selection. This will
    	                //	   register those points that have fallen within the
    	                //	   lasso area.
    	                //	6. Once we've processed the lasso selection, this
    	                //	   reference will be set to null.
    	                //
                        if (mLassoSelection != null) {
                            handleLassoSelection(e);
                        }
    	                // The lasso is dropped after use so that a later release cannot select
    	                // against an old shape.
    	                mLassoSelection = null;
					}
	            }
	        }
	    }
	}


	/**
	 * Tracks the arrow tool's selection rectangle during a drag and repaints only the area it
	 * changes.
	 */
	class ArrowToolMotionListener extends MouseMotionAdapter {
        //	1. Then we want to either continue growing the selection
        //	   rectangle or start a new one. If we're in between the
        //	   mousePressed and mouseReleased this would be one selection
        //	   rectangle. If we're in between mouseReleased and mousePressed
        //	   of the next one, then this would be another selection
    	//	   rectangle.
	    public void mouseDragged(MouseEvent e) {
	        // Dragging has an effect only after mousePressed began a selection inside the plot
	        // area.
	        if (mScatterGraph.getIsSketchingSelector()) {

                //
                // 1. While sketching we want to constrain the mouse to the
				//	  graph rectangle.
                //
                Point newDragLoc = new Point(e.getX(), e.getY());
                newDragLoc = mScatterGraph.constrainMouseToGraphRect(
                    newDragLoc);

                //
                //	2. Then we do some tracking as to where we've
                //	   processed the region. This is the previous
                //	   processed point.
                //	3. Then we set the dragged location as the current
                //	   tracking point.
                //
                mScatterGraph.setPreviousTrackingPoint(
                    mScatterGraph.getCurrentTrackingPoint());
                // As in the lasso, the previous point is saved before the current point is
                // replaced, so the old rectangle can be worked out for repainting.
                mScatterGraph.setCurrentTrackingPoint(newDragLoc);

	            //
	            //	4. Figure out how much we need to repaint so we can avoid
	            //	   repainting the entire graph. This knows where the
	            //	   previous points were, so we only need to repaint
	            //	   that particular area.
	            //
			    Rectangle oldRect =
					Geometry.pointsToRect(mScatterGraph.getAnchorPoint(),
                    mScatterGraph.getPreviousTrackingPoint());
			    Rectangle newRect =
					Geometry.pointsToRect(mScatterGraph.getAnchorPoint(),
                    mScatterGraph.getCurrentTrackingPoint());
			    // The old and new rectangles are joined so that the area a shrinking rectangle
			    // leaves behind is also repainted. For example, old (10,10,30,20) and new
			    // (10,10,40,15) give a union of (10,10,40,20), which is widened to (10,10,42,22)
			    // so the pixels along the right and bottom edges are included.
			    Rectangle refreshRect = oldRect.union(newRect);
				refreshRect.width += 2;
				refreshRect.height += 2;
			    mScatterGraph.repaint( refreshRect.x, refreshRect.y,
           			                refreshRect.width, refreshRect.height );

                //
                // For the plot selector tool, the crosshair cursor is only
				// used when you are on a plot area.
				//
				boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(
					e.getX(), e.getY());
				mScatterGraph.setCursor(Cursor.getPredefinedCursor(
				     mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
	        }
	    }
	}

	/**
	 * Starts the arrow tool's rectangle on press and, on release, selects either a single point or
	 * every point inside the rectangle.
	 */
	class ArrowToolListener extends MouseAdapter {
		//
        //	1. Set the pressed flag.
        //	2. Get the information from the event as to where this occurred.
        //	3. Then record this point and use this as the anchor point and
        //	   the tracking point.
        //	4. Chuck the old points selected except if the shift or control
		//	   modifier (but not both) has been pressed that signals that the
        //	   current points are to be augmented by these points.
	    public void mousePressed(MouseEvent e) {
            //
            //	0. Do nothing if this is a popup.trigger
            if (!e.isPopupTrigger()) {

                if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                    //	0.1 If we're outside the graph rectangle for the
                    //      selection tool, then we're done. Only want
                    //		to set the selection point once we're inside of the
                    //		rectangle.
                    if (mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY())) {
                        //
                        //	1. Set the pressed flag.
                        //
                        mScatterGraph.setIsSketchingSelector(true);

                        //
                        //	2. Get the information from the event as to where
                        //	   this occurred.
                        //	3. Then record this point and use this as the
                        //	   anchor point and the tracking point.

                        Point theAnchorPoint = new Point(e.getX(), e.getY());
                        // Here the anchor and the current tracking point are separate Point
                        // instances.
                        Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                        mScatterGraph.setAnchorPoint(theAnchorPoint);
						mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);

                        //	4. Chuck the old points selected except if the shift
                        //	   or control modifier (but not both) has been pressed
                        //	   that signals that the current points are to be
                        //	   augmented by these points.
                        if (!((e.isShiftDown() || e.isControlDown())
                            && !(e.isShiftDown() && e.isControlDown()))) {
                            deselectAll();
                        }
                    }
                }
            }
	    }

	    /**
	    * Determines if an individual point was selected on the grapher or
	    * a group of points. This is determined by the width and height of
	    * the selection rectangle. If the width and height are below a
	    * minimum width and height, then a point was selected otherwise,
	    * this is an area selection.
	    *
	    * @return true if a selection point was used, false if an area
	    *		  selection occurred.
	    */
	    public boolean selectPoint() {
	    	final int MINIMUM_WIDTH = 2;
	    	final int MINIMUM_HEIGHT = 2;

			Point theAnchorPoint = mScatterGraph.getAnchorPoint();
			Point theCurrentTrackingPoint =
				mScatterGraph.getCurrentTrackingPoint();
	    	Rectangle theSelectionRect =
	    		Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);

    		return (theSelectionRect.width < MINIMUM_WIDTH &&
                    theSelectionRect.height < MINIMUM_HEIGHT);
	    }

		//
		//	0. If we're not sketching the selection rectangle, then we're
        //	   done.
		//	1. Clear the pressed flag.
		//	2. Then set the tracking point to the ending mouse location.
		//	3. While sketching we want to constrain the mouse to the graph
		//	   rectangle.
		//	4. Calculate the world location from these rectangle points.
		//	5. Perform a cleanup. The cleanup is responsible for clearing
        //	   the current selection rectangle and our sketching flag plus
		//	   the anchor and tracking points are reset to null.
		//	6. If the selection rectangle is NOT a quick point, then we
        //	   perform an area selection, and pass this to the handler,
		//	   otherwise, we're going to select a single point.
		//	7. Use the default cursor when tracking is ended.
		//
		//	If the mouse was released close to where it was pressed, this
		//	will be interpreted as a singular mouse event. If the mouse was
		//	dragged about before being let up, then this is going to be a
		//	rectangular selection area.
		//
		public void mouseReleased(MouseEvent e) {
	        if (!e.isPopupTrigger()) {

	            if (mScatterGraph.getIsSketchingSelector()) {
	                //
	                //	1. Clear the pressed flag.
	                //
	                mScatterGraph.setIsSketchingSelector(false);

	                //
	                //	2. Then set the tracking point to the ending mouse
	                //	   location.
	                //	3. While sketching we want to constrain the mouse to the
	                //	   graph rectangle.
	                //
	                Point theCurrentTrackingPoint =
						new Point(e.getX(), e.getY());
					theCurrentTrackingPoint =
						mScatterGraph.constrainMouseToGraphRect(
						theCurrentTrackingPoint);
					// Order matters here. The final tracking point must be stored before
					// calcSelectionRectWorldLoc, and that must run before cleanupAfterTracking.
					// handlePlotSelection later reads the world rectangle computed at this point.
					mScatterGraph.setCurrentTrackingPoint(
						theCurrentTrackingPoint);
                    //
                    //	4. Calculate the world location from these rectangle
                    //	   points.
                    //
                    mScatterGraph.calcSelectionRectWorldLoc();
	                //
	                //	5. Perform a cleanup. This cleanup is responsible for
	                //	   clearing the current selection rectangle and our
                    //	   sketching flag plus the anchor and tracking points
                    //	   are reset to null.
	                //
					mScatterGraph.cleanupAfterTracking();

					//
	                //	6. If the selection rectangle is NOT a quick point,
					//	   then we perform an area selection, and pass this to
					//	   the handler, otherwise, we're going to select a single
					//	   point.
					//
			        if (selectPoint()) {
						handleClickSelection(e);
					} else {
						handlePlotSelection(e);
					}

                    //	7. Use the default cursor when tracking is ended.
                    mScatterGraph.setCursor(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	            }
	        }
	    }
	}
}
