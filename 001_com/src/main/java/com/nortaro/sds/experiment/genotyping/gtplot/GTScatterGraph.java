/*
 * Builds a Swing panel with a toolbar of mutually exclusive tool buttons above a scatter plot of
 * genotyping results, and turns mouse gestures on that plot into selection, zoom and pan actions.
 * createScatterGraph must run first, because it creates the grapher, the image panel, the popup
 * menu items and every tool's listeners. updateGraph then installs a data model built from a
 * marker and a results array, and showPlot derives the initial world bounds from raw or polar
 * values. Switching tools detaches the current listener pair from the plot and attaches the chosen
 * tool's pair. Selections reach Observers as a single well index, a list of well numbers or an
 * empty list, and updateCalls later rewrites the calls of the selected results.
 */
package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.platform.charting.common.ChartImageIconPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.LassoTool;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.swing.plot.amp.FloatRectangle;
import com.nortaro.sds.platform.swing.plot.amp.GenericScatterPlotDataModel;
import com.nortaro.sds.platform.swing.plot.amp.PlotPoint;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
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
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Observers only hear about a change when setChanged has been called just before notifyObservers,
 * and every notifying method in this class makes that pair of calls. Observers therefore receive
 * an Integer, a List or the string "PlotProperties", depending on which method fired.
 */
public class GTScatterGraph extends Observable
{
    /**
     * Each icon is looked up with GTPlotPanel as the anchor class rather than GTScatterGraph, so
     * these image names are resolved against that class.
     */
    private static final Icon ARROW_ICON = SwingUtil.getIcon(GTPlotPanel.class, "cursor.gif");
    private static final Icon HAND_ICON = SwingUtil.getIcon(GTPlotPanel.class, "hand.gif");
    private static final Icon ZOOM_IN_ICON = SwingUtil.getIcon(GTPlotPanel.class, "zoomIn16.gif");
    private static final Icon ZOOM_OUT_ICON = SwingUtil.getIcon(GTPlotPanel.class, "zoomOut16.gif");
    private static final Icon LASSO_ICON = SwingUtil.getIcon(GTPlotPanel.class, "lasso.gif");

    public static final String cClipCommand = "Clip";

    /**
     * Action command strings for the tool buttons. buttonListener matches them with equals. The
     * doSet methods compare the stored current tool with ==, and that works because, within this
     * class, setCurrentTool is only ever given these same constant instances.
     */
    public static final String cTool = "cTool";
    public static final String cLasso = "cLasso";
    public static final String cPan = "cPan";
    public static final String cZoomIn = "cZoomIn";
    public static final String cZoomOut = "cZoomOut";
    /**
     * Negative sentinel results of getSelectionClassification. One of them is returned in place of
     * a single classification when the selection is mixed or empty.
     */
    final public static int MIXED_WITHOUT_NTC = -10;
    final public static int MIXED_WITH_NTC = -11;
    final public static int SELECTION_NONE = -12;
    public final static String cArrow = "cArrow";

    /**
     * Resolved once when the class loads. showPlot uses the two axis legends below only in the
     * "Polar" mode.
     */
    private static final I18nHelper i18nHelper = new I18nHelper(GTScatterGraph.class);
    public static final String X_AXIS_LEGEND = i18nHelper.getMessage("GTScatterGraph.X_AXIS_LEGEND");
    public static final String Y_AXIS_LEGEND = i18nHelper.getMessage("GTScatterGraph.Y_AXIS_LEGEND");
    /**
     * Created in createScatterGraph. Every method that touches the plot component needs it to
     * exist first.
     */
    private BGrapherGT mScatterGraph;
    /**
     * Replaced on each updateGraph call and null until the first one, which is why several
     * handlers return early when it is null.
     */
    private GTScatterPlotDataModel mScatterPlotDM;

    /**
     * Kept from the last updateGraph call so that showPlot can rebuild its action listener and
     * recompute bounds when only the plot type changes.
     */
    private IMarker mMarker;
    private GTResult[] mResultsArray;

    /**
     * One prebuilt listener per tool, filled in by initializeMouseListeners. None of them is
     * attached to the plot until a tool switch or createScatterGraph installs it.
     */
    private MouseListener mArrowToolMouseListener = null;
    private MouseListener mLassoSelectionMouseListener = null;
    /**
     * The listener pair currently attached to the plot. It is recorded here so that the next tool
     * switch can remove exactly these two listeners before adding new ones.
     */
    private MouseListener mScatterGraphMouseListener = null;
    private MouseListener mZoomInMouseListener = null;
    private MouseListener mZoomOutMouseListener = null;
    private MouseListener mPanMouseListener = null;
    private MouseMotionListener mArrowToolMouseMotionListener = null;
    private MouseMotionListener mLassoSelectionMouseMotionListener = null;
    private MouseMotionListener mScatterGraphMouseMotionListener = null;
    private MouseMotionListener mZoomInMouseMotionListener = null;
    private MouseMotionListener mZoomOutMouseMotionListener = null;
    private MouseMotionListener mPanMouseMotionListener = null;
    /**
     * May be null. In that case updateGraphWithPlotProperties leaves the grapher's defaults
     * untouched.
     */
    private PlotProperties plotProperties;

    /**
     * Holds one of the tool constants, or null before createScatterGraph selects the arrow tool.
     */
    private String mCurrentTool = null;
    /**
     * True between a lasso press inside the plot area and the following release. The lasso drag
     * and release handlers only act while it is set.
     */
    private boolean mIsSketchingLasso = false;
    /**
     * Pixel points used only by the pan tool. The other tools keep their anchor and tracking
     * points on the grapher itself.
     */
    private Point mAnchorPoint;
    private Point mCurrentPoint;
    private Point mPreviousPoint;
    /**
     * Set by trackLassoTool on each lasso press. It is cleared after a drag release has been
     * handled.
     */
    private LassoTool mLassoSelection = null;

    /**
     * True while a pan drag is in progress. mouseMoved reads it to decide between the hand cursor
     * and the default one.
     */
    private boolean mPanning = false;

    /**
     * Rebuilt on every showPlot call and null before the first one. getGTPlotImage and the print
     * and save actions go through it.
     */
    private GTScatterPlotActionListener lis;
    /**
     * Created in getControlToolbar. showPlot rewires its print, save and property listeners each
     * time the plot is redrawn.
     */
    ChartImageIconPanel imagePanel;
    /**
     * Added to the plot as a plain mouse listener, outside the tool-listener swapping, so it stays
     * attached whichever tool is active.
     */
    private SDSPopupMenu popupMenu;

    /**
     * showPlot attaches the current action listener to this item and to printMenuItem, and
     * detaches the previous one.
     */
    private JMenuItem saveAsMenuItem;

    private JMenuItem printMenuItem;

    /**
     * Only stores the properties. No Swing components exist until createScatterGraph is called.
     */
    public GTScatterGraph(PlotProperties plotProperties) {
        this.plotProperties = plotProperties;
    }

    /**
     * Assembles the toolbar and the plot into one panel. The order of steps matters: the toolbar
     * creates imagePanel, the popup menu must exist before it is added as a listener, and the tool
     * listeners must be built before the arrow pair is attached. Plot properties are applied last
     * so that a title, labels or fonts from them override the defaults set here.
     */
    public JPanel createScatterGraph()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setName("GTGraphToolbarContainer");

        panel.add(getControlToolbar(), BorderLayout.NORTH);

        // Must precede the addMouseListener(popupMenu) call below. Otherwise a null listener would
        // be passed and no popup would appear.
        initPopupMenu();

        // Sets the default axis legends, margins, title and fonts. updateGraphWithPlotProperties
        // and showPlot may overwrite them later.
        mScatterGraph = new BGrapherGT();
        mScatterGraph.setName("GTScatterGraph");
        mScatterGraph.setXAxisLegend(I18nHelper.getMessage(GTScatterGraph.class, "GTScatterGraph.ALLELE_1"));
        mScatterGraph.setYAxisLegend(I18nHelper.getMessage(GTScatterGraph.class, "GTScatterGraph.ALLELE_2"));
        mScatterGraph.setGraphMarginLeft(40);
        mScatterGraph.setGraphMarginRight(40);
        mScatterGraph.setTitle(i18nHelper.getMessage("GTScatterGraph.TITLE"));
        mScatterGraph.setTitleVisible(true);
        mScatterGraph.setTitleLegendFont(FontUtil.getFont(mScatterGraph.getTitle(), mScatterGraph.getFont()));
        mScatterGraph.setXLegendFont(FontUtil.getFont(mScatterGraph.getXAxisLegend(), mScatterGraph.getXLegendFont()));
        mScatterGraph.setLegendFont(FontUtil.getFont(mScatterGraph.getYAxisLegend(), mScatterGraph.getLegendFont()));
        // An empty placeholder model, so that the grapher has something to paint before
        // updateGraph installs the real one.
        mScatterGraph.setCurveFamilyDataModel(new GenericScatterPlotDataModel());
        mScatterGraph.addMouseListener(popupMenu);
        panel.add(mScatterGraph, BorderLayout.CENTER);

        // Fills the tool listener fields. The two setScatterGraph calls below would otherwise
        // attach null.
        initializeMouseListeners();
        // The arrow tool is the starting tool, which matches the arrow toggle button being
        // preselected in the toolbar.
        setCurrentTool(cArrow);
        setScatterGraphMouseListener(mArrowToolMouseListener);
        setScatterGraphMouseMotionListener(mArrowToolMouseMotionListener);

        // Runs after the placeholder model is set, so the fireCurveFamilyEvent call inside it
        // always has a model to notify.
        updateGraphWithPlotProperties();

        return panel;
    }

    /**
     * Puts the five tool toggle buttons into one ButtonGroup, so selecting one deselects the
     * others. Each button reports its action command to buttonListener, which swaps the listeners.
     * The image icon panel is appended after the buttons.
     */
    private JToolBar getControlToolbar()
    {
        JToolBar toolbar = new JToolBar();
        toolbar.setName("GTScatterGraphToolbar");
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        // Gives the toggles radio-button behaviour: exactly one tool button stays selected at a
        // time.
        ButtonGroup bGroup = new ButtonGroup();

        // Arrow
        JToggleButton tButton = new JToggleButton(ARROW_ICON);
        tButton.setName("GTArrowToggleButton");
        tButton.setActionCommand(cArrow);
        // buttonListener is an instance field initialised when the object is constructed, so it is
        // already non-null when createScatterGraph reaches this line.
        tButton.addActionListener(buttonListener);
        // Only the arrow button starts selected, to match the default tool set in
        // createScatterGraph.
        tButton.setSelected(true);
        bGroup.add(tButton);
        toolbar.add(tButton);

        // Zoom In
        tButton = new JToggleButton(ZOOM_IN_ICON);
        tButton.setName("GTZoomInToggleButton");
        tButton.setActionCommand(cZoomIn);
        tButton.addActionListener(buttonListener);
        bGroup.add(tButton);
        toolbar.add(tButton);

        // Zoom Out
        tButton = new JToggleButton(ZOOM_OUT_ICON);
        tButton.setName("GTZoomOutToggleButton");
        tButton.setActionCommand(cZoomOut);
        tButton.addActionListener(buttonListener);
        bGroup.add(tButton);
        toolbar.add(tButton);

        // Pan
        tButton = new JToggleButton(HAND_ICON);
        tButton.setName("GTPanToggleButton");
        tButton.setActionCommand(cPan);
        tButton.addActionListener(buttonListener);
        bGroup.add(tButton);
        toolbar.add(tButton);

        // Lasso
        tButton = new JToggleButton(LASSO_ICON);
        tButton.setName("GTLassoToggleButton");
        tButton.setActionCommand(cLasso);
        tButton.addActionListener(buttonListener);
        bGroup.add(tButton);
        toolbar.add(tButton);

        // Its listeners are set in showPlot, so its print and save actions do nothing until the
        // first updateGraph call.
        imagePanel = new ChartImageIconPanel();
        imagePanel.setName("GTChartImageIconPanel");
        toolbar.add(imagePanel);

        return toolbar;
    }

    /**
     * Replaces the data model with one built from the given marker and results, turns auto-scaling
     * on for both axes, and then delegates to showPlot for bounds, legends and listeners.
     * createScatterGraph must have run, and results must be non-null because showPlot iterates
     * over it.
     */
    public void updateGraph(IMarker marker, GTResult[] results, String plotType)
    {
        mMarker = marker;
        mResultsArray = results;
        // A fresh model per call, so any selection held by the previous model is dropped.
        mScatterPlotDM = new GTScatterPlotDataModel(marker, results);
        mScatterGraph.setAutoScaleX(true);
        mScatterGraph.setAutoScaleY(true);
        mScatterGraph.setCurveFamilyDataModel(mScatterPlotDM);
        // Marks the grapher for repaint. The final redraw is triggered by the model event that
        // showPlot fires at its end.
        mScatterGraph.needsRepaint();

        showPlot(plotType);
    }

    /**
     * Requires a model from updateGraph and a non-null plotType, since plotType.equals is called
     * on it. The method rebuilds the action listener for the new plot type, computes the data
     * range, sets initial world edges padded by 5 percent on each side, chooses axis legends and
     * fires a model event.
     */
    public void showPlot(String plotType) {

        mScatterPlotDM.setPlotType(plotType);

        // The previous listener is kept so that it can be removed from the menu items. Otherwise a
        // save or print would run once for every showPlot call made so far.
        ActionListener oldActionListener = lis;
        // The new listener carries the current plot type, so printing and saving render the mode
        // that is currently shown.
        lis = new GTScatterPlotActionListener(this, mMarker, mResultsArray, plotType);

        // The image panel's listeners are cleared outright, not removed one by one, before the new
        // listener is set.
        imagePanel.clearPrintActionListener();
        imagePanel.clearSaveActionListener();
        imagePanel.clearPlotPropertyActionListener();

        imagePanel.setPrintActionListener(lis);
        imagePanel.setSaveAsActionListener(lis);
        imagePanel.setPlotPropertyActionListener(lis);

        // On the first call there is no earlier listener to detach.
        if (oldActionListener != null) {
            saveAsMenuItem.removeActionListener(oldActionListener);
            printMenuItem.removeActionListener(oldActionListener);
        }

        saveAsMenuItem.addActionListener(lis);
        printMenuItem.addActionListener(lis);

        // These defaults only survive when the results array is empty. In that case the padding
        // below gives edges of -5 to 105 on both axes.
        float minDye1 = 0;
        float maxDye1 = 100;
        float minDye2 = 0;
        float maxDye2 = 100;
        // The first point seeds both minimum and maximum, so the 0 to 100 defaults never widen a
        // real data range.
        boolean firstWell = true;
        double lnRadius,lnC,logR,theAngle;
        float val1,val2;

        for (int i=0; i<mResultsArray.length; i++)  {
            val1 = mResultsArray[i].getRnX();
            val2 = mResultsArray[i].getRnY();
            // Polar mode plots the base-10 logarithm of the radius on x and the angle in radians,
            // between -pi and pi, on y. For example, rnX 3 and rnY 4 give radius 5, so x is about
            // 0.699 and y is atan2(4, 3), about 0.927.
            if (plotType.equals("Polar")){
                float x = val1;
                float y = val2;
                float radiusSq = x * x + y * y;
                // A point at the origin would give log(0), which is negative infinity. Using 1
                // instead plots it at log radius 0 with angle atan2(0, 0), which is 0.
                if(radiusSq == 0){
                    radiusSq = (float)1.0;
                }
                double sqrt = Math.sqrt(radiusSq);
                lnRadius = Math.log(sqrt);
                // ln(r) / ln(10) is log10(r), computed here through natural logarithms.
                lnC = Math.log(10.0);
                logR = lnRadius/lnC;
                theAngle = Math.atan2(y, x);
                val1 =(float) logR;
                val2 = (float)theAngle;

            }

            if (firstWell) {
                firstWell = false;
                minDye1 = val1;
                maxDye1 = val1;
                minDye2 = val2;
                maxDye2 = val2;
            } else {
                if (minDye1 > val1)
                    minDye1 = val1;
                if (maxDye1 < val1)
                    maxDye1 = val1;
                if (minDye2 > val2)
                    minDye2 = val2;
                if (maxDye2 < val2)
                    maxDye2 = val2;
            }
        }

        // Pad the borders
        float worldWidth = maxDye1 - minDye1;
        // Worked example: x values from 0.2 to 1.2 give a width of 1.0 and an inset of 0.05, so
        // the edges become 0.15 and 1.25. When every value is equal, the width and therefore the
        // padding are 0.
        float xInset = 0.05f * worldWidth;
        float worldHeight = maxDye2 - minDye2;
        float yInset = 0.05f * worldHeight;

        // The data model stores these as the initial edges. The pan tool's
        // constrainMouseToWorldRect later reads them as the limits that panning may reach.
        mScatterPlotDM.setInitialCurveFamilyEdgeLeft(minDye1 - xInset);
        mScatterPlotDM.setInitialCurveFamilyEdgeRight(maxDye1 + xInset);
        // Top takes the maximum and bottom the minimum, because world y increases upward.
        mScatterPlotDM.setInitialCurveFamilyEdgeTop(maxDye2 + yInset);
        mScatterPlotDM.setInitialCurveFamilyEdgeBottom(minDye2 - yInset);

        // Polar axes get fixed legends. Other modes use the marker's two allele names, or
        // localized placeholder legends when no marker was given.
        if (plotType.equals("Polar")) {
            mScatterGraph.setXAxisLegend(X_AXIS_LEGEND);
            mScatterGraph.setYAxisLegend(Y_AXIS_LEGEND);

        } else
        {
            if (mMarker != null) {
                mScatterGraph.setXAxisLegend(mMarker.getAllele1().getName());
                mScatterGraph.setYAxisLegend(mMarker.getAllele2().getName());
            } else {
                mScatterGraph.setXAxisLegend(I18nHelper.getMessage(GTScatterGraph.class, "GTScatterGraph.ALLELE_X"));
                mScatterGraph.setYAxisLegend(I18nHelper.getMessage(GTScatterGraph.class, "GTScatterGraph.ALLELE_Y"));
            }
        }

        // Notifies the model's listeners, so the grapher redraws with the new type, bounds and
        // legends.
        mScatterPlotDM.fireCurveFamilyEvent();
    }

    /**
     * Only usable after showPlot has run, since lis is null before that.
     */
    public BufferedImage getGTPlotImage(){

    	return lis.createClusterPlotImage();
    }

    /**
     * Applies a manual call to every selected well: the auto-call flag is cleared, the confidence
     * is set to 1, and the call is replaced unless it is NTC. It does nothing when nothing is
     * selected or no results are loaded. Wells are matched against the marker name of the first
     * result, so only results with that marker are changed.
     */
    public void updateCalls(int call)
    {
        List selectedWellList = mScatterPlotDM.getSelectedCurveList();
        if (selectedWellList == null || selectedWellList.size() == 0)
            return;

        if (mResultsArray == null || mResultsArray.length == 0)
            return;

        IMarker marker = mResultsArray[0].getMarker();

        for (int i=0; i<selectedWellList.size(); i++)
        {
            // The model's selected list holds Integer well numbers, which is the form
            // addSelectedCurve received them in.
            int wellNum = ((Integer) selectedWellList.get(i)).intValue();
            GTResult result = getResult(wellNum, marker);
            if (result != null)
            {
                // The flag and the confidence change even for NTC results, whose call is left as
                // it is below.
                result.setAutoCall(false);
                result.setConfidence(1);

                // Results whose call is 0 keep their call
                if (result.getCall()!=ADClassification.cNTC) {
                    result.setCall(call);
                }
            }
        }

        // A single model event after all the edits, so the plot redraws once instead of once per
        // well.
        mScatterPlotDM.fireCurveFamilyEvent();
    }

    /**
     * A linear search for the first result whose well number and marker name both match. It
     * returns null when none match, and updateCalls skips those wells.
     */
    private GTResult getResult(int wellNum, IMarker marker)
    {
        GTResult result = null;
        for (int i=0; i<mResultsArray.length; i++)
        {
            if (mResultsArray[i].getWellNumber() == wellNum
                    && mResultsArray[i].getMarker().getName().equals(marker.getName()))
            {
                return mResultsArray[i];
            }
        }

        return result;
    }

    /**
     * Both items receive their action listener only from showPlot, so they do nothing before the
     * first plot. The "SAVE" and "PRINT" commands are what that listener sees.
     */
    private void initPopupMenu()
    {
        popupMenu = new SDSPopupMenu();

        // both menu items share one action listener, which tells them apart by their action command
        saveAsMenuItem = new javax.swing.JMenuItem();
        i18nHelper.setPropertiesFor(saveAsMenuItem, "saveAsAction");
        saveAsMenuItem.setActionCommand("SAVE");
        popupMenu.addMenuItem("saveAsMenuItem", saveAsMenuItem);

        popupMenu.addSeparator();

        printMenuItem = new javax.swing.JMenuItem();
        i18nHelper.setPropertiesFor(printMenuItem, "printAction");
        printMenuItem.setActionCommand("PRINT");

        popupMenu.addMenuItem("printMenuItem", printMenuItem);
    }

    /**
     * Builds one listener and one motion listener per tool, except zoom out, which gets only a
     * mouse listener, and stores them in the fields. Nothing is attached here: createScatterGraph
     * and the doSet methods decide which pair is live. The handlers share the grapher's anchor and
     * tracking points, so only one tool may drive them at a time.
     */
    public void initializeMouseListeners()
    {
        // Arrow tool: a left press inside the plot area starts a rubber-band selector anchored at
        // the press point. Presses outside the plot area, popup triggers and other buttons are
        // ignored.
        MouseListener arrowToolListener = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    // Tests whether the left button is among the event's modifiers.
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                    {
                        boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                        if (mouseOverPlotArea)
                        {
                            mScatterGraph.setIsSketchingSelector(true);
                            Point theAnchorPoint = new Point(e.getX(), e.getY());
                            Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                            mScatterGraph.setAnchorPoint(theAnchorPoint);
                            mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
                            // deselectAll runs when neither or both of Shift and Ctrl are held.
                            // With exactly one of them held, the call is skipped.
                            if ((!e.isShiftDown() && !e.isControlDown()) || (e.isShiftDown() && e.isControlDown())) {
                                deselectAll();
                            }
                        }
                    }
                }
            }

            // A quick click should SELECT but shouldn't zoom
            public boolean selectPoint()
            {
                final int MINIMUM_WIDTH = 2;
                final int MINIMUM_HEIGHT = 2;
                Point theAnchorPoint = mScatterGraph.getAnchorPoint();
                Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
                Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);
                return ((theSelectionRect.width < MINIMUM_WIDTH) && (theSelectionRect.height < MINIMUM_HEIGHT));
            }

            // Ends the selector started on press. The release point is clamped to the graph
            // rectangle before deciding between a click selection and a rectangle selection.
            public void mouseReleased(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    // Releases that did not follow a qualifying press are ignored, because the
                    // flag was never set for them.
                    if (mScatterGraph.getIsSketchingSelector())
                    {
                        mScatterGraph.setIsSketchingSelector(false);
                        Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                        theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                        mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
                        // Cleanup runs before the branch, so it happens for both clicks and drags.
                        mScatterGraph.cleanupAfterTracking();
                        if (selectPoint()) {
                            handleClickSelection(e);
                        }
                        else {
                            // Must precede handlePlotSelection, which reads the world rectangle
                            // this call stores.
                            mScatterGraph.setSelectionRectWorldLoc();
                            handlePlotSelection(e);
                        }
                        mScatterGraph.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        };

        setArrowToolMouseListener(arrowToolListener);

        MouseMotionListener arrowToolMotionListener = new MouseMotionAdapter()
        {
            // While the selector is active, each drag moves the tracking point, clamped to the
            // graph rectangle, and repaints only the area the band covered before and after the
            // move.
            public void mouseDragged(MouseEvent e)
            {
                if (mScatterGraph.getIsSketchingSelector())
                {
                    // we need to constrain the mouse to the graph rect
                    Point newDragLoc = new Point(e.getX(), e.getY());
                    newDragLoc = mScatterGraph.constrainMouseToGraphRect(newDragLoc);

                    // The old tracking point has to be saved before it is overwritten, because it
                    // defines the old band rectangle that must be repainted.
                    mScatterGraph.setPreviousTrackingPoint(mScatterGraph.getCurrentTrackingPoint());
                    mScatterGraph.setCurrentTrackingPoint(newDragLoc);

                    // REPAINT JUST the area from the anchor point to the current point. This is the union of the previous selection rect and the newly calculated one.
                    Rectangle oldRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(), mScatterGraph.getPreviousTrackingPoint());
                    Rectangle newRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(), mScatterGraph.getCurrentTrackingPoint());
                    Rectangle refreshRect = oldRect.union(newRect);
                    refreshRect.width += 2;
                    refreshRect.height += 2; // repaint the right/bottom borders as well, if we add anything to either the left or the right. It doesn't matter if we add too much, we just optimize so we don't repaint the entire graph each time

                    mScatterGraph.repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);

                    boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                    // The crosshair appears only over the plot area, tested on the unclamped event
                    // position.
                    mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
                }
            }
        };

        setArrowToolMouseMotionListener(arrowToolMotionListener);

        MouseListener lassoListener = new MouseAdapter()
        {
            // Lasso tool: a left press inside the plot area starts a lasso from trackLassoTool.
            // The anchor, previous and current points are all set to the press point, so the first
            // drag has a valid previous point.
            public void mousePressed(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                    {
                        boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                        if (mouseOverPlotArea)
                        {
                            setIsSketchingLasso(true);
                            mLassoSelection = mScatterGraph.trackLassoTool(e);
                            Point theAnchorPoint = new Point(e.getX(), e.getY());
                            mScatterGraph.setAnchorPoint(theAnchorPoint);
                            mScatterGraph.setPreviousTrackingPoint(theAnchorPoint);
                            mScatterGraph.setCurrentTrackingPoint(theAnchorPoint);
                            // Uses the same Shift and Ctrl rule as the arrow tool for calling
                            // deselectAll.
                            if ((!e.isShiftDown() && !e.isControlDown()) || (e.isShiftDown() && e.isControlDown())) {
                                deselectAll();
                            }
                        }
                    }
                }
            }

            // A quick click should SELECT but shouldn't zoom
            public boolean selectPoint()
            {
                final int MINIMUM_WIDTH = 2;
                final int MINIMUM_HEIGHT = 2;
                Point theAnchorPoint = mScatterGraph.getAnchorPoint();
                Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
                Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);
                return ((theSelectionRect.width < MINIMUM_WIDTH) && (theSelectionRect.height < MINIMUM_HEIGHT));
            }

            // A near-zero drag is handled as a click. Otherwise, the wells inside the lasso are
            // selected when a lasso was created on press.
            public void mouseReleased(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if (getIsSketchingLasso())
                    {
                        setIsSketchingLasso(false);
                        Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                        theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                        mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
                        if (selectPoint()) {
                            handleClickSelection(e);
                        }
                        else {
                            // Guards handleLassoSelection, which calls contains on this object.
                            if (mLassoSelection != null)  {
                                handleLassoSelection(e);
                            }
                            mLassoSelection = null;
                        }
                    }
                }
            }
        };

        setLassoSelectionMouseListener(lassoListener);

        MouseMotionListener lassoMotionListener = new MouseMotionAdapter()
        {
            // Shifts the current point into previous, then stores the new point clamped to the
            // graph rectangle, and updates the cursor.
            public void mouseDragged(MouseEvent e)
            {
                if (getIsSketchingLasso())
                {
                    Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
                    mScatterGraph.setPreviousTrackingPoint(theCurrentTrackingPoint);
                    theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                    theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                    mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);

                    boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                    mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
                }
            }
        };

        setLassoSelectionMouseMotionListener(lassoMotionListener);

        MouseListener panListener = new MouseAdapter()
        {
            // Pan tool: a left press inside the plot area starts panning. The pixel anchor and
            // previous points are set, and every drag measures its step from the previous point.
            public void mousePressed(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                    {
                        boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                        if (mouseOverPlotArea)
                        {
                            setPanning(true);
                            mScatterGraph.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                            mAnchorPoint = e.getPoint();
                            mPreviousPoint = mAnchorPoint;
                        }
                    }
                }
            }

            // Panning is cleared on every non-popup release, even when the press was outside the
            // plot. The model is told that panning ended only when a model exists.
            public void mouseReleased(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                    mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
                    setPanning(false);
                    if(mScatterPlotDM != null)
                    {
                        mScatterPlotDM.endPanning();
                    }
                }
            }
        };

        setPanMouseListener(panListener);

        MouseMotionListener panMotionListener = new MouseMotionAdapter()
        {

            // Clamps the point to the graph rectangle first and then to the world limits, so the
            // world check only sees points that lie inside the plot.
            public Point constrainMouseForPanning(Point thePreviousTrackingPoint, Point theCurrentTrackingPoint)
            {
                theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                theCurrentTrackingPoint = constrainMouseToWorldRect(thePreviousTrackingPoint, theCurrentTrackingPoint);
                return theCurrentTrackingPoint;
            }

            // Converts both points to world units and, on each axis, shortens the move so that the
            // visible edge that moves outward stays within the initial edges set by showPlot. The
            // adjusted position is written back into the given point, which is also returned, so
            // the caller's Point is changed.
            public Point constrainMouseToWorldRect(Point thePreviousTrackingPoint, Point theCurrentTrackingPoint)
            {
                // First, convert the graph points to world points
                float xPrevious = mScatterGraph.graphToWorldX(thePreviousTrackingPoint.x, graphRect());
                float yPrevious = mScatterGraph.graphToWorldY(thePreviousTrackingPoint.y, graphRect());

                float xCurrent = mScatterGraph.graphToWorldX(theCurrentTrackingPoint.x, graphRect());
                float yCurrent = mScatterGraph.graphToWorldY(theCurrentTrackingPoint.y, graphRect());

                // Next, get the left, right bottom, and top values (edges)
                // of the world curve family rect
                float orgLeft = mScatterPlotDM.getInitialCurveFamilyEdgeLeft();
                float orgRight = mScatterPlotDM.getInitialCurveFamilyEdgeRight();
                float orgBottom = mScatterPlotDM.getInitialCurveFamilyEdgeBottom();
                float orgTop = mScatterPlotDM.getInitialCurveFamilyEdgeTop();
                float left = mScatterPlotDM.getCurveFamilyEdgeLeft();
                float right = mScatterPlotDM.getCurveFamilyEdgeRight();
                float bottom = mScatterPlotDM.getCurveFamilyEdgeBottom();
                float top = mScatterPlotDM.getCurveFamilyEdgeTop();

                // Content follows the mouse, so a rightward move lowers the left edge by the same
                // world distance. Example: left 0, initial left -5, previous x 10, current x 18.
                // The new left would be -8, the overshoot is 3, and x becomes 15, so the left edge
                // stops exactly at -5.
                if (xCurrent > xPrevious)
                // Moving to the east
                {
                    //  Make sure Left is not less than the Left of orgWorldRect
                    float newLeft = left - (xCurrent - xPrevious);
                    if (newLeft < orgLeft)
                    {
                        // If Left is less than the Left of orgWorldRect, clip the
                        // distance that new point moved right adjust xCurrent so the
                        // point doesn't move further right.
                        float overshoot = orgLeft - newLeft;
                        float delta = (xCurrent - xPrevious);
                        xCurrent = xPrevious + (delta - overshoot);
                    }
                }
                else if (xCurrent < xPrevious)
                // Moving to the west
                {
                    //      Make sure Right is not more than the Right of orgWorldRect
                    float newRight = right + (xPrevious - xCurrent);
                    if (newRight > orgRight)
                    {
                        // If Right is more than the Right of orgWorldRect, clip the
                        // distance that new point moved left - adjust xCurrent so the
                        // point doesn't move further left.
                        float overshoot = newRight - orgRight;
                        float delta = (xPrevious - xCurrent);
                        xCurrent = xPrevious - (delta - overshoot);
                    }
                }

                // The same rule on the vertical axis: an upward move in world units lowers the
                // bottom edge, and a downward move raises the top edge, each clamped to its
                // initial value.
                if (yCurrent > yPrevious)
                // Moving to the north
                {
                    //     Make sure Bottom is not less than the Bottom of orgWorldRect
                    float newBottom = bottom - (yCurrent - yPrevious);
                    if (newBottom < orgBottom)
                    {
                        // If Bottom is less than the Bottom of orgWorldRect, clip the
                        // distance that new point moved up - adjust yCurrent so the
                        // point doesn't move further up.
                        float overshoot = orgBottom - newBottom;
                        float delta = (yCurrent - yPrevious);
                        yCurrent = yPrevious + (delta - overshoot);
                    }
                }
                else if (yCurrent < yPrevious)
                // Moving to the south
                {
                    //     Make sure Top is not more than the Top of orgWorldRect
                    float newTop = top + (yPrevious - yCurrent);
                    if (newTop > orgTop)
                    {
                        // If Top is more than the Top of orgWorldRect, clip the
                        // distance that new point moved down - adjust yCurrent so the
                        // point doesn't move further down.
                        float overshoot = newTop - orgTop;
                        float delta = (yPrevious - yCurrent);
                        yCurrent = yPrevious - (delta - overshoot);
                    }
                }

                // Convert constrained world points back to graph points
                theCurrentTrackingPoint.x = mScatterGraph.worldToGraphX(xCurrent, graphRect());
                theCurrentTrackingPoint.y = mScatterGraph.worldToGraphY(yCurrent, graphRect());

                return theCurrentTrackingPoint;
            }

            // Each drag step computes the world offset from the previous point to the constrained
            // current point and passes it to doPanning. For example, a step from world x 10 to 12
            // gives deltaX -2. The previous point then moves forward, so steps add up rather than
            // being measured from the anchor.
            public void mouseDragged(MouseEvent e)
            {
                if (getPanning())
                {
                    mCurrentPoint = new Point(e.getX(), e.getY());
                    mCurrentPoint = constrainMouseForPanning(mPreviousPoint, mCurrentPoint);

                    float xPrevious = mScatterGraph.graphToWorldX(mPreviousPoint.x, graphRect());
                    float yPrevious = mScatterGraph.graphToWorldY(mPreviousPoint.y, graphRect());
                    float xCurrent = mScatterGraph.graphToWorldX(mCurrentPoint.x, graphRect());
                    float yCurrent = mScatterGraph.graphToWorldY(mCurrentPoint.y, graphRect());

                    float deltaX = xPrevious - xCurrent;
                    float deltaY = yPrevious - yCurrent;

                    mScatterPlotDM.doPanning(deltaX, deltaY);

                    // Makes the next drag step relative to this position. Without it, the pan
                    // would grow larger on every event.
                    mPreviousPoint = mCurrentPoint;
                    mScatterGraph.repaint();
                    mScatterGraph.resetControls();
                    setZoomOutButtonEnabledStatus();
                }
            }

            // Shows the hand cursor over the plot area only while no pan drag is in progress.
            public void mouseMoved(MouseEvent e)
            {
                boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                boolean isPanning = getPanning();
                mScatterGraph.setCursor(Cursor.getPredefinedCursor((mouseOverPlotArea
                        && !isPanning) ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        };

        setPanMouseMotionListener(panMotionListener);

        MouseListener zoomInListener = new MouseAdapter()
        {

            // Treats the gesture as a rectangle zoom only when both sides exceed 2 pixels. A 3 by
            // 3 drag zooms to the rectangle, while a 2 by 5 drag is handled as a click zoom.
            public boolean zoomToRect()
            {
                final int MINIMUM_WIDTH = 2;
                final int MINIMUM_HEIGHT = 2;
                Point theAnchorPoint = mScatterGraph.getAnchorPoint();
                Point theCurrentTrackingPoint = mScatterGraph.getCurrentTrackingPoint();
                Rectangle theSelectionRect = Geometry.pointsToRect(theAnchorPoint, theCurrentTrackingPoint);
                return ((theSelectionRect.width > MINIMUM_WIDTH) && (theSelectionRect.height > MINIMUM_HEIGHT));
            }

            // A left press inside the plot area starts the zoom selector. Unlike the arrow and
            // lasso tools, no deselect happens here.
            public void mousePressed(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                    {
                        boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                        if (mouseOverPlotArea)
                        {
                            mScatterGraph.setIsSketchingSelector(true);
                            Point theAnchorPoint = new Point(e.getX(), e.getY());
                            Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                            mScatterGraph.setAnchorPoint(theAnchorPoint);
                            mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
                        }
                    }
                }
            }

            // On release the selector's world rectangle is always computed. Small gestures zoom
            // about the anchor point, and only when the current world rectangle contains at least
            // two data points. Larger gestures zoom to the dragged rectangle.
            public void mouseReleased(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if (mScatterGraph.getIsSketchingSelector())
                    {
                        mScatterGraph.setIsSketchingSelector(false);
                        Point theCurrentTrackingPoint = new Point(e.getX(), e.getY());
                        theCurrentTrackingPoint = mScatterGraph.constrainMouseToGraphRect(theCurrentTrackingPoint);
                        mScatterGraph.setCurrentTrackingPoint(theCurrentTrackingPoint);
                        mScatterGraph.cleanupAfterTracking();
                        mScatterGraph.setSelectionRectWorldLoc();
                        FloatRectangle worldZoomBounds = mScatterGraph.getSelectionRectWorldLoc();
                        if (!zoomToRect()) //If small rect was drawn, then zoom in around the anchor point
                        {
                            Point theAnchorPoint = mScatterGraph.getAnchorPoint();
                            // firstPass becomes true on the first point inside the world
                            // rectangle, and hasPoints on the second. The labelled break then
                            // leaves both loops at once.
                            boolean hasPoints = false;
                            boolean firstPass = false;
                            int theWellCount = mScatterGraph.getCurveFamilyDataModel().getCurveCount(); //To make sure data points on screen before zooming in
                            out:
                            for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++)
                            {
                                // The grapher's model is mScatterPlotDM once updateGraph has run,
                                // so counts from one and coordinates from the other describe the
                                // same wells.
                                for (int i = 0; i < mScatterGraph.getCurveFamilyDataModel().getCurvePointCount(wellIndex); i++)
                                {
                                    // Point coordinates are looked up by well number, which
                                    // getWellNumber maps from the curve index.
                                    float PointX = mScatterPlotDM.getCurvePointX(mScatterPlotDM.getWellNumber(wellIndex), i);
                                    float PointY = mScatterPlotDM.getCurvePointY(mScatterPlotDM.getWellNumber(wellIndex), i);
                                    PlotPoint thePlotPoint = new PlotPoint(PointX, PointY);
                                    if (!mScatterGraph.getWorldRect().contains(thePlotPoint))
                                    {
                                        continue;
                                    }
                                    else
                                    {
                                        if (!firstPass)
                                        {
                                            firstPass = true;
                                        }
                                        else
                                        {
                                            hasPoints = true;
                                            break out;
                                        }
                                    }
                                }
                            }
                            if (hasPoints)
                            {
                                System.out.println("AD zoom has points");
                                // The anchor's pixel position is converted to world units for each
                                // axis before the zoom steps are applied.
                                mScatterPlotDM.zoomInX(mScatterGraph.graphToWorldX(theAnchorPoint.x, graphRect()));
                                mScatterPlotDM.zoomInY(mScatterGraph.graphToWorldY(theAnchorPoint.y, graphRect()));
                                mScatterGraph.resetControls();
                                setZoomOutButtonEnabledStatus();
                                mScatterGraph.repaint();
                            }
                        }
                        else
                        {
                            // Zooms to the world rectangle stored by setSelectionRectWorldLoc
                            // above.
                            mScatterPlotDM.zoomInToRect(worldZoomBounds);
                            mScatterGraph.resetControls();
                            setZoomOutButtonEnabledStatus();
                        }
                        mScatterGraph.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        };

        setZoomInMouseListener(zoomInListener);

        MouseMotionListener zoomInMotionListener = new MouseMotionAdapter()
        {
            // Repeats the arrow tool's drag behaviour for the zoom selector: it clamps, records
            // previous and current points, and repaints the union of the old and new band.
            public void mouseDragged(MouseEvent e)
            {
                if (mScatterGraph.getIsSketchingSelector())
                {
                    // we need to constrain the mouse to the graph rect
                    Point newDragLoc = new Point(e.getX(), e.getY());
                    newDragLoc = mScatterGraph.constrainMouseToGraphRect(newDragLoc);

                    mScatterGraph.setPreviousTrackingPoint(mScatterGraph.getCurrentTrackingPoint());
                    mScatterGraph.setCurrentTrackingPoint(newDragLoc);

                    // REPAINT JUST the area from the anchor point to the current point. This is the union of the previous selection rect and the newly calculated one.
                    Rectangle oldRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(), mScatterGraph.getPreviousTrackingPoint());
                    Rectangle newRect = Geometry.pointsToRect(mScatterGraph.getAnchorPoint(), mScatterGraph.getCurrentTrackingPoint());

                    Rectangle refreshRect = oldRect.union(newRect);
                    refreshRect.width += 2;
                    refreshRect.height += 2; // repaint the right/bottom borders as well, if we add anything to either the left or the right. It doesn't matter if we add too much, we just optimize so we don't repaint the entire graph each time

                    mScatterGraph.repaint(refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);

                    boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                    mScatterGraph.setCursor(Cursor.getPredefinedCursor(mouseOverPlotArea ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
                }
            }

            public void mouseMoved(MouseEvent e)
            {
            }
        };

        setZoomInMouseMotionListener(zoomInMotionListener);

        // Keeps state between press and release. A double click restores the graph rectangle and
        // clears the flag, so its release does nothing. A single click stores the anchor, and the
        // release zooms out about it. Because AWT reports the first click of a double click with a
        // click count of 1, that first click zooms out once before the restore.
        MouseListener zoomOutListener = new MouseAdapter()
        {
            boolean clickedInPlotRect = false;
            Point theAnchorPoint;

            public void mousePressed(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
                    {
                        boolean mouseOverPlotArea = mScatterGraph.isMouseOverPlotArea(e.getX(), e.getY());
                        if (mouseOverPlotArea)
                        {
                            if (e.getClickCount() == 2) //It was a double click, so restore plot
                            {
                                mScatterPlotDM.restoreGraphRect();
                                mScatterPlotDM.fireCurveFamilyEvent(); // force a complete repaint
                                clickedInPlotRect = false;
                                setZoomOutButtonEnabledStatus();
                            }
                            else
                            {  //Single click, so zoom out to whatever was clicked in
                                clickedInPlotRect = true;
                                theAnchorPoint = new Point(e.getX(), e.getY());
                            }
                        }
                    }
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (!e.isPopupTrigger())
                {
                    if (clickedInPlotRect)
                    {
                        // The anchor stored on press, not the release point, gives the world
                        // position for zooming out.
                        mScatterPlotDM.zoomOutX(mScatterGraph.graphToWorldX(theAnchorPoint.x, graphRect()));
                        mScatterPlotDM.zoomOutY(mScatterGraph.graphToWorldY(theAnchorPoint.y, graphRect()));
                        mScatterGraph.resetControls();
                        setZoomOutButtonEnabledStatus();
                        mScatterGraph.repaint();
                    }
                }
            }
        };

        setZoomOutMouseListener(zoomOutListener);
    }

    public void deselectAll() {
    }

    private void setLassoSelectionMouseListener(MouseListener theLassoSelectionMouseListener)
    {
        mLassoSelectionMouseListener = theLassoSelectionMouseListener;
    }

    private void setZoomOutMouseListener(MouseListener theZoomOutMouseListener)
    {
        mZoomOutMouseListener = theZoomOutMouseListener;
    }

    private void setZoomInMouseMotionListener(MouseMotionListener theZoomInMouseMotionListener)
    {
        mZoomInMouseMotionListener = theZoomInMouseMotionListener;
    }

    private void setZoomInMouseListener(MouseListener theZoomInMouseListener)
    {
        mZoomInMouseListener = theZoomInMouseListener;
    }

    private void setPanMouseMotionListener(MouseMotionListener thePanMouseMotionListener)
    {
        mPanMouseMotionListener = thePanMouseMotionListener;
    }

    private void setPanMouseListener(MouseListener thePanMouseListener)
    {
        mPanMouseListener = thePanMouseListener;
    }

    private void setArrowToolMouseListener(MouseListener theArrowToolMouseListener)
    {
        mArrowToolMouseListener = theArrowToolMouseListener;
    }

    private void setArrowToolMouseMotionListener(MouseMotionListener theArrowToolMouseMotionListener)
    {
        mArrowToolMouseMotionListener = theArrowToolMouseMotionListener;
    }

    /**
     * Only records the tool name. Callers must also swap the listener pair with the two
     * setScatterGraph methods.
     */
    public void setCurrentTool(String theCurrentTool)
    {
        mCurrentTool = theCurrentTool;
    }

    /**
     * Detaches the previously installed motion listener before attaching the new one, so at most
     * one tool motion listener is live. mScatterGraph must already exist.
     */
    public void setScatterGraphMouseMotionListener(MouseMotionListener theNewListener)
    {
        MouseMotionListener theOldListener = getScatterGraphMouseMotionListener();
        if (theOldListener != null)
        {
            mScatterGraph.removeMouseMotionListener(theOldListener);
        }
        mScatterGraphMouseMotionListener = theNewListener;
        mScatterGraph.addMouseMotionListener(theNewListener);
    }

    public MouseMotionListener getScatterGraphMouseMotionListener()
    {
        return (mScatterGraphMouseMotionListener);
    }

    /**
     * Swaps the tool mouse listener in the same way. The popup menu listener is not tracked here
     * and stays attached across tool changes.
     */
    public void setScatterGraphMouseListener(MouseListener theNewListener)
    {
        MouseListener theOldListener = getScatterGraphMouseListener();
        if (theOldListener != null)
        {
            mScatterGraph.removeMouseListener(theOldListener);
        }
        mScatterGraphMouseListener = theNewListener;
        mScatterGraph.addMouseListener(theNewListener);
    }

    public MouseListener getScatterGraphMouseListener()
    {
        return (mScatterGraphMouseListener);
    }

    private void setLassoSelectionMouseMotionListener(MouseMotionListener theLassoSelectionMouseMotionListener)
    {
        mLassoSelectionMouseMotionListener = theLassoSelectionMouseMotionListener;
    }

    /**
     * Hit-tests each data point against a 5 by 5 pixel box centred on it, covering from 2 pixels
     * before to 2 pixels after the point. For a point at (100, 50), a click at (102, 52) hits and
     * one at (103, 50) misses. Each visible hit notifies Observers with that well's curve index,
     * so overlapping points produce several notifications. A miss sends an empty list. The model's
     * selected list is not changed here.
     */
    public void handleClickSelection(MouseEvent e)
    {
        if (mScatterPlotDM == null)
            return;

        boolean dataPointSelected = false;
        Point clickPoint = new Point(e.getX(), e.getY());
        int theWellCount = mScatterPlotDM.getCurveCount();
        for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++)
        {
            for (int i = 0; i < mScatterPlotDM.getCurvePointCount(wellIndex); i++)
            {
                float PointX = mScatterPlotDM.getCurvePointX(mScatterPlotDM.getWellNumber(wellIndex), i);
                float PointY = mScatterPlotDM.getCurvePointY(mScatterPlotDM.getWellNumber(wellIndex), i);

                int graphPointX = mScatterGraph.worldToGraphX(PointX, graphRect());
                int graphPointY = mScatterGraph.worldToGraphY(PointY, graphRect());

                // Selection is on a small rectangle around the point
                Rectangle dataRect = new Rectangle(graphPointX - 2, graphPointY - 2, 5, 5);

                if (dataRect.contains(clickPoint))
                {
                    // Don't allow non-visible curves to be selected
                    if (mScatterPlotDM.getCurveVisible(wellIndex))
                    {
                        dataPointSelected = true;

                        // setChanged is repeated before every notifyObservers call, because each
                        // notification clears the changed flag.
                        setChanged();
                        // Observers get the single well index rather than a list
                        Object isIntOrList = wellIndex;

                        notifyObservers(isIntOrList);
                    } // end test for visible curve
                } // end test for data point in rect
            } // end data point loop
        } // end curve plot loop

        if(!dataPointSelected)
        {
            // No data point was selected
            setChanged();
            notifyObservers(Collections.EMPTY_LIST);
        }

        mScatterPlotDM.fireCurveFamilyEvent();
    }

    /**
     * Replaces the model selection with every well that has at least one point inside the
     * selector's world rectangle. It then notifies Observers with those well numbers, possibly an
     * empty list, and fires a model event so the highlight redraws.
     */
    public void handlePlotSelection(MouseEvent e)
    {
        if (mScatterPlotDM == null)
            return;

        mScatterPlotDM.clearSelectedCurveList();
        FloatRectangle worldSelectorBounds = mScatterGraph.getSelectionRectWorldLoc();

        int theWellCount = mScatterPlotDM.getCurveCount();
        List<Integer> wellList = new ArrayList<Integer>();
        for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++)
        {
            for (int i = 0; i < mScatterPlotDM.getCurvePointCount(wellIndex); i++)
            {
                int wellNum = mScatterPlotDM.getWellNumber(wellIndex);
                float PointX = mScatterPlotDM.getCurvePointX(mScatterPlotDM.getWellNumber(wellIndex), i);
                float PointY = mScatterPlotDM.getCurvePointY(mScatterPlotDM.getWellNumber(wellIndex), i);

                PlotPoint thePlotPoint = new PlotPoint(PointX, PointY);
                // Selection is on any point in a world selection rectangle
                if (worldSelectorBounds.contains(thePlotPoint))
                {
                    mScatterPlotDM.addSelectedCurve(wellNum);
                    wellList.add(wellNum);
                    // Stops scanning a well after its first matching point, so each well number is
                    // added only once.
                    break;
                }
            }
        }

        setChanged();
        notifyObservers(wellList);

        mScatterPlotDM.fireCurveFamilyEvent();
    }

    /**
     * Works like handlePlotSelection, but tests points in pixel coordinates against the lasso
     * shape. mLassoSelection must be non-null, as the lasso release handler ensures before
     * calling.
     */
    public void handleLassoSelection(MouseEvent e)
    {
        if (mScatterPlotDM == null)
            return;

        mScatterPlotDM.clearSelectedCurveList();

        int theWellCount = mScatterPlotDM.getCurveCount();
        List<Integer> wellList = new ArrayList<Integer>();
        for (int wellIndex = 0; wellIndex < theWellCount; wellIndex++)
        {
            for (int i = 0; i < mScatterPlotDM.getCurvePointCount(wellIndex); i++)
            {
                int wellNum = mScatterPlotDM.getWellNumber(wellIndex);
                float PointX = mScatterPlotDM.getCurvePointX(wellNum, i);
                float PointY = mScatterPlotDM.getCurvePointY(wellNum, i);

                int graphPointX = mScatterGraph.worldToGraphX(PointX, graphRect());
                int graphPointY = mScatterGraph.worldToGraphY(PointY, graphRect());

                Point thePoint = new Point(graphPointX, graphPointY);
                if (mLassoSelection.contains(thePoint))
                {
                    mScatterPlotDM.addSelectedCurve(wellNum);
                    wellList.add(wellNum);
                    break;
                }
            }
        }

        setChanged();
        notifyObservers(wellList);

        mScatterPlotDM.fireCurveFamilyEvent();
    }

    /**
     * Produces the pixel area that world-to-graph conversions use. The bounds are moved to the
     * origin, passed through calcGraphRect, and reduced by the title height. Every hit test, pan
     * and zoom in this class converts with this same rectangle, so pixel and world positions line
     * up with where points are painted.
     */
    public Rectangle graphRect()
    {
        Rectangle theGraphRect = mScatterGraph.getBounds();
        // graphRect is like bounds, but relative to (0, 0)
        theGraphRect.translate(-theGraphRect.x,-theGraphRect.y);
        theGraphRect = mScatterGraph.calcGraphRect(theGraphRect);
        // The points are drawn in this area less the title space, as BGrapher paints them.
        theGraphRect.height -= BGrapher.TITLE_SPACE;
        return theGraphRect;
    }

    /**
     * Does nothing when the arrow tool is already active. Otherwise it records the tool and
     * attaches the arrow listener pair.
     */
    protected void doSetArrowTool()
    {
        String theCurrentTool = getCurrentTool();
        if (theCurrentTool != cArrow)
        {
            setCurrentTool(cArrow);
            setScatterGraphMouseListener(mArrowToolMouseListener);
            setScatterGraphMouseMotionListener(mArrowToolMouseMotionListener);
        }
    }

    protected void doSetLasso()
    {
        String theCurrentTool = getCurrentTool();
        if (theCurrentTool != cLasso)
        {
            setCurrentTool(cLasso);
            setScatterGraphMouseListener(mLassoSelectionMouseListener);
            setScatterGraphMouseMotionListener(mLassoSelectionMouseMotionListener);
        }
    }

    /**
     * When leaving arrow or lasso, cleanUpAfterSelect runs before the zoom-in pair is attached.
     * The pair is reattached even when zoom in is already the current tool.
     */
    protected void doSetZoomIn()
    {
        String theCurrentTool = getCurrentTool();
        if ((theCurrentTool == cArrow) || (theCurrentTool == cLasso))
        {
            cleanUpAfterSelect();
        }
        setCurrentTool(cZoomIn);
        setScatterGraphMouseListener(mZoomInMouseListener);
        setScatterGraphMouseMotionListener(mZoomInMouseMotionListener);
    }

    /**
     * Also runs cleanUpAfterSelect when leaving arrow or lasso. Only the mouse listener is changed
     * here.
     */
    protected void doSetZoomOut()
    {
        String theCurrentTool = getCurrentTool();
        if ((theCurrentTool == cArrow) || (theCurrentTool == cLasso))
        {
            cleanUpAfterSelect();
        }
        setCurrentTool(cZoomOut);
        setScatterGraphMouseListener(mZoomOutMouseListener);
    }

    /**
     * Also runs cleanUpAfterSelect when leaving arrow or lasso before the pan pair is attached.
     */
    protected void doSetPan()
    {
        String theCurrentTool = getCurrentTool();
        if ((theCurrentTool == cArrow) || (theCurrentTool == cLasso))
        {
            cleanUpAfterSelect();
        }
        setCurrentTool(cPan);
        setScatterGraphMouseListener(mPanMouseListener);
        setScatterGraphMouseMotionListener(mPanMouseMotionListener);
    }

    public String getCurrentTool()
    {
        return (mCurrentTool);
    }

    protected void cleanUpAfterSelect()
    {
        deselectAll();
    }

    /**
     * Returns false before the first updateGraph, since there is no model yet.
     */
    public boolean anySelection()
    {
        if ( (mScatterPlotDM != null) && (mScatterPlotDM.isAnyCurveSelected() == true) )
            return (true);
        else
            return (false);
    }

    /**
     * Replaces the model selection with the given well numbers and marks the plot for repaint.
     * Unlike the mouse handlers, it sends no Observer notification.
     */
    public void updatePlot(int[] wells)
    {
        if (mScatterPlotDM != null)
        {
            mScatterPlotDM.clearSelectedCurveList();
            for (int well : wells)
                mScatterPlotDM.addSelectedCurve(well);

            mScatterGraph.needsRepaint();
        }
    }

    public PlotProperties getPlotProperties() {
        return plotProperties;
    }

    /**
     * Applies the new properties right away and then notifies Observers with the string
     * "PlotProperties". createScatterGraph must have run first.
     */
    public void setPlotProperties(PlotProperties plotProperties) {
        this.plotProperties = plotProperties;
        updateGraphWithPlotProperties();
        setChanged();
        notifyObservers("PlotProperties");
    }

    /**
     * A null field keeps the grapher's current value. Boolean and numeric fields are always
     * applied, so a later call can turn off the auto-scaling that updateGraph switched on and
     * replace the axis edges.
     */
    protected void updateGraphWithPlotProperties() {
        BGrapher bGrapher = mScatterGraph;
        if (plotProperties != null) {
            if (plotProperties.getTitle() != null) {
                bGrapher.setTitle(plotProperties.getTitle());
            }
            if (plotProperties.getTitleColor() != null) {
                bGrapher.setTitleLegendColor(plotProperties.getTitleColor());
            }
            // Without a title font in the properties, the grapher's current title font is passed
            // to FontUtil together with the title text.
            bGrapher.setTitleLegendFont(FontUtil.getFont(bGrapher.getTitle(), plotProperties.getTitleFont() != null ? plotProperties.getTitleFont() : bGrapher.getTitleLegendFont()));
            bGrapher.setTitleVisible(plotProperties.isShowTitle());

            if (plotProperties.getXLabel() != null) {
                bGrapher.setXAxisLegend(plotProperties.getXLabel());
            }
            bGrapher.setXLegendFont(FontUtil.getFont(bGrapher.getXAxisLegend(), plotProperties.getXFont() != null ? plotProperties.getXFont() : bGrapher.getXLegendFont()));
            if (plotProperties.getXColor() != null) {
                bGrapher.setXLegendColor(plotProperties.getXColor());
            }

            bGrapher.setGridXVisible(plotProperties.isXShowMajorTickLines());
            bGrapher.setMinGridXVisible(plotProperties.isXShowMinorTickLines());
            bGrapher.setTickXVisible(plotProperties.isXShowMajorTicks());
            bGrapher.setMinTickXVisible(plotProperties.isXShowMinorTicks());
            bGrapher.setAutoScaleX(plotProperties.isXAutoAdjust());
            // The minimum and maximum are narrowed from double to float, keeping about seven
            // significant digits.
            bGrapher.setCurveEdgeLeft(Double.valueOf(plotProperties.getXMin()).floatValue());
            bGrapher.setCurveEdgeRight(Double.valueOf(plotProperties.getXMax()).floatValue());

            if (plotProperties.getYLabel() != null) {
                bGrapher.setYAxisLegend(plotProperties.getYLabel());
            }
            bGrapher.setLegendFont(FontUtil.getFont(bGrapher.getYAxisLegend(), plotProperties.getYFont() != null ? plotProperties.getYFont() : bGrapher.getLegendFont()));
            if (plotProperties.getYColor() != null) {
                bGrapher.setLegendColor(plotProperties.getYColor());
            }
            bGrapher.setGridYVisible(plotProperties.isYShowMajorTickLines());
            bGrapher.setMinGridYVisible(plotProperties.isYShowMinorTickLines());
            bGrapher.setTickYVisible(plotProperties.isYShowMajorTicks());
            bGrapher.setMinTickYVisible(plotProperties.isYShowMinorTicks());
            bGrapher.setAutoScaleY(plotProperties.isYAutoAdjust());
            bGrapher.setCurveEdgeBottom(Double.valueOf(plotProperties.getYMin()).floatValue());
            bGrapher.setCurveEdgeTop(Double.valueOf(plotProperties.getYMax()).floatValue());

            // The model event asks the plot to redraw with the new settings. A model is always
            // present after createScatterGraph.
            if (bGrapher.getCurveFamilyDataModel() != null) {
                bGrapher.getCurveFamilyDataModel().fireCurveFamilyEvent();
            }
        }
    }

    public BGrapher getBGrapher() {
        return mScatterGraph;
    }


    /**
     * Needs a model from updateGraph. It returns SELECTION_NONE for a null or empty selection.
     * Otherwise the first well's classification seeds the result, and any different value marks
     * the selection as mixed. With classifications A, A it returns A; with A and NTC it returns
     * MIXED_WITH_NTC; with A and B it returns MIXED_WITHOUT_NTC; with NTC, NTC it returns the NTC
     * value.
     */
    public int getSelectionClassification()
    {
        boolean mixed = false;
        boolean selectionContainsNTC = false;
        int allele = -1;
        List selectedWellList = mScatterPlotDM.getSelectedCurveList();

        if (selectedWellList == null)
            return SELECTION_NONE;

        if (selectedWellList.size() > 0)
        {
            for (int i=0; i<selectedWellList.size(); i++)
            {
                int wellNum = ((Integer) selectedWellList.get(i)).intValue();
                int cur_allele = mScatterPlotDM.getADClassification(wellNum);
                if (cur_allele == ADClassification.cNTC)
                    selectionContainsNTC = true;
                if (allele == -1)
                {
                    allele = cur_allele;
                }
                else if (allele != cur_allele)
                {
                    mixed = true;
                }
            }

            if (mixed && selectionContainsNTC)
                return MIXED_WITH_NTC;
            else if (mixed && !selectionContainsNTC)
                return MIXED_WITHOUT_NTC;
            else
                return allele;
        }
        else
            return SELECTION_NONE;
    }

    /**
     * Set by the lasso press and cleared by the lasso release. The lasso drag handler reads it.
     */
    public void setIsSketchingLasso(boolean isSketchingLasso)
    {
        mIsSketchingLasso = isSketchingLasso;
    }

    public boolean getIsSketchingLasso()
    {
        return (mIsSketchingLasso);
    }

    /**
     * Set by the pan press and cleared on any pan release.
     */
    public void setPanning(boolean isPanning)
    {
        mPanning = isPanning;
    }

    public boolean getPanning()
    {
        return (mPanning);
    }

    public void setZoomOutButtonEnabledStatus() {

    }

/**
 * Maps each toolbar command to a tool switch. For the cTool command coming from a combo box,
 * indexes 0 to 4 select arrow, lasso, zoom in, zoom out and pan; other indexes and unknown
 * commands are ignored. Calls inside actionPerformed resolve to the doSet methods declared in this
 * anonymous class, not the outer ones of the same name, although both perform the same steps on
 * the outer fields.
 */
ActionListener buttonListener = new ActionListener() {
    public void actionPerformed(ActionEvent e)
    {
        String theCommand = e.getActionCommand();
        if (theCommand.equals(cTool)) {
            Object source = e.getSource();
            if (source instanceof JComboBox) {
                JComboBox cb = (JComboBox) source;
                switch (cb.getSelectedIndex()) {
                    case 0:
                        doSetArrowTool();
                        break;
                    case 1:
                        doSetLasso();
                        break;
                    case 2:
                        doSetZoomIn();
                        break;
                    case 3:
                        doSetZoomOut();
                        break;
                    case 4:
                        doSetPan();
                        break;
                }
            }
        } else if (theCommand.equals(cArrow)) {
            doSetArrowTool();
        } else if (theCommand.equals(cLasso)) {
            doSetLasso();
        } else if (theCommand.equals(cZoomIn)) {
            doSetZoomIn();
        } else if (theCommand.equals(cZoomOut)) {
            doSetZoomOut();
        } else if (theCommand.equals(cPan)) {
            doSetPan();
        }
    }

    // Inner copy used by actionPerformed. It switches to arrow only when another tool is active.
    protected void doSetArrowTool()
    {
        String theCurrentTool = getCurrentTool();
        if (theCurrentTool != cArrow)
        {
            setCurrentTool(cArrow);
            setScatterGraphMouseListener(mArrowToolMouseListener);
            setScatterGraphMouseMotionListener(mArrowToolMouseMotionListener);
        }
    }

    protected void doSetLasso()
    {
        String theCurrentTool = getCurrentTool();
        if (theCurrentTool != cLasso)
        {
            setCurrentTool(cLasso);
            setScatterGraphMouseListener(mLassoSelectionMouseListener);
            setScatterGraphMouseMotionListener(mLassoSelectionMouseMotionListener);
        }
    }

    // Inner copy used by actionPerformed. It cleans up when leaving arrow or lasso, then attaches
    // the zoom-in pair.
    protected void doSetZoomIn()
    {
        String theCurrentTool = getCurrentTool();
        if ((theCurrentTool == cArrow) || (theCurrentTool == cLasso))
        {
            cleanUpAfterSelect();
        }
        setCurrentTool(cZoomIn);
        setScatterGraphMouseListener(mZoomInMouseListener);
        setScatterGraphMouseMotionListener(mZoomInMouseMotionListener);
    }

    // Inner copy used by actionPerformed. Only the mouse listener is changed.
    protected void doSetZoomOut()
    {
        String theCurrentTool = getCurrentTool();
        if ((theCurrentTool == cArrow) || (theCurrentTool == cLasso))
        {
            cleanUpAfterSelect();
        }
        setCurrentTool(cZoomOut);
        setScatterGraphMouseListener(mZoomOutMouseListener);
    }

    // Inner copy used by actionPerformed. It cleans up when leaving arrow or lasso, then attaches
    // the pan pair.
    protected void doSetPan()
    {
        String theCurrentTool = getCurrentTool();
        if ((theCurrentTool == cArrow) || (theCurrentTool == cLasso))
        {
            cleanUpAfterSelect();
        }
        setCurrentTool(cPan);
        setScatterGraphMouseListener(mPanMouseListener);
        setScatterGraphMouseMotionListener(mPanMouseMotionListener);
    }

    // Inner copy that the inner doSet methods call. It forwards to the outer deselectAll.
    protected void cleanUpAfterSelect()
    {
        deselectAll();
    }
};
    }
